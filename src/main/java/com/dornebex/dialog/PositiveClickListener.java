/*
 * Forwards a click on the confirm button to the builder's positive listener, with the static
 * dialog instance and BUTTON_POSITIVE as arguments.
 */
package com.dornebex.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.dornebex.dialog.ExitGameDialog.Builder;

final class PositiveClickListener implements android.view.View.OnClickListener {
	private Builder builder;

	PositiveClickListener(Builder builder) {
		this.builder = builder;
	}

	@Override
	public final void onClick(View v) {
		builder.positiveListener.onClick(ExitGameDialog.instance, DialogInterface.BUTTON_POSITIVE);
	}
}
