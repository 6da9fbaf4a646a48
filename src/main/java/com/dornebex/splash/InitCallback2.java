/*
 * Handles the reply to an initialization request. On status 0 it copies feature switches, support
 * contacts and force-update data from the JSON into static DeviceInfo fields, and may start a
 * broadcast. It then tells the SdkCallback whether to continue with plain or third-party
 * initialization. A non-zero status shows an init-failure toast, and an error shows a timeout
 * toast only when retryCount exceeds three.
 */
package com.dornebex.splash;

import android.app.Activity;

import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.net.Logger;
import com.dornebex.pay.retry.RetryCallback;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.RequestCallback;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitCallback2 extends RequestCallback {
    private Activity activity;
    private SdkCallback callback;
    private int retryCount;

    /**
     * The first activity goes to the superclass with the title; the second is the one used here
     * for toasts, resources and preferences.
     */
    public InitCallback2(Activity activity, String title, Activity activity1, SdkCallback callback, int retryCount) {
        super(activity, title);
        this.activity = activity1;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public final void onSuccess(int statusCode, String responseString) {
        if (statusCode == 0) {
            try {
                //0成功
                Logger.d(responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                DeviceInfo.thirdLogin = jsonObject.optBoolean("third_login");
                DeviceInfo.thirdPay = jsonObject.optBoolean("third_pay");
                DeviceInfo.phoneRegister = jsonObject.optBoolean("phone_register");
                DeviceInfo.kfQq = jsonObject.optString("kf_qq", "");
                DeviceInfo.kfWeixin = jsonObject.optString("kf_weixin", "");
                DeviceInfo.kfTime = jsonObject.optString("kf_time", "");
                DeviceInfo.kfQqun = jsonObject.optString("kf_qqun", "");
                DeviceInfo.lbTitle = jsonObject.optString("lb_title", "");
                DeviceInfo.lbContent = jsonObject.optString("lb_content", "");
                // getJSONObject and getInt throw on a missing key, so fields assigned after a
                // missing forceupdate or bswitch keep their previous values.
                JSONObject forceUpdate = jsonObject.getJSONObject("forceupdate");
                DeviceInfo.url = forceUpdate.optString("url", "");
                DeviceInfo.md5 = forceUpdate.optString("md5", "");
                // A force update is flagged only when both url and md5 exist and are not JSON
                // null; the optString defaults above cover only missing keys.
                DeviceInfo.hasForceUpdate = !forceUpdate.isNull("url") && !forceUpdate.isNull("md5");
                DownloadInfo.ControlKFSwitch(jsonObject.getInt("bswitch"));
                String isPush = Utils.getSharedPreferences("deepsea", "isPush", activity);
                // The broadcast starts when the stored isPush preference reads "false" or is
                // empty.
                if (isPush.equals("false") || isPush == null || isPush.equals("")) {
                    RetryCallback.startBroadcast(true, activity);
                }
            } catch (JSONException e) {
                Logger.e("Constant.INIT_FAILED : " + e.toString());
            }
            // This runs even after a parse error, using whatever thirdLogin and thirdPay hold. It
            // reports "requestInit" when both are false and "thirdStartInit" when either is true,
            // and success is reported as true in both cases.
            if (!DeviceInfo.thirdLogin && !DeviceInfo.thirdPay) {
                callback.onInitCallback(true, "requestInit");
            } else {
                callback.onInitCallback(true, "thirdStartInit");
            }
        } else {

            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_fail")));
        }
    }

    @Override
    public final void onError(int statusCode, String responseString) {
        // retryCount is fixed at construction, so with a value of 3 or less no toast is shown, and
        // this class retries nothing.
        if (retryCount > 3) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip")));
        }
    }


}
