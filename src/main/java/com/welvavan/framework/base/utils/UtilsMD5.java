package com.welvavan.framework.base.utils;

import com.welvavan.framework.base.utils.algorithm.MD5Utils;

/**
 * MD5 digests as lower-case hex: the methods of MD5Utils under the names the chat and tool code
 * use.
 */
public class UtilsMD5 extends MD5Utils {

    public static String getMD5String(String text) {
        return md5OfString(text);
    }

    public static String getFileMd5String(String path) throws java.io.IOException {
        return md5OfPath(path);
    }
}
