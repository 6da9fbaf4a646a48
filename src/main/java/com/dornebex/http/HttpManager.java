/*
 * Runs HTTP requests on a pool of five worker threads and delivers their results on the main
 * thread through a Handler bound to the main Looper. commitRequestTask wraps each request in a
 * RequestTask, which performs the call and reports back through sendResultCallback;
 * readResponseBody and timeoutMillis are shared with that task.
 */
package com.dornebex.http;

import android.os.Handler;
import android.os.Looper;

import com.dornebex.net.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络管理类
 */
public final class HttpManager {
    private ExecutorService executor = null;
    private Handler mHandler = null;
    private static HttpManager instance = null;
    private int requestCount = 0;
    /**
     * Read by RequestTask for both the connection and the socket timeout, in milliseconds.
     */
    static int timeoutMillis = 5000;

    private HttpManager() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 提交异步请求
     */
    public final void commitRequestTask(HttpRequest httpRequest,
                                        ResponseCallback callback) {
        requestCount++;
        executor.execute(new RequestTask(this, httpRequest, callback));
    }

    static String readResponseBody(HttpResponse response) throws IOException {

        // Reads the entity as UTF-8, then rewrites escaped HTML entity sequences and an escaped
        // line-break tag that appear as literal backslash text in the body into a space, a newline
        // and a backslash-escaped quote. For the last sequence it keeps only the leading escape.
        return EntityUtils.toString(response.getEntity(), "utf-8").replace("\\u0026nbsp;", " ").replace("\\u003cbr\\u003e", "\n").replace("\\u0026quot;", "\\\"").replace("\\u0026amp;", "\\u0026");
    }


    public final void sendResultCallback(final int statusCode, final String result, final String message,
                                         final ResponseCallback callback) {
        Logger.i("sendResultCallback===resultCode== "+ statusCode +"==result=="+result+"==message=="+message+"==shHttpResponse=="+callback);
        if (callback != null) {
            // Only status 200 counts as success; any other code, including the 0 that RequestTask
            // keeps when a request throws before a response, goes to the failure runnable. Both
            // runnables are posted, so they run on the main thread after this call returns, and a
            // null callback means nothing is posted.
            if (HttpURLConnection.HTTP_OK == statusCode) {
                mHandler.post(new ResponseSuccessRunnable(this, callback, statusCode, result, message));
            } else {
                mHandler.post(new ResponseFailureRunnable(this, callback, statusCode, result, message));
            }
        }
    }

    public static interface ResponseCallback {
        void onResponse(int resultCode, String result, String message);

        void onFailure(int resultCode, String result, String message);
    }

}
