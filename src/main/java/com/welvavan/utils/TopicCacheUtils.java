package com.welvavan.utils;

import android.util.LruCache;

import com.welvavan.data.topic.SimpleTopicItem;

/**
 * The topics read lately, by id, kept in memory (the newest 100).
 */
public class TopicCacheUtils {

    private static final TopicCacheUtils instance = new TopicCacheUtils();
    private static final LruCache<String, SimpleTopicItem> topics = new LruCache<>(100);

    public static TopicCacheUtils getInstance() {
        return instance;
    }

    private TopicCacheUtils() {
    }

    public static void putTopic(String id, SimpleTopicItem topic) {
        topics.put(id, topic);
    }
}
