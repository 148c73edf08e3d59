// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
package com.pribefen.android.model;

public class YFAdError {

    /** No ad filled the request. */
    public static final String ERROR_NO_AD = "9901";
    /** The ad network could not be initialised. */
    public static final String ERROR_INIT = "9916";

    public String code;
    public String msg;

    public YFAdError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static YFAdError parseErr(String code) {
        return new YFAdError(code, describe(code));
    }

    public static YFAdError parseErr(String code, String msg) {
        return new YFAdError(code, msg);
    }

    public static YFAdError parseErr(int code) {
        return parseErr(String.valueOf(code));
    }

    public static YFAdError parseErr(int code, String msg) {
        return new YFAdError(String.valueOf(code), msg);
    }

    private static String describe(String code) {
        if (ERROR_NO_AD.equals(code)) return "no ad";
        if (ERROR_INIT.equals(code)) return "ad network init failed";
        return "ad error " + code;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "YFAdError{" + code + ", " + msg + "}";
    }
}
