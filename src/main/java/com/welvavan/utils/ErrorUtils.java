package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the Xiaomi login and exchange screens use.
 */
public class ErrorUtils extends ErrorMessageUtils {

    public static String getMessage(int code, String msg) {
        return getErrorMessage(code, msg);
    }
}
