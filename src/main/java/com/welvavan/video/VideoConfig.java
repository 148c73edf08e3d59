package com.welvavan.video;

/**
 * Limits applied when a video is edited for posting.
 */
public class VideoConfig {

    /**
     * Longest clip that may be posted.
     */
    public static long maxDurationMs = RecordConfig.MAX_DURATION_MS;

    /**
     * Largest file that may be posted without transcoding; 0 means no limit.
     */
    public static long maxFileSize = 0L;
}
