/*
 * Turns a failure into an integer error code by testing its class against a fixed chain of
 * instanceof checks, where the first match wins. toErrorCode sends network and local-file errors
 * to their own mappers and handles a few checked exceptions of this package directly. Some cases
 * also look at getCause(), so the same wrapper class can give different codes depending on what it
 * wraps. Each mapper ends with a catch-all code: 255, 60 or 57.
 */
package com.welvavan.controller.stream.channel.ex;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.exception.ConnectFailureException;
import com.welvavan.framework.base.exception.CreateNewFileException;
import com.welvavan.framework.base.exception.DeleteFileException;
import com.welvavan.framework.base.exception.DiskSpaceTooLowException;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.exception.FileMissingException;
import com.welvavan.framework.base.exception.InvalidContentLengthException;
import com.welvavan.framework.base.exception.LocalFileException;
import com.welvavan.framework.base.exception.MakeDirectoryException;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.exception.RenameFailureException;
import com.welvavan.framework.base.exception.RwPermissionException;
import com.welvavan.framework.base.exception.SeekFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.exception.UnExpectedResponseCodeException;
import com.welvavan.framework.base.exception.UnpackHpkException;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.internal.http2.StreamResetException;

public class ErrorCodeMapper {

    /**
     * Null fails the precondition before any check runs. Example: a DifferLengthException gives
     * 62, while a plain IllegalStateException falls through to 255.
     */
    public static int toErrorCode(@NonNull Throwable throwable) {
        Preconditions.checkNotNull(throwable);
        if (throwable instanceof NetworkException) {
            return toNetworkErrorCode((NetworkException)throwable);
        }

        if (throwable instanceof LocalFileException) {
            return toLocalFileErrorCode((LocalFileException) throwable);
        }
        if (throwable instanceof DbUpdateException) {
            return 61;
        }

        // Max and min SDK failures get separate codes, 71 and 63.
        if (throwable instanceof MaxSdkNotSatisfyException) {
            return 71;
        }
        if (throwable instanceof MinSdkNotSatisfyException) {
            return 63;
        }

        if (throwable instanceof DifferLengthException) {
            return 62;
        }

        return 255;
    }

    /**
     * Checks run in a set order, so if one listed class extends another, the earlier check decides
     * its code.
     */
    public static int toLocalFileErrorCode(@NonNull LocalFileException localError) {
        Preconditions.checkNotNull(localError);

        if (localError instanceof RenameFailureException) {
            return 58;
        }
        if (localError instanceof WriteLocalFileException) {
            return 40;
        }
        if (localError instanceof Crc32ValidateFailedException) {
            return 64;
        }
        if (localError instanceof CreateNewFileException) {
            return 44;
        }
        if (localError instanceof MakeDirectoryException) {
            return 34;
        }
        if (localError instanceof RwPermissionException) {
            return 59;
        }
        if (localError instanceof SeekFileException) {
            return 43;
        }
        if (localError instanceof FileMissingException) {
            return 41;
        }
        if (localError instanceof DeleteFileException) {
            return 42;
        }
        if (localError instanceof DiskSpaceTooLowException) {
            return 46;
        }
        if (localError instanceof NoAvailableDiskSpaceException) {
            return 21;
        }
        // An unpack error is coded from its cause. A local-file cause is mapped recursively and
        // the result is passed to toUnpackErrorCode; otherwise 47 is passed. Example: a
        // WriteLocalFileException cause gives toUnpackErrorCode(40).
        if (localError instanceof UnpackHpkException) {
            Throwable throwable = localError.getCause();
            if (throwable instanceof LocalFileException) {
                return DownloadErrorUtils.toUnpackErrorCode(toLocalFileErrorCode((LocalFileException) throwable));
            }
            return DownloadErrorUtils.toUnpackErrorCode(47);
        }

        return 60;
    }

    public static int toNetworkErrorCode(@NonNull NetworkException networkError) {
        Preconditions.checkNotNull(networkError);
        // A connect failure is split by its cause. Socket timeouts are InterruptedIOException
        // subclasses, so a connect timeout gives 23 before the SocketException test is reached.
        if (networkError instanceof ConnectFailureException) {
            Throwable throwable = networkError.getCause();
            if (throwable instanceof InterruptedIOException) {
                return 23;
            } else if (throwable instanceof UnknownHostException) {
                return 48;
            } else if (throwable instanceof SocketException) {
                return 49;
            }
            // A missing or unlisted cause gives 52.
            return 52;
        }

        if (networkError instanceof InvalidContentLengthException) {
            return 28;
        }

        if (networkError instanceof UnExpectedResponseCodeException) {
            return 53;
        }

        // Read failures use the same kind of cause split: interrupted or timed out gives 54,
        // socket gives 55, HTTP/2 stream reset gives 51, and anything else gives 56.
        if (networkError instanceof SocketReadException) {
            Throwable throwable = networkError.getCause();
            if (throwable instanceof InterruptedIOException) {
                return 54;
            } else if (throwable instanceof SocketException) {
                return 55;
            } else if (throwable instanceof StreamResetException) {
                return 51;
            }
            return 56;
        }

        // Any other NetworkException subtype.
        return 57;
    }
}
