package com.welvavan.utils;

/**
 * The virus hint is held by AppHintHolder; this is its name in the download filters.
 */
public class VirusHintManager {

    public static AppHintHolder getInstance() {
        return AppHintHolder.getInstance();
    }
}
