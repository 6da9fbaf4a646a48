/*
 * Negative-button click listener that forwards the click to the builder's negativeListener with
 * the dialog and BUTTON_NEGATIVE, so the listener gets the same arguments as a standard dialog
 * button.
 */
package com.dornebex.forcedUpdate;

import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
	private ForcedUpdateDialog.Builder builder;
	private ForcedUpdateDialog dialog;
	NegativeClickListener(ForcedUpdateDialog.Builder builder, ForcedUpdateDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// negativeListener must be set on the builder before the button can be clicked.
		this.builder.negativeListener.onClick(this.dialog,DialogInterface.BUTTON_NEGATIVE);
	}

}
