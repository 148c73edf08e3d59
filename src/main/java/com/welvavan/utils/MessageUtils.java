package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the me page uses.
 */
public class MessageUtils extends ErrorMessageUtils {

    public static String formatError(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
