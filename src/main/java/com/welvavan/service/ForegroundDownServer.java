/*
 * Hosts a foreground service that shows an ongoing download notification. start and stop go
 * through the application context. onCreate and onStartCommand both promote the service with a
 * freshly built notification and start a one-second main-thread loop that refreshes it. The
 * running flag gates that loop, and onDestroy clears it and removes the notification. Before O the
 * notification is built with NotificationCompat, with a higher priority on devices matched by
 * isRestrictiveOem.
 */
package com.welvavan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welvavan.HTApplication;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;

public class ForegroundDownServer extends Service {

    private static final String TAG = "ForegroundDownServer";
    private static final String CHANNEL_ID = "foreground_download";
    private static final String CHANNEL_NAME = "download";
    private static final int NOTIFICATION_ID = 4605011;

    private static final long UPDATE_INTERVAL_MS = 1000L;
    private static final String NOTIFICATION_TITLE = "下载中...";

    /**
     * Set once in onCreate and used as the notification's when time, so each refresh keeps the
     * same timestamp.
     */
    private long startTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True while the update loop is scheduled; set in scheduleUpdates and cleared by updateTask or
     * onDestroy.
     */
    private boolean running;

    /**
     * True after startForeground has succeeded; later periodic refreshes then go through
     * NotificationManager.notify instead.
     */
    private boolean foregroundShown;

    /**
     * Re-posts itself every UPDATE_INTERVAL_MS while running. When it ends the loop it also calls
     * stopSelf, which leads to onDestroy.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // A callback that arrives after running was cleared returns without rescheduling, so
            // the loop ends.
            if (!running) {
                return;
            }

            // Stop the service once no download task is left
            if (!StreamManager.getInstance().isEmpty()) {
                running = false;
                stopSelf();
                return;
            }

            // Passing false marks a refresh: once foregroundShown is set, the notification is only
            // re-posted through notify.
            updateNotification(false);
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * A null context is ignored, and failures from the start call are logged rather than thrown.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, ForegroundDownServer.class);
        try {
            // From Android O, a service started this way must call startForeground soon after it
            // starts, and onCreate does that.
            if (DeviceUtils.isAtLeastO()) {
                appContext.startForegroundService(intent);
            } else {
                appContext.startService(intent);
            }
        } catch (Throwable t) {
            Logger.error(TAG, "start failed", t);
        }
    }

    public static void stop(Context context) {
        if (context == null) {
            return;
        }

        try {
            Context appContext = context.getApplicationContext();
            appContext.stopService(new Intent(appContext, ForegroundDownServer.class));
        } catch (Throwable t) {
            Logger.error(TAG, "stop failed", t);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startTime = System.currentTimeMillis();
        updateNotification(true);
        scheduleUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command promotes the service again with true, because every
        // startForegroundService call expects a matching startForeground. START_STICKY asks the
        // system to recreate the service if it is killed.
        updateNotification(true);
        scheduleUpdates();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        handler.removeCallbacks(updateTask);
        removeForeground();
        super.onDestroy();
    }

    /**
     * The guard keeps onCreate and onStartCommand from starting two loops. removeCallbacks drops
     * any stale post, and the first tick comes one interval later.
     */
    private void scheduleUpdates() {
        if (running) {
            return;
        }

        running = true;
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, UPDATE_INTERVAL_MS);
    }

    private int getNotificationPriority() {
        if (isRestrictiveOem()) {
            return Notification.PRIORITY_DEFAULT;
        }
        return Notification.PRIORITY_LOW;
    }

    private int getChannelImportance() {
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    private PendingIntent createContentIntent() {
        // Falls back to an empty intent when the package has no launch activity. NEW_TASK is
        // required to start an activity from a non-activity context such as this service.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android S and later require a PendingIntent to declare its mutability, so IMMUTABLE is
        // added there.
        if (DeviceUtils.isAtLeastS()) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        return PendingIntent.getActivity(this, 0, intent, flags);
    }

    private Notification buildNotification() {
        int smallIcon = HTApplication.getNotificationIcon();
        // A zero icon id yields null, and updateNotification then skips both notify and
        // startForeground.
        if (smallIcon == 0) {
            return null;
        }

        PendingIntent contentIntent = createContentIntent();

        Notification notification;
        if (DeviceUtils.isAtLeastO()) {
            NotificationManager manager = getNotificationManager();
            if (manager != null) {
                // Recreating the channel on every build is allowed, but the platform keeps an
                // existing channel's settings. The silent settings below therefore only take
                // effect when the channel is first created.
                NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID,
                        CHANNEL_NAME,
                        getChannelImportance());
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.enableLights(false);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }

            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(NOTIFICATION_TITLE)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(startTime);
            builder.setCategory(Notification.CATEGORY_PROGRESS);
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(NOTIFICATION_TITLE)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setWhen(startTime)
                    .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                    .setPriority(getNotificationPriority());
            builder.setContentIntent(contentIntent);
            notification = builder.build();
        }

        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        if (DeviceUtils.isAtLeastS()) {
            notification.extras.putInt("android.foregroundServiceBehavior", 1);
        }
        return notification;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Passing true forces a startForeground call even when running is false or the notification is
     * already shown. Passing false only refreshes, and does so only while running is set.
     */
    private void updateNotification(boolean forceForegroundOnOlder) {
        if (!forceForegroundOnOlder && !running) {
            return;
        }

        Notification notification = buildNotification();
        if (notification == null) {
            return;
        }

        // On the refresh path, after a successful startForeground the same id is only re-posted,
        // so the service is not promoted again.
        if (!forceForegroundOnOlder && foregroundShown) {
            NotificationManager manager = getNotificationManager();
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, notification);
            }
            return;
        }

        if (startForegroundCompat(notification)) {
            foregroundShown = true;
        }
    }

    /**
     * Uses the int-flag form of stopForeground from N on, then cancels the id directly in case the
     * notification is still posted. foregroundShown is reset even if stopForeground threw.
     */
    private void removeForeground() {
        try {
            if (DeviceUtils.isAtLeastN()) {
                stopForeground(Service.STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        } catch (Throwable t) {
            Logger.error(TAG, "stopForeground failed", t);
        }
        foregroundShown = false;

        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Joins manufacturer and brand, lowercases the result and matches it against a fixed list of
     * vendor substrings. Null build fields count as empty.
     */
    private static boolean isRestrictiveOem() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String brand = Build.BRAND != null ? Build.BRAND : "";
        String value = (manufacturer + brand).toLowerCase();
        return value.contains("xiaomi")
                || value.contains("redmi")
                || value.contains("poco")
                || value.contains("blackshark")
                || value.contains("huawei")
                || value.contains("honor")
                || value.contains("oppo")
                || value.contains("realme")
                || value.contains("oneplus")
                || value.contains("vivo")
                || value.contains("iqoo")
                || value.contains("meizu");
    }

    private static final String FOREGROUND_BEHAVIOR_KEY = "android.foregroundServiceBehavior";
    private static final int FOREGROUND_BEHAVIOR_VALUE = 1;

    /**
     * From Q, the typed startForeground overload declares data sync. If it throws, the plain
     * overload is tried once; false means neither succeeded, so foregroundShown stays unset.
     */
    private boolean startForegroundCompat(Notification notification) {
        try {
            if (DeviceUtils.isAtLeastQ()) {
                startForeground(NOTIFICATION_ID, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
            return true;
        } catch (Throwable t) {
            Logger.error(TAG, "startForeground with type failed", t);
            try {
                startForeground(NOTIFICATION_ID, notification);
                return true;
            } catch (Throwable t2) {
                Logger.error(TAG, "startForeground failed", t2);
                return false;
            }
        }
    }
}
