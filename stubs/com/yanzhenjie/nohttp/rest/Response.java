// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest.Response): the result of one request.
package com.yanzhenjie.nohttp.rest;

public interface Response<T> {

    /**
     * The decoded body, or null when the request failed.
     */
    T get();

    /**
     * The HTTP status code, or -1 when no response arrived.
     */
    int responseCode();

    /**
     * The failure cause, or null when a response arrived.
     */
    Exception getException();
}
