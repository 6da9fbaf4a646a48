/*
 * Forwards a confirm click to the builder's positiveListener with TipDialog.dialog and
 * BUTTON_POSITIVE, so that static field must point at the shown dialog before the click.
 */
package com.dornebex.usercenter;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.support.BindTipDialogBuilder;

public final class BindConfirmClickListener implements View.OnClickListener {
	private BindTipDialogBuilder builder;

	public BindConfirmClickListener(BindTipDialogBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		builder.positiveListener.onClick(TipDialog.dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
