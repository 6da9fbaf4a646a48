/*
 * Turns a broadcast into a notification whose title is the app label and whose text is the
 * intent's "pushMsg" extra. On API 26 and above it first creates the "sh_push" channel, because a
 * notification must be posted to an existing channel there. Creating a channel that already exists
 * is allowed by the platform.
 */
package com.dornebex.pushBroadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 定时推送：通知栏显示pushMsg
 */
public class CheckLoginPushReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "sh_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra("pushMsg"))
				.setAutoCancel(true);
		// With the fixed id 1, each new push replaces the previous notification instead of
		// stacking.
		manager.notify(1, builder.build());
	}
}
