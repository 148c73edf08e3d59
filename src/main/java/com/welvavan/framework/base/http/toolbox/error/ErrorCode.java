package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.exception.DownloadErrorUtils;

/**
 * Kinds of a download record's error code.
 */
public class ErrorCode {

    /** Interrupted: the download resumes from what it has. */
    public static boolean isInterruptError(int code) {
        return DownloadErrorUtils.isInterrupted(code);
    }

    /** The download has to start again. */
    public static boolean isRestartError(int code) {
        return DownloadErrorUtils.isUnrecoverable(code);
    }
}
