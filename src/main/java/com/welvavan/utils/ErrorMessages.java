package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the Xiaomi login screen uses.
 */
public class ErrorMessages extends ErrorMessageUtils {

    public static String getMessage(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
