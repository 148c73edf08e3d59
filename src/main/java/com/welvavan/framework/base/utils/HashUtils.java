package com.welvavan.framework.base.utils;

import com.welvavan.framework.base.utils.algorithm.MD5Utils;

/**
 * Stable short names for keys (MD5, hex).
 */
public class HashUtils {

    public static String hash(String key) {
        return MD5Utils.md5OfString(key);
    }
}
