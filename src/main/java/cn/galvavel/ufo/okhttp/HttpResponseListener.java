package cn.galvavel.ufo.okhttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.galvavel.ufo.utils.ToastUtils;
import cn.galvavel.ufo.view.customview.MyLoadingDialogApi;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts NoHttp's listener to HttpListener. The body envelope {"errno","errmsg","result"} decides
 * the route: errno 0 goes to onSucceed with the queued what; any other errno goes to onFailed
 * with the errno as what (callers test 1010, 1020, 1401), after errmsg is toasted. Transport
 * failures and unreadable bodies go to onFailed with the queued what.
 */
public class HttpResponseListener<T> implements OnResponseListener<String> {

    private final Context context;
    private final Request<String> request;
    private final HttpListener<T> callback;
    private final boolean canCancel;
    private final boolean isLoading;

    public HttpResponseListener(Context context, Request<String> request, HttpListener<T> callback,
                                boolean canCancel, boolean isLoading) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.canCancel = canCancel;
        this.isLoading = isLoading;
    }

    @Override
    public void onStart(int what) {
        // The dialog needs a live activity window; other contexts load without it.
        if (isLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            MyLoadingDialogApi.getInstance().showDialog(context, canCancel, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        JSONObject body;
        try {
            body = new JSONObject(String.valueOf(response.get()));
        } catch (JSONException e) {
            if (callback != null) {
                callback.onFailed(what, response);
            }
            return;
        }
        int errno = body.optInt("errno", 0);
        if (errno == 0) {
            if (callback != null) {
                callback.onSucceed(what, response);
            }
        } else {
            String errmsg = body.isNull("errmsg") ? "" : body.optString("errmsg", "");
            if (!TextUtils.isEmpty(errmsg)) {
                ToastUtils.showToast(context, errmsg);
            }
            if (callback != null) {
                callback.onFailed(errno, response);
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {
        if (isLoading) {
            MyLoadingDialogApi.getInstance().hideLoadingDialoge();
        }
        if (callback != null) {
            callback.onFinish(what);
        }
    }
}
