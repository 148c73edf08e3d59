package com.welvavan.service;

/**
 * Pushed notifications shown by the app.
 */
public class PushService {

    private static final PushService INSTANCE = new PushService();

    private PushService() {
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the notification of a pushed topic once the topic is open.
     */
    public void clearTopicPush(long topicId) {
        MessageNotifier.getInstance().cancelNotificationById(topicId);
    }
}
