package com.welvavan.data.topic;

public class DownloadCountManager {
    private static DownloadCountManager instance;

    public static synchronized DownloadCountManager getInstance() {
        if (instance == null) {
            instance = new DownloadCountManager();
        }
        return instance;
    }
}
