package com.welvavan.utils;

/**
 * ErrorMessageUtils under the name the Tencent zone list uses for download errors.
 */
public class DownloadErrorUtils extends ErrorMessageUtils {

    public static String getErrorText(int downloadError) {
        return getErrorMessage(downloadError);
    }
}
