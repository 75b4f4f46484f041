/*
 * Success, failure and finish callbacks for string requests, each given the what code the request
 * was queued with.
 */
package cn.galvavel.ufo.okhttp;

import com.yanzhenjie.nohttp.rest.Response;

//如需实现不同的联网返回方式可传递泛型
public interface HttpListener<T> {
    void onSucceed(int what,Response<String> response);
    void onFailed(int what,Response<String> response);
    void onFinish(int what);
}
