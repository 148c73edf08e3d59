package com.welvavan.framework.base.http.module;

/**
 * Progress of an http download (bytes of the whole length, and speed).
 */
public class ProgressInfo extends com.welvavan.framework.base.utils.ProgressInfo {

    public ProgressInfo(long length, long progress, float speed) {
        super(length, progress, speed);
    }
}
