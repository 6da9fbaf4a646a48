/*
 * Performs one HTTP request on an executor thread and hands a status, a body and a message to
 * HttpManager.sendResultCallback. The request's method picks the branch. POST sends the form map
 * as a UTF-8 url-encoded body and uses the session cookie as the message; any other method builds
 * a GET URL with the form map as query parameters. Both paths read the body only for status 200.
 * When the call throws, the exception's message takes the cookie's place, and a failure before any
 * response leaves the status at 0.
 */
package com.dornebex.http;

import android.net.Uri;

import com.dornebex.http.HttpManager.ResponseCallback;
import com.dornebex.net.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

final class RequestTask implements Runnable {
    private HttpManager manager;

    private HttpRequest request;

    private ResponseCallback callback;

    RequestTask(HttpManager manager, HttpRequest request,
                ResponseCallback cb) {
        this.manager = manager;
        this.request = request;
        this.callback = cb;
    }

    @Override
    public final void run() {
        if ("POST".equals(request.getMethod())) {

            String url = this.request.getBaseUrl() + this.request.getAPIPath();

            Map<String, String> forms = this.request.getRequestFormParamMap();
            // Stays 0 if execute throws, which sendResultCallback treats as failure.
            int resultCode = 0;
            String resultStr = "";
            String cookie = "";
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            Logger.i("doPost-Request URL: " + url);
            String request = url + "?";
            if (null != forms) {
                for (String key : forms.keySet()) {
                    formparams.add(new BasicNameValuePair(key, forms.get(key)));
                    // The logged string uses raw values, while the entity built below encodes
                    // them.
                    request = request + key + "=" + forms.get(key) + "&";
                }
                Logger.i("doPost-ServerRequest = " + request.substring(0, request.length()-1));
            }

            // Sets the hostname verifier on the shared default SSL socket factory, so the setting
            // applies process-wide and not only to this client.
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            // Both timeouts use the same value, so a slow connect and a stalled read each fail
            // after timeoutMillis.
            httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HttpManager.timeoutMillis);
            httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, HttpManager.timeoutMillis);
            // Taken from the platform's http.agent system property; if that is unset, null is
            // passed as the user agent.
            String userAgent = System.getProperty("http.agent");
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);// 设置http协议的user agent
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(formparams, HTTP.UTF_8));

                HttpResponse httpRes = httpClient.execute(httpPost);
                resultCode = httpRes.getStatusLine().getStatusCode();
                // Only the first Set-Cookie header is read. The message sent to the callback is
                // the text from "ci_session" up to the next ';' or the end; without "ci_session" it
                // stays empty.
                Header h[] = httpRes.getHeaders("Set-Cookie");
                if (h.length > 0) {
                    String str = h[0].getValue();
                    int first = str.indexOf("ci_session");
                    int last = str.indexOf(";", first);
                    if (first >= 0) {
                        cookie = last >= 0 ? str.substring(first, last) : str.substring(first);
                    }
                }
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    // Non-200 responses leave the result empty. If reading the body throws, status
                    // 200 is kept but the catch replaces the cookie with the exception message, so
                    // the callback still takes the success path with an empty result.
                    resultStr = HttpManager.readResponseBody(httpRes);
                }
            } catch (Exception e) {
                // getMessage may return null, and an exception here also overwrites a cookie that
                // was already extracted.
                cookie = e.getMessage();
            }

            manager.sendResultCallback(resultCode, resultStr, cookie, callback);
            // Returning here keeps a POST from falling through into the GET code.
            return;
        }
        //get method.

        String url = this.request.getBaseUrl() + this.request.getAPIPath();
        // Reached for GET, the only other value setMethod allows.
        Map<String, String> params = this.request.getRequestFormParamMap();
        int resultCode = 0;
        String resultStr = "";
        String cookie = "";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        Logger.i("doPost-Request URL: " + url);
        String request = url + "?";
        if (null != params) {
            for (String key : params.keySet()) {
                // appendQueryParameter percent-encodes names and values, so the logged request
                // string can differ from the URL actually sent.
                builder.appendQueryParameter(key, params.get(key));
                request = request + key + "=" + params.get(key) + "&";
            }
            Logger.i("doPost-ServerRequest = " + request.substring(0, request.length()-1));
        }
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Any literal space left in the built string becomes %20 before HttpGet parses it.
        String requestURL = builder.toString().replace(" ", "%20");
        HttpGet httpGet = new HttpGet(requestURL);

        // This path sets no user agent and reads no Set-Cookie header, so its message stays empty
        // unless the request throws.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, HttpManager.timeoutMillis);
        httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, HttpManager.timeoutMillis);
        httpGet.addHeader("Content-Type", "Application/Json");
        try {
            HttpResponse httpRes = httpClient.execute(httpGet);
            resultCode = httpRes.getStatusLine().getStatusCode();
            if (resultCode == HttpURLConnection.HTTP_OK) {
                resultStr = HttpManager.readResponseBody(httpRes);
            }
        } catch (Exception e) {
            cookie = e.getMessage();
        }

        manager.sendResultCallback(resultCode, resultStr, cookie, callback);
    }
}
