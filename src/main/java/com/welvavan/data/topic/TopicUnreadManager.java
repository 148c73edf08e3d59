package com.welvavan.data.topic;

public class TopicUnreadManager {
    private static TopicUnreadManager instance;

    public static synchronized TopicUnreadManager getInstance() {
        if (instance == null) {
            instance = new TopicUnreadManager();
        }
        return instance;
    }
}
