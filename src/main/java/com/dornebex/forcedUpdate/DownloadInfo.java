/*
 * Holds the logo switch value from init in a process-wide static and applies it to a dialog's
 * "sh_logo" view: 1 shows the logo, any other value hides it. Until ControlKFSwitch is called the
 * value is 0, so the logo stays hidden.
 */
package com.dornebex.forcedUpdate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dornebex.util.ResourceUtil;

public final class DownloadInfo {
	/**
	 * 初始化返回的bswitch，为1时弹窗显示logo
	 */
	private static int kfSwitch = 0;

	public static void ControlKFSwitch(int bswitch) {
		kfSwitch = bswitch;
	}

	public static void isShowLogo(Dialog dialog, Context context) {
		// The dialog must already have its content view set, or the logo view cannot be found in
		// it.
		View logo = dialog.findViewById(ResourceUtil.getId(context, "sh_logo"));
		logo.setVisibility(kfSwitch == 1 ? View.VISIBLE : View.GONE);
	}
}
