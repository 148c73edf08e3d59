package com.welvavan.utils;

import com.welvavan.framework.AppContext;

/**
 * Texts for failures: a request's own message when the server gave one, else a text with the
 * error code; and the string resource of a download error code (see DownloadErrorMapper).
 */
public class ErrorMessageUtils {

    public static String getErrorMessage(int code, String msg) {
        if (msg != null && msg.trim().length() > 0) {
            return msg;
        }
        if (code != 0) {
            return "请求失败，错误码：" + code;
        }
        return "请求失败，请检查网络后重试";
    }

    public static String getErrorMsg(int code, String msg) {
        return getErrorMessage(code, msg);
    }

    public static int getErrorMessageId(int downloadError) {
        return DownloadErrorMapper.mapDownloadError(downloadError);
    }

    public static int getErrorMessageRes(int downloadError) {
        return getErrorMessageId(downloadError);
    }

    /** The text of a download error code. */
    public static String getErrorMessage(int downloadError) {
        return AppContext.getInstance().getAppContext().getString(getErrorMessageId(downloadError));
    }

    // The names the search, publish and account screens use.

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
