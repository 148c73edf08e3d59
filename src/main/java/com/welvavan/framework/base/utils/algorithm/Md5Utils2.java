package com.welvavan.framework.base.utils.algorithm;

/**
 * MD5 digests as lower-case hex: the methods of MD5Utils, with short names.
 */
public class Md5Utils2 extends MD5Utils {

    public static String md5(String text) {
        return md5OfString(text);
    }

    public static String md5HexOfString(String text) {
        return md5OfString(text);
    }
}
