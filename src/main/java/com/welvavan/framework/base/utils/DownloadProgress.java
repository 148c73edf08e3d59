package com.welvavan.framework.base.utils;

/**
 * Progress of a download (bytes of the whole length, and speed) as the ring downloads report it.
 */
public class DownloadProgress extends ProgressInfo {

    public DownloadProgress(long length, long progress, float speed) {
        super(length, progress, speed);
    }
}
