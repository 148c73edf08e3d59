package com.welvavan.framework.base.cache;

import com.welvavan.logger.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Texts kept in a DiskLruCache (UTF-8).
 */
public class StringDiskCache {

    private static final String TAG = "StringDiskCache";

    private final DiskLruCache cache;

    public StringDiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public void putText(String key, String text) {
        if (key == null || text == null) {
            return;
        }
        try {
            cache.put(key, text.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            Logger.error(TAG, "put text %s failed", key, e);
        }
    }

    /**
     * The text stored under key, or null when there is none or it can't be read.
     */
    public String getText(String key) {
        if (key == null) {
            return null;
        }
        try {
            byte[] data = cache.get(key);
            return data == null ? null : new String(data, Charset.forName("UTF-8"));
        } catch (IOException e) {
            Logger.error(TAG, "get text %s failed", key, e);
            return null;
        }
    }
}
