package com.welvavan.ui.bbs;

import android.os.Bundle;

import com.welvavan.ui.game.subarea.RecommendTopicDetailActivity;

/**
 * A forum topic with its comments (extras "postID", "para_video_topic", and the cover, push and
 * notification extras of the detail screen); the topic detail screen is
 * RecommendTopicDetailActivity.
 */
public class TopicDetailActivity extends RecommendTopicDetailActivity {

    /**
     * Cleared by the video views once a video plays on mobile data, so later topics show the
     * video's preview instead of playing it at once; the detail screen reads it as videoAutoPlay.
     */
    public static boolean autoPlayVideo = true;

    /**
     * True while the mobile-data notice of a video is on screen.
     */
    public static boolean flowTipShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        videoAutoPlay = autoPlayVideo;
        super.onCreate(savedInstanceState);
    }
}
