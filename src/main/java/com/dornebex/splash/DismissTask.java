/*
 * Dismisses the splash dialog only while its Activity context is neither destroyed nor finishing;
 * the context must be an Activity.
 */
package com.dornebex.splash;

import android.app.Activity;

final class DismissTask implements Runnable {
	private SplashDialog splash;

	DismissTask(SplashDialog splash) {
		this.splash = splash;
	}
	@Override
	public final void run() {
		if ((!((Activity) splash.context).isDestroyed())
				&& (!((Activity) splash.context).isFinishing())) {
			splash.dismiss();
		}
	}
}
