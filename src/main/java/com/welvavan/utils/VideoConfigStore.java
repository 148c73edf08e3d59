package com.welvavan.utils;

import com.welvavan.module.topic.VideoSoConfig;

/**
 * The video library configuration cached for each user.
 */
public class VideoConfigStore extends AppSettings {

    private static final String KEY_VIDEO_CONFIG = "video_so_config_";

    private static VideoConfigStore instance;

    public static synchronized VideoConfigStore getInstance() {
        if (instance == null) {
            instance = new VideoConfigStore();
        }
        return instance;
    }

    private VideoConfigStore() {
    }

    /** The configuration cached for the user, or null. */
    public VideoSoConfig getVideoConfig(long userId) {
        return getObject(KEY_VIDEO_CONFIG + userId, VideoSoConfig.class);
    }
}
