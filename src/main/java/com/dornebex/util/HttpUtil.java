/*
 * Builds an HttpRequest from baseUrl, an API path and form parameters, commits it to HttpManager
 * and reports both outcomes through one ResponseListener.
 */
package com.dornebex.util;

import com.dornebex.http.HttpManager;
import com.dornebex.http.HttpRequest;

import java.util.HashMap;

/**
 * 向SDK服务器提交异步POST请求
 */
public final class HttpUtil {
	/**
	 * SDK服务器地址，initSdk时从param.cnf读取
	 */
	public static String baseUrl;

	public interface ResponseListener {
		void respond(String response, int resultCode, String url);
	}

	public static void doPostAsync(int type, final String apiPath, HashMap params, final ResponseListener listener) {
		HttpRequest request = new HttpRequest();
		request.setBaseUrl(baseUrl);
		request.setAPIPath(apiPath);
		// Each value goes through String.valueOf, so null becomes "null" and numbers become their
		// decimal text.
		for (Object key : params.keySet()) {
			request.addRequestFormParam((String) key, String.valueOf(params.get(key)));
		}
		HttpManager.getInstance().commitRequestTask(request, new HttpManager.ResponseCallback() {
			@Override
			public void onResponse(int resultCode, String result, String message) {
				// On success the listener gets the body and on failure the message, with the
				// status code in both cases and the API path instead of the full URL.
				listener.respond(result, resultCode, apiPath);
			}

			@Override
			public void onFailure(int resultCode, String result, String message) {
				listener.respond(message, resultCode, apiPath);
			}
		});
	}
}
