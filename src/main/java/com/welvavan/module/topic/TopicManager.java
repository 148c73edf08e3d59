package com.welvavan.module.topic;

public class TopicManager {
    private static TopicManager instance;

    public static synchronized TopicManager getInstance() {
        if (instance == null) {
            instance = new TopicManager();
        }
        return instance;
    }
}
