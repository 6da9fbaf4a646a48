/*
 * Entry point the game calls. initSdk copies settings from the assets file param.cnf into
 * DeviceInfo and HttpUtil, may show a splash, and posts a signed "sdk/init" request, passing this
 * object to InitCallback2. Login, pay, logout and lifecycle calls are forwarded to ThirdSDK,
 * PayHelper or YSDK, and the inherited SdkCore fields keep the latest Activity and the game's
 * callbacks. The object is a lazily created singleton, and initSdk must run before the other
 * calls, because they read the base URL and ids it sets.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.dornebex.dialog.ExitGameDialog;
import com.dornebex.net.Logger;
import com.dornebex.pay.PayHelper;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.splash.InitCallback2;
import com.dornebex.splash.SplashDialog;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.Md5Util;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.UrlEncodeUtil;
import com.dornebex.util.Utils;
import com.tencent.ysdk.api.YSDKApi;

import java.util.HashMap;

import third.sdk.ThirdSDK;
import third.sdk.ysdk.sdk.YsdkOperation;

/**
 * 游戏调用SDK的入口
 */
public class SDKEntry extends SdkCore {
	private static final String SDK_VERSION = "1.0.0";
	private static final String PARAM_FILE = "param.cnf";
	private static SDKEntry instance;

	/**
	 * The instance is created on the first call and returned on every later one.
	 */
	public static SDKEntry getSdkInstance() {
		if (instance == null) {
			instance = new SDKEntry();
		}
		return instance;
	}

	public void initSdk(Activity activity, boolean showSplash, InitCallback callback, boolean debug) {
		this.activity = activity;
		this.initCallback = callback;
		// The debug flag is set first, so any logging below already follows it.
		Logger.debug = debug;
		// param.cnf is reopened for each key, and a key that is missing leaves its field null.
		DeviceInfo.appId = Utils.getParamCnfValuebyKey(activity, PARAM_FILE, "APP_ID");
		DeviceInfo.gameId = Utils.getParamCnfValuebyKey(activity, PARAM_FILE, "GAME_ID");
		DeviceInfo.channelId = Utils.getParamCnfValuebyKey(activity, PARAM_FILE, "CHANNEL_ID");
		HttpUtil.baseUrl = Utils.getParamCnfValuebyKey(activity, PARAM_FILE, "BASE_URL");
		DeviceInfo.deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		DeviceInfo.model = Build.MODEL;
		DeviceInfo.sdkVersion = SDK_VERSION;
		// If the package lookup fails, version keeps its earlier value, null on first use, and is
		// encoded as "" below.
		try {
			DeviceInfo.version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e.toString());
		}
		if (showSplash) {
			new SplashDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
		}

		// Example: gameId "12", channelId "a b", deviceId "x" and version "1.0" give
		// "12,a+b,x,1.0". Then "," and the MD5 hex of that string followed by the key are
		// appended, and the whole string is Base64-encoded into "param".
		String code = UrlEncodeUtil.getURLEncoded(new String[]{DeviceInfo.gameId, DeviceInfo.channelId,
				DeviceInfo.deviceId, DeviceInfo.version});
		// 签名：参数串直接拼接签名密钥后取MD5
		code += "," + Md5Util.getMD5(code + "SIGN_KEY_PLACEHOLDER");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", Utils.getBase64(code));
		// Model and SDK version are URL-encoded here even though they are sent as separate form
		// fields.
		params.put("model", Utils.toURLEncoded(DeviceInfo.model));
		params.put("sdk_ver", Utils.toURLEncoded(DeviceInfo.sdkVersion));
		HttpUtil.doPostAsync(1, "sdk/init", params, new InitCallback2(activity,
				activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_ing")), activity, this, 0));
	}

	/**
	 * Keeps the newest activity, because handleResult and the SdkCore callbacks use the stored
	 * one.
	 */
	public void login(Activity activity, LoginCallback callback) {
		this.activity = activity;
		ThirdSDK.getInstance().login(activity, callback);
	}

	/**
	 * 上报角色信息，服务器的返回只记录日志
	 */
	public void uploadUserInfo(int dataType, Activity activity, String roleId, String roleName, String roleLevel,
							   String serverId, String serverName, String balance, String vipLevel, String partyName,
							   String roleCreateTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Before any login DeviceInfo.userId is null, and doPostAsync then sends uid as the text
		// "null".
		params.put("data_type", "" + dataType);
		params.put("uid", DeviceInfo.userId);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("role_level", roleLevel);
		params.put("server_id", serverId);
		params.put("server_name", serverName);
		params.put("balance", balance);
		params.put("vip_level", vipLevel);
		params.put("party_name", partyName);
		params.put("role_create_time", roleCreateTime);
		// The response is only logged, and the game gets no result for this upload.
		HttpUtil.doPostAsync(1, "role/upload", params, new HttpUtil.ResponseListener() {
			@Override
			public void respond(String response, int resultCode, String url) {
				Logger.i(url + " " + resultCode + " " + response);
			}
		});
	}

	public void pay(HashMap<String, Object> params, PayCallback callback, Activity activity) {
		this.activity = activity;
		this.payCallback = callback;
		this.payParams = params;
		// This object is put into the caller's own map under "SdkCallback", and the same map is
		// kept as payParams, which SdkCore later hands to ThirdSDK.pay.
		params.put("SdkCallback", this);
		PayHelper.requestInitPay(params, activity, callback);
	}

	public void logOut() {
		// The user id is cleared before the game is told; setSDKLogoutListener must have been
		// called first, because logoutCallback is used without a check.
		YSDKApi.logout();
		DeviceInfo.userId = null;
		logoutCallback.onLogoutSuccess();
	}

	public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
		this.logoutCallback = callback;
	}

	public void showUserCenter(Activity activity) {
		ExitGameDialog.Builder.requestShowFloatView(activity);
	}

	public void exitGame(Activity activity, final ExitCallback callback) {
		// Both buttons dismiss the dialog before calling onExit; true is sent only from the
		// positive button.
		new ExitGameDialog.Builder(activity).setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onExit(true);
			}
		}).setnegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.onExit(false);
			}
		}).Create().show();
	}

	public void sdkOnCreate(Activity activity) {
		YsdkOperation.getInstance().ysdkOnCreate(activity);
	}

	/**
	 * YSDK没有对应的调用
	 */
	public void sdkOnStart(Activity activity) {
	}

	public void sdkOnResume(Activity activity) {
		YsdkOperation.getInstance().ysdkOnResume(activity);
	}

	public void sdkOnPause(Activity activity) {
		YsdkOperation.getInstance().ysdkOnPause(activity);
	}

	public void sdkOnStop(Activity activity) {
		YsdkOperation.getInstance().ysdkOnStop(activity);
	}

	public void sdkOnDestroy(Activity activity) {
		YsdkOperation.getInstance().ysdkOnDestroy(activity);
	}

	public void sdkOnRestart(Activity activity) {
		YsdkOperation.getInstance().ysdkOnRestart(activity);
	}

	public void sdkOnNewIntent(Activity activity, Intent intent) {
		YsdkOperation.getInstance().ysdkOnNewIntent(activity, intent);
	}

	/**
	 * Uses the activity stored by the last initSdk, login or pay call.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		YsdkOperation.getInstance().ysdkOnActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * YSDK没有对应的调用
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	}
}
