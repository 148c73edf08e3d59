package com.welvavan.data.topic;

public class TopicUpgradeManager {
    private static TopicUpgradeManager instance;

    public static synchronized TopicUpgradeManager getInstance() {
        if (instance == null) {
            instance = new TopicUpgradeManager();
        }
        return instance;
    }
}
