/*
 * Lazily created singleton that owns one NoHttp request queue and feeds requests into it. Both
 * entry points read the saved token and uid from SPUtils preferences and attach each one as a
 * header only when it is non-empty. They then enqueue the request under the caller's what code.
 * add wraps the caller's HttpListener in an HttpResponseListener that also receives the context
 * and the cancel and loading flags, while specialAdd hands the raw NoHttp listener straight to the
 * queue.
 */
package cn.galvavel.ufo.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class CallServer {

    private RequestQueue requestQueue;
    private static CallServer callServer;

    /**
     * Synchronized, so two threads calling at the same moment cannot each build their own instance
     * and request queue.
     */
    synchronized public static CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }


    public <T> void add(Context context, int what, Request<String> request,
                  HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        String token = SPUtils.getInstance().getString("token");
        String uid = SPUtils.getInstance().getString("uid");
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("token", token);
        }
        if (!TextUtils.isEmpty(uid)) {
            request.addHeader("uid", uid);
        }
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, callback, canCancel,
                         isLoading));
    }

    public <T> void specialAdd(Context context, int what, Request<String> request,
                               OnResponseListener<String> listener) {
        String token = SPUtils.getInstance().getString("token");
        String uid = SPUtils.getInstance().getString("uid");
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("token", token);
        }
        if (!TextUtils.isEmpty(uid)) {
            request.addHeader("uid", uid);
        }
        requestQueue.add(what, request, listener);
    }
}
