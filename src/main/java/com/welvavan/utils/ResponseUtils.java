package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the game feedback screen uses.
 */
public class ResponseUtils extends ErrorMessageUtils {

    public static String getErrorText(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
