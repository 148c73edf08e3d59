package com.welvavan.data.topic;

/**
 * The download badge count as the BT pages read it: downloads in progress plus pending upgrades, kept by DownloadCountsManager.
 */
public class DownloadCountManager {
    private static DownloadCountManager instance;

    public static synchronized DownloadCountManager getInstance() {
        if (instance == null) {
            instance = new DownloadCountManager();
        }
        return instance;
    }

    public int getDownloadingCount() {
        return DownloadCountsManager.getInstance().getDownloadCount();
    }
}
