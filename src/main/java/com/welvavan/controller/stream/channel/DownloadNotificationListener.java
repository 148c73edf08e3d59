/*
 * Shows and updates one Android system notification per download order, driven by channel
 * callbacks. onPrepareStart posts a preparing notification with an empty bar, onProgress replaces
 * it with a percentage and optional speed, and onCancel, onFailure and logEnd remove it. Every
 * post and cancel uses the same id, derived from the order host's getHost() value, so each update
 * replaces the previous notification instead of adding a new one. On Android O and later the
 * notification is built against a NotificationChannel it creates, and otherwise through
 * NotificationCompat. An order without an order host gets no notification.
 */
package com.welvavan.controller.stream.channel;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.welvavan.controller.AppContext;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderHost;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;

/**
 * 显示下载的进度通知
 */
public class DownloadNotificationListener extends EmptyChannelListener {
    /**
     * Key of the boolean extra that every content intent carries, always set to true.
     */
    public static final String NOTIFICATION_REDIRECT_EXTRA = "notification_redirect";
    /**
     * hashCode of the host string, or -1 when the order had no host at construction; it serves as
     * the notification id and, as text, as the channel id on Oreo and later.
     */
    private final int notificationId;
    /**
     * Set when the preparing notification is shown and used as the when-time of every later
     * notification; it stays 0 if progress arrives first.
     */
    private long startTime;

    protected DownloadNotificationListener(Order order) {
        super(order);
        if (order.getOrderHost() != null) {
            notificationId = order.getOrderHost().getHost().hashCode();
        } else {
            notificationId = -1;
        }
    }

    public void showPreparingNotification(Order order) {
        OrderHost orderHost = order.getOrderHost();
        if (orderHost == null) {
            return;
        }

        final Context context = AppContext.getContext();
        startTime = System.currentTimeMillis();

        // setup the notification
        Intent notificationIntent = new Intent();
        // The order host's protocol value is used as the activity class name inside this app's
        // package, so tapping the notification starts that activity.
        notificationIntent.setClassName(context.getPackageName(), orderHost.getProtocol());
        // If the activity is already in the task, the activities above it are cleared instead of a
        // new copy being stacked on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(NOTIFICATION_REDIRECT_EXTRA, true);
        // Request code 0 together with FLAG_UPDATE_CURRENT makes repeated calls reuse one
        // PendingIntent and refresh its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = orderHost.getHost();
        String text = "准备下载....";

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A maximum of 100 with progress 0 draws an empty determinate bar, and the port value is
        // passed as the small-icon id.
        final Notification notification = DeviceUtils.isAtLeastOreo() ?
                buildNotificationCompact(context, contentIntent, orderHost.getPort(),
                        title, text, 100, 0) :
                buildNotification(context, contentIntent, orderHost.getPort(), title, text,
                        100, 0);
        // Later progress posts use the same id, so they replace this notification.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Pre-Oreo path: builds through NotificationCompat.Builder without a channel, at default
     * priority and not ongoing, so the user can swipe it away.
     */
    private Notification buildNotification(Context context, PendingIntent contentIntent,
            int smallIcon, String title, String text, int max, int progress) {
        final Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(max, progress, false)
                .setOngoing(false)
                .setWhen(startTime)
                .setDefaults(96)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent).build();
        return notification;
    }

    /**
     * Oreo path: channels are required there, so a low-importance channel named "download" is
     * registered before building; its id is the notificationId as text, for example 12345 becomes
     * "12345".
     */
    private Notification buildNotificationCompact(Context context, PendingIntent contentIntent,
            int smallIcon, String title, String text, int max, int progress) {
        String CHANNEL_ID = String.valueOf(notificationId);
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                "download",
                NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        final Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(max, progress, false)
                .setOngoing(false)
                .setWhen(startTime)
                .setDefaults(96)
                .setContentIntent(contentIntent).build();
        return notification;
    }

    public void cancelNotification(Order order) {
        if (order.getOrderHost() == null) {
            return;
        }

        Context context = AppContext.getContext();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever was last posted under this id.
        notificationManager.cancel(notificationId);
    }

    public void showProgressNotification(Order order, long current, long total, long speed) {
        OrderHost orderHost = order.getOrderHost();
        if (orderHost == null) {
            return;
        }

        final Context context = AppContext.getContext();

        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(context.getPackageName(), orderHost.getProtocol());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra(NOTIFICATION_REDIRECT_EXTRA, true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String speedDownload = FileSizeUtils.formatSize(speed) + "/s";
        String title = orderHost.getHost();
        String text;
        // For example, current 512 and total 2048 give 0.25 × 100 = 25, shown as "25%"; the float
        // casts keep integer division from yielding 0.
        int percent = (int) ((float) current / (float) total * 100f);
        // The speed part, such as the formatted size followed by "/s", is appended only when
        // AppConfig enables showing download speed.
        if (!AppConfig.getInstance().isShowDownloadSpeed()) {
            text = "正在下载( " + percent + "% )";
        } else {
            text = "正在下载( " + percent + "% | " + speedDownload + " )";
        }
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The bar uses the raw counts narrowed to int as maximum and progress, not the computed
        // percent.
        final Notification notification = DeviceUtils.isAtLeastOreo() ?
                buildNotificationCompact(context, contentIntent, orderHost.getPort(), title, text,
                        (int) total, (int) current) :
                buildNotification(context, contentIntent, orderHost.getPort(), title, text,
                        (int) total, (int) current);

        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onProgress(long current, long total, long speed) {
        // Each progress callback rebuilds and reposts the whole notification.
        showProgressNotification(getOrder(), current, total, speed);
    }

    @Override
    public void onPrepareStart() {
        showPreparingNotification(getOrder());
    }

    @Override
    public void onCancel() {
        cancelNotification(getOrder());
    }

    @Override
    public void onFailure(Throwable cause) {
        // Failure and logEnd take the same path as cancel, so any of these three endings removes
        // the notification.
        cancelNotification(getOrder());
    }

    @Override
    public void logEnd(String summary) {
        cancelNotification(getOrder());
    }
}
