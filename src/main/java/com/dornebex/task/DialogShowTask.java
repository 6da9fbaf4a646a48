/*
 * Calls show on the dialog stored in Logger.dialog when run.
 */
package com.dornebex.task;

import com.dornebex.net.Logger;

public final class DialogShowTask implements Runnable {
	@Override
	public final void run() {
		Logger.dialog.show();
	}
}
