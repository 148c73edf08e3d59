package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the game detail screen uses.
 */
public class UtilsError extends ErrorMessageUtils {

    public static String getErrorString(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
