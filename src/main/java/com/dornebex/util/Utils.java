/*
 * Static helpers that start an activity with optional extras, URL-encode and Base64-encode text as
 * UTF-8, read a string from SharedPreferences and read key=value lines from an asset file.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Utils {

	public static void startActivity(Activity activity, Class cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * UTF-8编码，null编码为空串
	 */
	public static String toURLEncoded(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getBase64(String str) {
		try {
			// NO_WRAP keeps the output on one line so it can be sent as a single form value.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getSharedPreferences(String file, String key, Context context) {
		// A missing key returns "".
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 读取assets下配置文件中KEY=value的值，没有时返回null
	 */
	public static String getParamCnfValuebyKey(Context context, String file, String key) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// index > 0 skips lines that have no '=' or start with one; key and value are
					// trimmed and the first match wins, so "APP_ID = 42" gives "42".
					int index = line.indexOf('=');
					if (index > 0 && line.substring(0, index).trim().equals(key)) {
						return line.substring(index + 1).trim();
					}
				}
			} finally {
				// finally closes the reader even when a match returns early; a missing file is
				// caught below and gives null.
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
