/*
 * Posts and removes one ongoing transfer notification that opens an activity looked up by class
 * name when tapped. getInstance creates one shared helper on first call, without locking.
 * showTransferNotification builds the notification with the platform builder and a channel on API
 * 26+, or with the support builder below that, then posts it under id 0.
 * cancelTransferNotification removes that same id 0, so the two ids must stay equal.
 */
package com.system.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;

/**
 * 通知辅助
 *
 */
public class NotificationHelper {

	private static NotificationHelper instance;

	private NotificationHelper() {

	}

	public static NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	private String getContextClassName(Context context) {
		System.out.println(context.getClass());
		// Class.toString gives "class " plus the name, so cutting the first 6 characters turns
		// "class com.a.B" into "com.a.B".
		return context.getClass().toString().substring(6);
	}

	public void showTransferNotification(Activity activity, String title, String content) {

		NotificationManager notificationManager =
				(NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		try {
			// If the class is not on the classpath, the catch below logs an error and nothing is
			// posted.
			Class flashTransferActivity = Class.forName("com.welvavan.ui.transfer.FlashTransferActivity");
			Intent intent = new Intent(activity, flashTransferActivity);
			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
			Notification notification;

			// From API 26 a notification needs a channel; creating channel "0" again on later
			// calls is harmless.
			if (VersionUtils.isSdkAtLeast26()) {
				String notifyChannelId = "0";
				String notifyChannelName = "transfer";
				int importance;
				importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel notificationChannel = new NotificationChannel(notifyChannelId, notifyChannelName, importance);
				notificationManager.createNotificationChannel(notificationChannel);
				Notification.Builder notificationBuilder = new Notification.Builder(activity, notifyChannelId)
						.setContentTitle(title)
						.setContentText(content)
						.setSmallIcon(R.drawable.floor_app_icon)
						.setContentIntent(pendingIntent);
				notification = notificationBuilder.build();
			} else {
				NotificationCompat.Builder notificationBuilder =
						new NotificationCompat.Builder(activity)
								.setContentTitle(title)
								.setContentText(content)
								.setSmallIcon(R.drawable.floor_app_icon)
								.setContentIntent(pendingIntent);
				notification = notificationBuilder.build();
			}

			// These flags keep the notification in place until cancelTransferNotification removes
			// it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			try {
				notificationManager.notify(0, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			// FlashTransferActivity does not exist
			Logger.error(this, "showNotification but FlashTransferActivity not found!!!");
		}
	}

	/**
	 * A null context does nothing.
	 */
	public void cancelTransferNotification(Context context) {
		if (context != null)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
	}
}
