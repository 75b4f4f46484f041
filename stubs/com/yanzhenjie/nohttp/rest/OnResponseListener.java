// Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest.OnResponseListener).
package com.yanzhenjie.nohttp.rest;

/**
 * Called on the main thread, in this order: onStart, then onSucceed or onFailed, then onFinish.
 * what is the number the request was queued with.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
