/*
 * Starts a payment by posting a signed, Base64-wrapped order string to pay/ini and leaving the
 * answer to PayInitCallback. sdkCallback is static and shared: each request overwrites it, and
 * PayInitCallback reads it when the answer arrives.
 */
package com.dornebex.pay;

import android.app.Activity;
import android.util.Log;

import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.Md5Util;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.UrlEncodeUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

public final class PayHelper {
	private static String TAG="deepsea_pay";
	static SdkCallback sdkCallback;
	/**
	 * 请求支付初始化
	 */
	public static void requestInitPay(HashMap<String, Object> requestParam, final Activity activity, final PayCallback callback) {
		sdkCallback=(SdkCallback) requestParam.get("SdkCallback");
		// pay_money must be a numeric string. The cast drops the fraction, so "6.99" is sent as 6.
		String money = ""+(int) Float.valueOf((String) requestParam.get("pay_money")).floatValue();
		String uid = Utils.toURLEncoded((String) requestParam.get("uid"));
		String rolename = (String) requestParam.get("role_name");
		String serverid = (String) requestParam.get("server_id");
		String gameno = (String) requestParam.get("game_no");
		String productname = (String) requestParam.get("product_name");
		String ext = (String) requestParam.get("ext");
		
		String sdkextra =(String) requestParam.get("sdkextra");
		
		String keyStr = "YOUR_PAY_SIGN_KEY";

		String str = UrlEncodeUtil.getURLEncoded(new String[]{DeviceInfo.appId, DeviceInfo.channelId,
				DeviceInfo.deviceId, DeviceInfo.gameId, DeviceInfo.version, uid, gameno,
				money, productname, rolename, serverid, ext});
		// The signature is the MD5 of the encoded field list plus keyStr, appended after a comma
		// before the whole string is Base64-encoded.
		str = str + "," + Md5Util.getMD5(str + keyStr);
		str = Utils.getBase64(str);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", str);
		params.put("model", Utils.toURLEncoded(DeviceInfo.model));
		params.put("sdk_ver", Utils.toURLEncoded(DeviceInfo.sdkVersion));
		params.put("sdkextra",Utils.toURLEncoded(sdkextra));

		HttpUtil.doPostAsync(1, "pay/ini", params,
				new PayInitCallback
				(activity,activity
						.getString(ResourceUtil.getStringId(
								activity,"shsdk_pay_login_ing"))
						,requestParam,callback
						,activity));
	
		Log.e(TAG, "payWithOther: XX");
	
	}
	
	/**
	 * Returns the value. When the value is missing or empty, it shows a toast such as "uid
	 * isNull" and returns an empty string, and callers go on either way.
	 */
	static String getRequiredParam(HashMap<String, Object> params, String paramKey, Activity activity) {
		String v = (String) params.get(paramKey);
		if (v == null || v.equals("")) {
			ToastUtil.show(activity, paramKey + "  isNull");
			v = "";
		}
		return v;
	}
}
