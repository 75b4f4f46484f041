/*
 * Qiniu upload cancellation signal that always answers false, so no upload is ever cancelled.
 */
package cn.galvavel.ufo.listener;

import com.qiniu.android.storage.UpCancellationSignal;

public class UpCancellationSignalImpl implements UpCancellationSignal {

    @Override
    public boolean isCancelled() {
        return false;
    }
}
