package com.welvavan.framework;

/**
 * The records of the app's downloads: those of DownloadRecordManager.
 */
public class DownloadManager extends DownloadRecordManager {

    private DownloadManager() {
    }
}
