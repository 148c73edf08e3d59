package com.welvavan.data.topic;

/**
 * The download-manager badge count as the subscribe page reads it: downloads in progress plus pending upgrades, kept by DownloadCountsManager.
 */
public class TopicUnreadManager {
    private static TopicUnreadManager instance;

    public static synchronized TopicUnreadManager getInstance() {
        if (instance == null) {
            instance = new TopicUnreadManager();
        }
        return instance;
    }

    public int getUnreadCount() {
        return DownloadCountsManager.getInstance().getDownloadCount();
    }
}
