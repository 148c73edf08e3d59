package com.welvavan.framework.base.utils;

/**
 * Null-tolerant emptiness and size checks (those of EmptyUtils) and number parsing.
 */
public class CommonUtils extends EmptyUtils {

    /**
     * The number in the text, or 0 when there is none.
     */
    public static long parseLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
