/*
 * Turns a view click on the cancel button into a DialogInterface callback, passing the builder's
 * negative listener the shared dialog instance and BUTTON_NEGATIVE.
 */
package com.dornebex.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.dialog.ExitGameDialog.Builder;

final class NegativeClickListener implements android.view.View.OnClickListener {
	private Builder builder;

	NegativeClickListener(Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		builder.negativeListener.onClick(ExitGameDialog.instance,
				DialogInterface.BUTTON_NEGATIVE);
	}
}
