/*
 * Handles the user-center link list response. On success it reads the "data" array of title/url
 * pairs, shows the titles as a pick list and opens the chosen url with ACTION_VIEW. Showing and
 * closing the loading dialog, and turning a non-zero ret into the server's "msg", are left to
 * RequestCallback.
 */
package com.dornebex.floatingView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dornebex.net.Logger;
import com.dornebex.util.RequestCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心：服务器返回的列表，点击打开对应链接
 */
public final class ProgressCallback extends RequestCallback {
	private Activity activity;

	public ProgressCallback(Object view, String msg, Activity activity) {
		super(activity, msg);
		this.activity = activity;
	}

	@Override
	public final void onSuccess(int resultCode, String response) {
		// A non-zero code means RequestCallback has already replaced the body with the server's
		// "msg", so it is shown as it is.
		if (resultCode != 0) {
			ToastUtil.show(activity, response);
			return;
		}
		try {
			JSONArray data = new JSONObject(response).getJSONArray("data");
			// titles and urls are parallel arrays, so the index of the tapped item selects the
			// matching url; a missing field becomes "" through optString, and an empty array gives
			// an empty list.
			String[] titles = new String[data.length()];
			final String[] urls = new String[data.length()];
			for (int i = 0; i < data.length(); i++) {
				titles[i] = data.getJSONObject(i).optString("title");
				urls[i] = data.getJSONObject(i).optString("url");
			}
			new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[which])));
				}
			}).show();
		} catch (JSONException e) {
			// Malformed JSON is only logged and no list appears.
			Logger.e(e.toString());
		}
	}

	@Override
	public final void onError(int errorCode, String message) {
		// Every error shows the same timeout text, whatever errorCode and message hold.
		ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip")));
	}
}
