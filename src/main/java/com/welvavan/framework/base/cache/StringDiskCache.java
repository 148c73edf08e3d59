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
}
