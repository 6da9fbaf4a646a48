/*
 * Handles the pay/ini response. On code 0 it stores the order number and 3rdext into the same map
 * the caller gave requestInitPay, builds a Bundle of order fields under "bundle", and reports
 * success through PayHelper.sdkCallback. Other codes only toast the response, and request errors
 * report failure with the message.
 */
package com.dornebex.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornebex.net.Logger;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class PayInitCallback extends RequestCallback {
	private PayCallback payCallback;
	private Activity activity;
	private HashMap params;
	
	PayInitCallback(Activity activity, String msg, HashMap params, PayCallback payCallback, Activity activity2) {
		super(activity, msg);
		this.params=params;
		this.payCallback = payCallback;
		this.activity = activity2;
	}

	@Override
	public final void onSuccess(int resultCode, String response)  {
		Logger.i("code="+resultCode+",msg="+response);
		Logger.dismiss();
		if(resultCode == 0){
			// 成功
			try {
				JSONObject json = new JSONObject(response);
				String orderJson = json.optString("data");
				DeviceInfo.tp = json.optBoolean("tp");
				// "[]" means there is no order object. A missing o_num becomes "-1".
				if (!orderJson.equals("[]")) {
					JSONObject orderJsonObj = new JSONObject(orderJson);
					String orderNo = orderJsonObj.optString("o_num", "-1");
					params.put("order_num", orderNo);
					String trdextra = orderJsonObj.optString("3rdext", "");
					params.put("3rdext", trdextra);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				//初始化数据
				String uid = PayHelper.getRequiredParam(params, "uid", activity);
				// role_id, role_level and server_name are checked only for the toast, and their
				// values are not used. ext is not checked and may be null.
				PayHelper.getRequiredParam(params, "role_id", activity);
				String rolename = PayHelper.getRequiredParam(params, "role_name", activity);
				String serverid = PayHelper.getRequiredParam(params, "server_id", activity);
				PayHelper.getRequiredParam(params, "role_level", activity);
				PayHelper.getRequiredParam(params, "server_name", activity);
				String gameno = PayHelper.getRequiredParam(params, "game_no", activity);
				String money = PayHelper.getRequiredParam(params, "pay_money", activity);
				String productname = PayHelper.getRequiredParam(params, "product_name", activity);
				String ext = (String) params.get("ext");
				Logger.i("sdk payWith921 start");
		
				Bundle payBundle = new Bundle();
				payBundle.putString("uid", uid);
				payBundle.putString("game_no", gameno);
				payBundle.putString("order_money", money);
				payBundle.putString("order_name", productname);
				payBundle.putString("role_name", rolename);
				payBundle.putString("server_id", serverid);
				payBundle.putString("ext",ext);
				params.put("bundle", payBundle);
				PayHelper.sdkCallback.onPayInitCallback(true, "requestPayInit");
			}
		}else{
			// A non-zero code with an empty response gives neither a toast nor a callback.
			if(!TextUtils.isEmpty(response)){
				Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void onError(int errorCode, String message) {
		PayHelper.sdkCallback.onPayInitCallback(false, message);
   }
}
