package com.welvavan.framework.base.utils.algorithm;

/**
 * MD5 digests as lower-case hex: the methods of MD5Utils.
 */
public class MD5Util extends MD5Utils {

    public static String getMD5String(String text) {
        return md5OfString(text);
    }
}
