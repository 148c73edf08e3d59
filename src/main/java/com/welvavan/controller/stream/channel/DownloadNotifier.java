/*
 * Shows, updates and removes one Android status-bar notification per order, driven by the channel
 * listener callbacks it overrides. onDownloadTick posts an initial bar at zero, and onProgress
 * reposts it with a percent and an optional speed. onEnd, onError and onCancel cancel it. All of
 * these paths use the same id, mId, as the notification id and, on API 26 and up, as the channel
 * id, so each repost replaces the previous one. Orders without a NotificationConfig produce no
 * notification at all.
 */
package com.welvavan.controller.stream.channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welvavan.controller.stream.order.NotificationConfig;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.SizeUtils;
import com.welvavan.framework.base.utils.VersionUtils;

public class DownloadNotifier extends EmptyChannelListener {
    /**
     * Extra key set to true on every tap intent built here.
     */
    public static final String EXTRA_NOTIFICATION_REDIRECT = "notification_redirect";
    /**
     * Stays zero until showNotification runs; progress notifications reuse it as their timestamp,
     * so a progress update arriving first shows time zero.
     */
    private long mStartTime;
    /**
     * Derived from the config title's hashCode, so two orders with equal titles share one
     * notification and one channel. It is -1 when the order has no config, and in that case every
     * show and cancel method returns early anyway.
     */
    private final int mId;

    protected DownloadNotifier(Order order) {
        super(order);
        if (order.getNotificationConfig() != null) {
            mId = order.getNotificationConfig().getTitle().hashCode();
        } else {
            mId = -1;
        }
    }

    @Override
    public void onDownloadTick() {
        showNotification(getOrder());
    }

    @Override
    public void onProgress(long progress, long total, long speed) {
        showProgressNotification(getOrder(), progress, total, speed);
    }

    @Override
    public void onEnd(String msg) {
        cancelNotification(getOrder());
    }

    @Override
    public void onError(Throwable throwable) {
        cancelNotification(getOrder());
    }

    @Override
    public void onCancel() {
        cancelNotification(getOrder());
    }

    public void showNotification(Order order) {
        NotificationConfig orderNotification = order.getNotificationConfig();

        if (orderNotification == null) {
            return;
        }
        Context context = AppContext.getInstance().getAppContext();
        // Recorded only here, so later progress updates keep the start time rather than the time
        // of each update.
        mStartTime = System.currentTimeMillis();
        Intent notifyIntent = new Intent();
        // Tapping opens the configured class in this app's package; CLEAR_TOP clears any
        // activities above an existing instance of it.
        notifyIntent.setClassName(context.getPackageName(), orderNotification.getRedirectClassName());
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 定义一个PendingIntent，点击Notification后启动一个Activity
        notifyIntent.putExtra(EXTRA_NOTIFICATION_REDIRECT, true);
        // Request code 0 with FLAG_UPDATE_CURRENT means that intents which compare equal share one
        // PendingIntent, and its extras are refreshed instead of a new one being created.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String notificationText = orderNotification.getTitle();
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Android 8.0 and later need a channel. The platform accepts creating a channel whose id
        // already exists, so this runs on every post.
        if (VersionUtils.isSdkAtLeast26()) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(String.valueOf(mId), "download", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder =
                    new Notification.Builder(context, String.valueOf(mId)).setSmallIcon(orderNotification.getIcon())
                            .setContentTitle(notificationText).setContentText("准备下载....").setProgress(100, 0, false)
                            .setOngoing(false).setWhen(mStartTime)
                            .setDefaults(96)
                            .setContentIntent(notifyPendingIntent);
            notification = builder.build();
        } else {

            // Before API 26 the compat builder is used, with a priority in place of channel
            // importance.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    // 设置状态栏中的小图片ID
                    .setSmallIcon(orderNotification.getIcon())
                    .setContentTitle(notificationText)
                    .setContentText("准备下载....")
                    // 显示进度条
                    .setProgress(100, 0, false).setOngoing(false).setWhen(mStartTime)
                    .setDefaults(96)
                    // 设置优先级
                    .setPriority(Notification.PRIORITY_DEFAULT).setContentIntent(notifyPendingIntent);
            notification = mBuilder.build();
        }
        // Posting with an id that is already showing replaces that notification; later progress
        // updates overwrite this one the same way.
        mNotificationManager.notify(mId, notification);
    }

    public void cancelNotification(Order order) {
        NotificationConfig orderNotification = order.getNotificationConfig();
        if (orderNotification == null) {
            return;
        }
        // 取得NotificationManager对象
        NotificationManager mNotificationManager =
                (NotificationManager) AppContext.getInstance().getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // mId is fixed per notifier, so this clears only the notification posted for this order's
        // title.
        mNotificationManager.cancel(mId);
    }


    /**
     * Rebuilds the whole notification on every progress callback, with the same intent, channel
     * and start time as showNotification but with real progress.
     */
    public void showProgressNotification(Order order, long progress, long total, long speed) {

        NotificationConfig orderNotification = order.getNotificationConfig();

        if (orderNotification == null) {
            return;
        }

        Context context = AppContext.getInstance().getAppContext();
        Intent notifyIntent = new Intent();
        notifyIntent.setClassName(context.getPackageName(), orderNotification.getRedirectClassName());
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 定义一个PendingIntent，点击Notification后启动一个Activity
        notifyIntent.putExtra(EXTRA_NOTIFICATION_REDIRECT, true);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        String speedString = SizeUtils.formatSize(speed) + "/s";
        String notificationText = orderNotification.getTitle();
        String subText;
        // Uses float division, then truncation: progress 512 of total 2048 gives 0.25 * 100 = 25.
        // With a total of 0 the float is NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int percent = (int) ((float) progress / total * 100);
        // speedString is built either way but is appended only when AppContext reports
        // isShowSpeed.
        if (!AppContext.getInstance().isShowSpeed()) {
            subText = "正在下载( " + percent + "% )";

        } else {
            subText = "正在下载( " + percent + "% | " + speedString + " )";

        }
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (VersionUtils.isSdkAtLeast26()) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(String.valueOf(mId), "download", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);

            // The bar's max and current value are the longs narrowed to int, while the percent in
            // the text comes from the unnarrowed longs.
            Notification.Builder mBuilder =
                    new Notification.Builder(context, String.valueOf(mId)).setSmallIcon(orderNotification.getIcon())
                            .setContentTitle(notificationText).setContentText(subText)
                            .setProgress((int) total, (int) progress, false).setOngoing(false).setWhen(mStartTime)
                            .setDefaults(96)
                            .setContentIntent(notifyPendingIntent);
            notification = mBuilder.build();


        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    // 设置状态栏中的小图片ID
                    .setSmallIcon(orderNotification.getIcon())
                    .setContentTitle(notificationText)
                    .setContentText(subText)
                    // 显示进度条
                    .setProgress((int) total, (int) progress, false).setOngoing(false).setWhen(mStartTime)
                    .setDefaults(96)
                    // 设置优先级
                    .setPriority(Notification.PRIORITY_DEFAULT).setContentIntent(notifyPendingIntent);
            notification = mBuilder.build();
        }
        mNotificationManager.notify(mId, notification);
    }
}
