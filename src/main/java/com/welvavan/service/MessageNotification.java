package com.welvavan.service;

import android.content.Intent;

import com.welvavan.data.message.MsgCounts;

/**
 * Posts and clears the app's status-bar notifications for pushed messages, games, topics, news
 * and actions; MessageNotifier builds and shows them.
 */
public class MessageNotification {

    private static final MessageNotification INSTANCE = new MessageNotification();

    private MessageNotification() {
    }

    public static MessageNotification getInstance() {
        return INSTANCE;
    }

    public static MessageNotification shareInstance() {
        return INSTANCE;
    }

    public void notifyGame(CharSequence title, CharSequence content, long id, int model) {
        MessageNotifier.getInstance().showResourceNotification(title, content, id, model);
    }

    public void notifyTopic(CharSequence title, CharSequence content, long id, int model) {
        MessageNotifier.getInstance().showTopicNotification(title, content, id, model);
    }

    public void notifyNews(CharSequence title, CharSequence content, long id, int model) {
        MessageNotifier.getInstance().showNewsNotification(title, content, id, model);
    }

    public void notifyAction(CharSequence title, CharSequence content, int id, int model) {
        MessageNotifier.getInstance().showActionNotification(title, content, id, model);
    }

    public void notifyMsgCounts(CharSequence title, CharSequence content, MsgCounts counts, boolean sound,
                                boolean vibrate) {
        MessageNotifier.getInstance().showMessageNotification(title, content, counts, sound, vibrate);
    }

    /**
     * Clears the message notification so the next one shows again.
     */
    public void clearMsgNotification() {
        MessageNotifier.getInstance().cancelAll();
    }

    public void NotifyGameMessage(CharSequence title, CharSequence content, long id, int model) {
        notifyGame(title, content, id, model);
    }

    public void NotifyTopicMessage(CharSequence title, CharSequence content, long id, int model) {
        notifyTopic(title, content, id, model);
    }

    /**
     * A message notification with sound and vibration.
     */
    public void NotifyMessage(CharSequence title, CharSequence content, MsgCounts counts) {
        MessageNotifier.getInstance().showMessageNotification(title, content, counts, true, true);
    }

    /**
     * Shows a silent notification that opens intent; tag is the decimal notification id.
     */
    public void showNotification(Intent intent, CharSequence title, CharSequence content, int icon, String tag) {
        MessageNotifier.getInstance().showNotification(title, content, intent, Integer.parseInt(tag), false, false);
    }

    public void clearNotify(long id) {
        MessageNotifier.getInstance().cancelNotificationById(id);
    }

    public void cleanNotify() {
        MessageNotifier.getInstance().cancelAll();
    }
}
