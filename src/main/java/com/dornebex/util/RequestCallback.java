/*
 * Base listener for HttpUtil requests. The constructor makes a non-cancelable loading dialog,
 * stores it in Logger and posts its showing to the UI thread. respond closes it and dispatches:
 * ret 0 gives onSuccess(0, full body), another ret gives onSuccess(ret, msg), and a non-200 status
 * or bad JSON gives onError.
 */
package com.dornebex.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dornebex.net.Logger;
import com.dornebex.task.DialogShowTask;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示「加载中」弹窗，返回后关闭并按ret分发结果
 */
public abstract class RequestCallback implements HttpUtil.ResponseListener {

	public RequestCallback(Activity activity, String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		Logger.dialog = dialog;
		activity.runOnUiThread(new DialogShowTask());
	}

	@Override
	public void respond(String response, int resultCode, String url) {
		Logger.dismiss();
		if (resultCode != HttpURLConnection.HTTP_OK) {
			onError(resultCode, response);
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			// getInt throws when "ret" is missing, which leads to onError with status 200.
			int ret = json.getInt("ret");
			if (ret == 0) {
				onSuccess(0, response);
			} else {
				onSuccess(ret, json.optString("msg"));
			}
		} catch (JSONException e) {
			onError(resultCode, e.getMessage());
		}
	}

	public abstract void onSuccess(int resultCode, String response);

	public abstract void onError(int errorCode, String message);
}
