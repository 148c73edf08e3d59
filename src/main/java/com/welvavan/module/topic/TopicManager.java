package com.welvavan.module.topic;

/**
 * The selection list of the forum home; the request is TopicModule's floor selection list (event 9617).
 */
public class TopicManager {
    private static TopicManager instance;

    public static synchronized TopicManager getInstance() {
        if (instance == null) {
            instance = new TopicManager();
        }
        return instance;
    }

    public void loadTopics(boolean isHomePage, int catId, String start, int count) {
        TopicModule.getInstance().requestFloorSelectionList(isHomePage, catId, start, count);
    }
}
