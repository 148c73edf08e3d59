/*
 * Turns a numeric download error code into a string resource id for display. Codes with the flag
 * bit set are unzip errors and are decoded from their low byte. Other codes are checked for
 * transient, invalid-file and min-SDK cases before a generic fallback is returned.
 */
package com.welvavan.utils;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.exception.ErrorCodes;

public class DownloadErrorMapper {

    /**
     * Minor codes not listed here fall through to the generic unzip message.
     */
    private static int mapUnzipError(int minorError) {
        if (minorError == 21) {
            return AppResources.StringRes2.hpk_unzip_error_disk_space_no_available;
        }

        if (minorError == 41) {
            return AppResources.StringRes2.hpk_unzip_error_file_no_found;
        }

        if (minorError == 42) {
            return AppResources.StringRes2.hpk_unzip_error_delete_exist_file;
        }

        if (minorError == 34) {
            return AppResources.StringRes2.hpk_unzip_error_create_dir;
        }

        return AppResources.StringRes2.hpk_unzip_error_known;
    }

    public static int mapDownloadError(int error) {
        // This check runs first, so a flagged code is never compared with the plain codes below;
        // for example, a flagged code whose low byte is 41 yields the file-not-found unzip text.
        if (ErrorCodes.hasFlagBit(error)) {
            return mapUnzipError(ErrorCodes.lowByte(error));
        }

        if (ErrorCodes.isTransientError(error)) {
            return AppResources.StringRes2.download_interrupt;
        }

        if (error == 64) {
            return AppResources.StringRes2.download_err_invalid_file;
        }

        if (error == 63 || error == 71) {
            return AppResources.StringRes2.download_err_minsdk_not_satisfy;
        }

        // Any code not matched above gets the delete-and-restart message.
        return AppResources.StringRes2.download_err_delete_and_restart;
    }
}
