/*
 * Qiniu upload progress handler whose callback is empty, so every progress report it receives is
 * ignored.
 */
package cn.galvavel.ufo.listener;

import com.qiniu.android.storage.UpProgressHandler;

public class UpProgressHandlerImpl implements UpProgressHandler {

    @Override
    public void progress(String key, double percent) {

    }
}
