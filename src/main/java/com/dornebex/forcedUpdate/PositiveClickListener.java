/*
 * Forwards a confirm-button click to the Builder's positiveListener with the dialog and
 * BUTTON_POSITIVE. setPositiveButton must have been called before any click.
 */
package com.dornebex.forcedUpdate;

import android.content.DialogInterface;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
	private ForcedUpdateDialog.Builder builder;
	private ForcedUpdateDialog dialog;
	PositiveClickListener(ForcedUpdateDialog.Builder builder, ForcedUpdateDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.builder.positiveListener.onClick(this.dialog,DialogInterface.BUTTON_POSITIVE);
	}

}
