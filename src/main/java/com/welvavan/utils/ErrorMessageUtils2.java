package com.welvavan.utils;

/**
 * ErrorMessageUtils under the names the search, publish and account screens use.
 */
public class ErrorMessageUtils2 extends ErrorMessageUtils {

    public static String getMessage(int code, String msg) {
        return getErrorMessage(code, msg);
    }

    public static String buildMessage(int code, String msg) {
        return getErrorMessage(code, msg);
    }

    public static String formatError(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
