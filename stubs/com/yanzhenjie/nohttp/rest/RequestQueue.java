// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest.RequestQueue): runs requests on worker threads, answers on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "NoHttp-request");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Queues the request; the listener gets what back in every callback.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        // Work starts as soon as add is called, with no start() or stop(). NoHttp's own queue runs
        // requests only after start(), which NoHttp.newRequestQueue calls.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = request.perform();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!request.isCanceled()) {
                            if (response.getException() == null) {
                                listener.onSucceed(what, response);
                            } else {
                                listener.onFailed(what, response);
                            }
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}
