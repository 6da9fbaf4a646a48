/*
 * Captures a successful response's status code, body and message and replays them into
 * ResponseCallback.onResponse when run, so the callback runs on whichever thread executes this
 * Runnable.
 */
package com.dornebex.http;

import com.dornebex.http.HttpManager.ResponseCallback;

final class ResponseSuccessRunnable implements Runnable {
    private ResponseCallback callback;
    private int statusCode;
    private String result;
    private String message;

    ResponseSuccessRunnable(HttpManager manager, ResponseCallback callback, int statusCode, String result, String message) {
        this.callback = callback;
        this.statusCode = statusCode;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.onResponse(statusCode, result, message);
    }
}
