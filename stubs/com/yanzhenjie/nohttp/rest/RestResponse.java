// Stand-in for NoHttp's response implementation (com.yanzhenjie.nohttp.rest.Response values).
package com.yanzhenjie.nohttp.rest;

class RestResponse<T> implements Response<T> {

    private final T result;
    private final int responseCode;
    private final Exception exception;

    RestResponse(T result, int responseCode, Exception exception) {
        this.result = result;
        this.responseCode = responseCode;
        this.exception = exception;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public int responseCode() {
        return responseCode;
    }

    @Override
    public Exception getException() {
        return exception;
    }
}
