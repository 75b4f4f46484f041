/*
 * Qiniu upload completion handler whose complete callback is empty, so the key, response info and
 * returned JSON are all ignored.
 */
package cn.galvavel.ufo.listener;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

public class UpCompletionHandlerImpl implements UpCompletionHandler {

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {

    }
}
