/*
 * Shared state behind SDKEntry: it holds the game's Activity, callbacks and pay map and routes
 * internal init and pay results to the game. Init has two stages. A "thirdStartInit" message
 * starts ThirdSDK init, and ThirdSDK later reports back here with "thirdInitFinished", which is
 * forwarded to InitCallback. Pay runs from pay-init success to ThirdSDK.pay and ends in
 * onPayFinishCallback.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dornebex.forcedUpdate.ForcedUpdateDialog;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.support.GameAssetHelper;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.ResourceUtil;
import com.third.base.SdkCallback;

import java.util.HashMap;

import third.sdk.ThirdSDK;

/**
 * 持有游戏的Activity和回调，接收SDK内部流程的结果
 */
public class SdkCore implements SdkCallback {
	protected Activity activity;
	protected InitCallback initCallback;
	protected PayCallback payCallback;
	protected LogoutCallback logoutCallback;
	protected HashMap<String, Object> payParams;

	@Override
	public void onInitCallback(boolean success, String msg) {
		// 强制更新时停在更新弹窗
		if (DeviceInfo.hasForceUpdate) {
			showForcedUpdateDialog();
			return;
		}
		// msg must be non-null, because equals is called on it.
		if (msg.equals("thirdStartInit")) {
			ThirdSDK.getInstance().init(activity, this);
			return;
		}
		if (success) {
			// The codes are fixed at 0 and -1; after the second stage the msg the game receives is
			// "thirdInitFinished".
			initCallback.onInitSuccess(0, msg);
		} else {
			initCallback.onInitFailed(-1, msg);
		}
	}

	@Override
	public void onPayInitCallback(boolean success, String msg) {
		if (success) {
			// Uses the payParams saved by SDKEntry.pay, so pay must have run first.
			ThirdSDK.getInstance().pay(activity, payParams);
		} else {
			payCallback.onPayError(msg);
		}
	}

	@Override
	public void onPayFinishCallback(boolean success, String msg) {
		if (success) {
			payCallback.onPaySuccess(0, msg);
		} else {
			payCallback.onPayFailed(-1, msg);
		}
	}

	private void showForcedUpdateDialog() {
		// The positive button opens DeviceInfo.url with ACTION_VIEW and leaves the dialog open;
		// the negative button passes false to a GameAssetHelper built on this object.
		new ForcedUpdateDialog.Builder(activity)
				.setMessage(activity.getString(ResourceUtil.getStringId(activity, "sh_update_tip")))
				.setLeftText(activity.getString(ResourceUtil.getStringId(activity, "sh_continue_download")))
				.setRightText(activity.getString(ResourceUtil.getStringId(activity, "sh_exit_game")))
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceInfo.url)));
					}
				})
				.setnegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new GameAssetHelper(SdkCore.this).callback(false);
					}
				})
				.Create().show();
	}
}
