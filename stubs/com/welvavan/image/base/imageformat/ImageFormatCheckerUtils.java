// Stand-in for an outside image pipeline that no registry serves under these names:
// helpers for format checkers.
package com.welvavan.image.base.imageformat;

import java.nio.charset.Charset;

public final class ImageFormatCheckerUtils {

    private ImageFormatCheckerUtils() {
    }

    public static byte[] asciiBytes(String value) {
        return value.getBytes(Charset.forName("US-ASCII"));
    }

    public static boolean startsWithPattern(byte[] byteArray, byte[] pattern) {
        if (byteArray == null || pattern.length > byteArray.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (byteArray[i] != pattern[i]) {
                return false;
            }
        }
        return true;
    }
}
