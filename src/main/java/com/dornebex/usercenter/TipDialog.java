/*
 * Themed Dialog whose static fields hold the current instance and its confirm button, so that
 * listeners such as BindConfirmClickListener can reach them.
 */
package com.dornebex.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public final class TipDialog extends Dialog {
	public static TipDialog dialog;
	public static TextView confirmButton;

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}
}
