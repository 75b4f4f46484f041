// Stand-in for NoHttp (com.yanzhenjie.nohttp.NoHttp): the static factory for requests and the request queue.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

public final class NoHttp {

    private static Context sContext;

    private NoHttp() {
    }

    /**
     * Keeps the application context. Requests work without it.
     */
    public static void initialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * A request whose response body is decoded as a String.
     */
    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    /**
     * An asynchronous queue; its listeners are called on the main thread.
     */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
