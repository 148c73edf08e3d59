package com.welvavan.framework.base.utils.algorithm;

/**
 * Digests of texts (MD5 hex), as sent for passwords.
 */
public class HashUtils extends MD5Utils {

    public static String digest(String text) {
        return md5OfString(text);
    }
}
