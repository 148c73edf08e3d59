package com.welvavan.utils;

import android.content.Context;
import android.text.Spannable;

import com.welvavan.data.topic.TopicItem;

/**
 * The title line of a topic, with its tag icons in front, for the bbs title view.
 */
public class TopicTitleUtils {

    public static Spannable buildTitle(Context context, TopicItem topic) {
        return TopicHelper.buildTopicSpannable(context, topic);
    }
}
