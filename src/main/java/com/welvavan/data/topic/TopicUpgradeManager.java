package com.welvavan.data.topic;

/**
 * The download-manager badge count as the game pages read it: downloads in progress plus pending upgrades, kept by DownloadCountsManager.
 */
public class TopicUpgradeManager {
    private static TopicUpgradeManager instance;

    public static synchronized TopicUpgradeManager getInstance() {
        if (instance == null) {
            instance = new TopicUpgradeManager();
        }
        return instance;
    }

    public int getUpgradeCount() {
        return DownloadCountsManager.getInstance().getDownloadCount();
    }
}
