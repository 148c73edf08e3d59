package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class TopicCacheUtils {
    public static TopicCacheUtils getInstance() { return null; }
}
