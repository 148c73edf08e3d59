/*
 * Posts and cancels system notifications for in-app messages and for pushed resources, topics,
 * news and actions, each opening a screen when tapped. Every show method builds an Intent and
 * hands it to showNotification together with an integer notification id. If the home screen has
 * not been launched, the Intent targets a home activity and carries extras naming the next screen;
 * otherwise it targets the detail screen directly. showNotification wraps the Intent in a
 * PendingIntent keyed by the id, builds a channel-based or compat notification depending on SDK
 * level, and posts it. A single shared instance holds the NotificationManager and a notifying flag
 * that message notifications set and cancelAll clears.
 */
package com.welvavan.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.welvavan.HTApplication;
import com.welvavan.ActivityLauncher;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.bbs.R;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.action.CompatActionDetailActivity;
import com.welvavan.ui.area.news.NewsDetailActivity;
import com.welvavan.ui.bbs.TopicDetailActivity;
import com.welvavan.ui.game.ResourceCuzAcitivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.profile.MessageHistoryActivity;

/**
 * 消息提示
 */
public class MessageNotifier {

    /**
     * Created lazily on the first getInstance call; the constructor needs AppContext to already
     * hold an application context.
     */
    private static MessageNotifier instance = null;
    private NotificationManager notificationManager = null;
    /**
     * Set by the first message notification and cleared only by cancelAll, so later message
     * notifications are dropped until then.
     */
    private boolean notifying = false;

    public static MessageNotifier getInstance() {
        if (instance == null) {
            instance = new MessageNotifier();
        }
        return instance;
    }

    private MessageNotifier() {
        notificationManager = (NotificationManager) AppContext.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null sender cancels id 0, the id every message notification is posted under. Otherwise the
     * uid must be a decimal string within int range, or Integer.valueOf throws
     * NumberFormatException.
     */
    public void cancelNotification(String senderUid) {
        if (senderUid == null) {
            notificationManager.cancel(0);
        } else {
            int tagId = Integer.valueOf(senderUid);
            notificationManager.cancel(tagId);
        }
    }

    /**
     * Both branches post under id 0, so a later message notification would replace an earlier one.
     * The notifying guard stops that from happening until cancelAll runs.
     */
    public void showMessageNotification(CharSequence title, CharSequence msg, MsgCounts msgCounts, boolean isSound, boolean isVibration) {
        if (!notifying) {
            notifying = true;

            // On a cold start the home activity is opened with nextintent naming
            // MessageHistoryActivity and currentIdx 0. On a warm start the message history screen
            // is opened directly.
            if (!HTApplication.isHomeLaunched()) {
                Intent in = new Intent();
                in.putExtra("currentIdx", 0);
                in.putExtra("nextintent", "MessageHistoryActivity");
                in.putExtra("msgCounts", msgCounts);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The class name is chosen by ActivityLauncher.isHuatiApp, and the other home
                // activity is referenced by a string name only.
                String s = ActivityLauncher.isHuatiApp()
                        ? HomeActivity.class.getName()
                        : "com.welvavan.ui.home.ToolHomeActivity";
                in.setComponent(new ComponentName(AppContext.getInstance().getAppContext(), s));
                showNotification(title, msg, in, 0, isSound, isVibration);
            } else {
                Intent in = new Intent();
                in.putExtra("msgCounts", msgCounts);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.setClass(AppContext.getInstance().getAppContext(), MessageHistoryActivity.class);
                // The statistics event is logged when the notification is posted, and only on the
                // warm-start path.
                StatisticsManager.getInstance().logEvent("enter_message_center_by_notification_and_red_tip");
                showNotification(title, msg, in, 0, isSound, isVibration);
            }
        }
    }

    /**
     * The long id becomes the notification id through its decimal string, so it must fit in an
     * int. For example, 12345 gives notification id 12345 and channel id "12345", while 3000000000
     * makes Integer.valueOf throw. Sound and vibration are always requested.
     */
    public void showResourceNotification(CharSequence title, CharSequence msg, long id, int model) {
        String tag = String.valueOf(id);
        if (!HTApplication.isHomeLaunched()) {
            Intent in = new Intent();
            in.putExtra("currentIdx", 0);
            in.putExtra("nextintent", "ResourceCuzAcitivity");
            in.putExtra("id", id);
            in.putExtra("model", model);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String s = ActivityLauncher.isHuatiApp()
                    ? HomeActivity.class.getName()
                    : "com.welvavan.ui.home.ToolHomeActivity";
            in.setComponent(new ComponentName(AppContext.getInstance().getAppContext(), s));
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        } else {
            // On a warm start the game id and model travel under GAME_ID and PUSH_MODEL, with a
            // statistics page tag. The cold-start branch uses the plain keys id and model instead.
            Intent in = new Intent();
            in.putExtra("GAME_ID", id);
            in.putExtra("TONGJI_PAGE", "game_recommend_push");
            in.putExtra("FROM_NOTIFICATION", true);
            in.putExtra("PUSH_MODEL", model);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClass(AppContext.getInstance().getAppContext(), ResourceCuzAcitivity.class);
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        }
    }

    /**
     * Follows the same cold- and warm-start pattern as showResourceNotification. On a warm start
     * the id is passed to TopicDetailActivity as postID.
     */
    public void showTopicNotification(CharSequence title, CharSequence msg, long id, int model) {
        String tag = String.valueOf(id);
        if (!HTApplication.isHomeLaunched()) {
            Intent in = new Intent();
            in.putExtra("currentIdx", 0);
            in.putExtra("nextintent", "TopicDetailActivity");
            in.putExtra("id", id);
            in.putExtra("model", model);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String s = ActivityLauncher.isHuatiApp()
                    ? HomeActivity.class.getName()
                    : "com.welvavan.ui.home.ToolHomeActivity";
            in.setComponent(new ComponentName(AppContext.getInstance().getAppContext(), s));
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        } else {
            Intent in = new Intent();
            in.putExtra("postID", id);
            in.putExtra("FROM_NOTIFICATION", true);
            in.putExtra("PUSH_MODEL", model);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClass(AppContext.getInstance().getAppContext(), TopicDetailActivity.class);
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        }
    }

    /**
     * Follows the same pattern again. On a warm start the id is passed to NewsDetailActivity as
     * NEWS_ID.
     */
    public void showNewsNotification(CharSequence title, CharSequence msg, long id, int model) {
        String tag = String.valueOf(id);
        if (!HTApplication.isHomeLaunched()) {
            Intent in = new Intent();
            in.putExtra("currentIdx", 0);
            in.putExtra("nextintent", "NewsDetailActivity");
            in.putExtra("id", id);
            in.putExtra("model", model);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String s = ActivityLauncher.isHuatiApp()
                    ? HomeActivity.class.getName()
                    : "com.welvavan.ui.home.ToolHomeActivity";
            in.setComponent(new ComponentName(AppContext.getInstance().getAppContext(), s));
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        } else {
            Intent in = new Intent();
            in.putExtra("NEWS_ID", id);
            in.putExtra("FROM_NOTIFICATION", true);
            in.putExtra("PUSH_MODEL", model);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.setClass(AppContext.getInstance().getAppContext(), NewsDetailActivity.class);
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        }
    }

    /**
     * On a cold start the next screen is named ActionDetailActivity. On a warm start
     * CompatActionDetailActivity is opened with only action_id, and no model or notification
     * marker is passed.
     */
    public void showActionNotification(CharSequence title, CharSequence msg, long id, int model) {
        String tag = String.valueOf(id);
        if (!HTApplication.isHomeLaunched()) {
            Intent in = new Intent();
            in.putExtra("currentIdx", 0);
            in.putExtra("nextintent", "ActionDetailActivity");
            in.putExtra("id", id);
            in.putExtra("model", model);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String s = ActivityLauncher.isHuatiApp()
                    ? HomeActivity.class.getName()
                    : "com.welvavan.ui.home.ToolHomeActivity";
            in.setComponent(new ComponentName(AppContext.getInstance().getAppContext(), s));
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        } else {
            Intent in = new Intent();
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("action_id", id);
            in.setClass(AppContext.getInstance().getAppContext(), CompatActionDetailActivity.class);
            showNotification(title, msg, in, Integer.valueOf(tag), true, true);
        }
    }

    /**
     * The tag serves as the PendingIntent request code, the notification id and, on SDK 26 and up,
     * the channel id. Reusing a tag therefore replaces the earlier notification.
     */
    public void showNotification(CharSequence title, CharSequence msg, Intent intent,
                                 int tag, boolean isSound, boolean isVibration) {
        NotificationCompat.Builder builder;
        Notification notification;
        // With FLAG_UPDATE_CURRENT, a second call with the same tag keeps the existing
        // PendingIntent but swaps in the new Intent's extras. A different tag gets its own
        // PendingIntent, so tapping opens the right item.
        PendingIntent pd = PendingIntent.getActivity(AppContext.getInstance().getAppContext(), tag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Builds an android.resource URI to the bundled msg sound, addressed by its numeric
        // resource id under this package.
        Uri sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppContext.getInstance().getAppContext().getPackageName() + "/" + R.raw.msg);
        // The pattern starts with no delay, then vibrates 500 ms, pauses 500 ms and vibrates 500
        // ms again.
        long[] vibrate = new long[]{0, 500, 500, 500};

        if (VersionUtils.isSdkAtLeast26()) {
            // Channels are required from Android O; sound and vibration are played manually here
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(tag), "notify", NotificationManager.IMPORTANCE_LOW);
            // Creating a channel whose id already exists does not add a second one, so repeated
            // calls with one tag share a single channel.
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder oreoBuilder = new Notification.Builder(AppContext.getInstance().getAppContext(), String.valueOf(tag))
                    .setContentIntent(pd)
                    .setSmallIcon(HTApplication.smallIcon)
                    .setTicker(msg)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(msg);
            notification = oreoBuilder.build();
            // The notification is built before any sound or vibration, and both fire immediately
            // in this call rather than when the system shows the notification.
            if (isSound) {
                AudioPlayer.getInstance().play(sound);
            }
            if (isVibration) {
                Vibrator vibrator = (Vibrator) AppContext.getInstance().getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A repeat index of -1 plays the pattern once.
                vibrator.vibrate(vibrate, -1);
            }
        } else {
            // Below SDK 26 the sound and vibration are attached to the notification itself, so the
            // system plays them as it posts.
            builder = new NotificationCompat.Builder(AppContext.getInstance().getAppContext())
                    .setContentIntent(pd)
                    .setSmallIcon(HTApplication.smallIcon)
                    .setTicker(msg)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(msg);
            if (isSound) {
                builder.setSound(sound);
            }
            if (isVibration) {
                builder.setVibrate(vibrate);
            }
            notification = builder.build();
        }
        // Posting under an id that is already showing updates that notification in place.
        notificationManager.notify(tag, notification);
    }

    /**
     * Uses the same id-to-int conversion as the show methods, so it cancels what they posted for
     * the same id and throws for ids outside int range.
     */
    public void cancelNotificationById(long id) {
        String tag = String.valueOf(id);
        notificationManager.cancel(Integer.valueOf(tag));
    }

    /**
     * Cancels only id 0, the message notification, and re-enables showMessageNotification.
     * Notifications posted under other ids stay visible.
     */
    public void cancelAll() {
        notificationManager.cancel(0);
        notifying = false;
    }
}
