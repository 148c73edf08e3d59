package com.welvavan.framework.base.utils.algorithm;

/**
 * Short stable names of keys (MD5 hex).
 */
public class HashUtil extends MD5Utils {

    public static String hash(String key) {
        return md5OfString(key);
    }
}
