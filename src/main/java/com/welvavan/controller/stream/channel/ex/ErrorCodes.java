/*
 * Maps exceptions raised during a download to integer error codes. toErrorCode is the entry point.
 * It sends network and local-file exceptions to networkErrorCode and localFileErrorCode, maps a
 * few other exception types directly, and falls back to UNKNOWN_ERROR. In each method the
 * instanceof tests run in order and the first match wins, so a subtype must be tested before any
 * of its supertypes. Some branches also inspect getCause() to split one exception type into
 * several codes.
 */
package com.welvavan.controller.stream.channel.ex;

import android.support.annotation.NonNull;

import com.welvavan.framework.base.exception.ConnectFailureException;
import com.welvavan.framework.base.exception.CreateNewFileException;
import com.welvavan.framework.base.exception.DeleteFileException;
import com.welvavan.framework.base.exception.DiskSpaceTooLowException;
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

public class ErrorCodes {

    public static int toErrorCode(@NonNull final Throwable tt) {
        // This value is kept when tt matches none of the branches below, for example a plain
        // IllegalStateException.
        int ec = ErrorCodes.UNKNOWN_ERROR;

        // instanceof is false for null, so a null tt would otherwise pass every test and come back
        // as UNKNOWN_ERROR; the argument goes through Preconditions.checkNotNull first.
        Preconditions.checkNotNull(tt);

        // Network and local-file exceptions are handed over whole, so their codes come from the
        // two methods below and not from this chain.
        if (tt instanceof NetworkException) {
            ec = networkErrorCode((NetworkException) tt);
        } else if (tt instanceof LocalFileException) {
            ec = localFileErrorCode((LocalFileException) tt);
        } else if (tt instanceof DbUpdateException) {
            ec = ErrorCodes.DB_UPDATE_FAILED;
        } else if (tt instanceof MaxSdkNotSatisfyException){
            ec = ErrorCodes.MAX_SDK_NOT_SATISFY_ERROR;
        } else if (tt instanceof MinSdkNotSatisfyException) {
            ec = ErrorCodes.MIN_SDK_NOT_SATISFY_ERROR;
        } else if (tt instanceof DifferLengthException) {
            ec = ErrorCodes.VALIDATE_LENGTH_FAILED;
        }

        return ec;
    }

    /**
     * Connect and socket-read failures are refined by the type of their cause. Any
     * NetworkException subtype not listed here gets NETWORK_ERROR.
     */
    public static int networkErrorCode(@NonNull final NetworkException tt) {
        int ec;

        Preconditions.checkNotNull(tt);

        if (tt instanceof ConnectFailureException) {
            // For a connect failure the cause decides the code. A ConnectFailureException caused
            // by UnknownHostException gives UNKNOWN_HOST_ERROR, and a null cause or one of an
            // unlisted type gives NETWORK_FAILURE.
            final Throwable cause = tt.getCause();
            // InterruptedIOException is tested first, and java.net.SocketTimeoutException is one
            // of its subclasses, so socket timeouts land in this branch and not the
            // SocketException one.
            if (cause instanceof InterruptedIOException) {  // timeout
                ec = ErrorCodes.CONNECT_TIMEOUT_ERROR;
            } else if (cause instanceof UnknownHostException) {
                ec = ErrorCodes.UNKNOWN_HOST_ERROR;
            } else if (cause instanceof SocketException) {
                ec = ErrorCodes.SOCKET_ERROR;
            } else {
                ec = ErrorCodes.NETWORK_FAILURE;
            }
        } else if (tt instanceof InvalidContentLengthException) {
            ec = ErrorCodes.INVALID_CONTENT_LENGTH_ERROR;
        } else if (tt instanceof UnExpectedResponseCodeException) {
            ec = ErrorCodes.UNEXPECTED_RESPONSE_CODE;
        } else if (tt instanceof SocketReadException) {
            // Read failures split the same way as connect failures but get their own codes. An
            // okhttp StreamResetException cause gives STREAM_RESET_ERROR, and a null cause or one
            // of another type gives SOCKET_READ_ERROR.
            final Throwable cause = tt.getCause();
            if (cause instanceof InterruptedIOException) { // timeout
                ec = ErrorCodes.READ_TIMEOUT_ERROR;
            } else if (cause instanceof SocketException) {
                ec = ErrorCodes.ABORT_CONNECTION_ERROR;
            } else if (cause instanceof StreamResetException) {
                ec = ErrorCodes.STREAM_RESET_ERROR;
            } else {
                ec = ErrorCodes.SOCKET_READ_ERROR;
            }
        } else {
            ec = ErrorCodes.NETWORK_ERROR;
        }

        return ec;
    }

    /**
     * Any LocalFileException subtype not listed gets LOCAL_FILE_ERROR. The method calls itself
     * when an unpack failure wraps another local-file exception.
     */
    public static int localFileErrorCode(@NonNull final LocalFileException tt) {
        int ec;

        Preconditions.checkNotNull(tt);
        if (tt instanceof RenameFailureException) {
            ec = ErrorCodes.RENAME_FAILURE;
        } else if (tt instanceof WriteLocalFileException) {
            ec = ErrorCodes.WRITE_FILE_ERROR;
        } else if (tt instanceof Crc32ValidateFailedException) {
            ec = ErrorCodes.CRC32_VALIDATE_ERROR;
        } else if (tt instanceof CreateNewFileException) {
            ec = ErrorCodes.CREATE_NEW_FILE_ERROR;
        } else if (tt instanceof MakeDirectoryException) {
            ec = ErrorCodes.MAKE_DIRECTORY_FAIL;
        } else if (tt instanceof RwPermissionException) {
            ec = ErrorCodes.RW_PERMISSION_ERROR;
        } else if (tt instanceof SeekFileException) {
            ec = ErrorCodes.SEEK_FILE_ERROR;
        } else if (tt instanceof FileMissingException) {
            ec = ErrorCodes.FILE_MISSING_EXCEPTION;
        } else if (tt instanceof DeleteFileException) {
            ec = ErrorCodes.DELETE_FILE_ERROR;
        } else if (tt instanceof DiskSpaceTooLowException) {
            // DiskSpaceTooLowException and NoAvailableDiskSpaceException are kept apart: they get
            // LOW_DISK_SPACE and LOW_DISK_SPACE_ERROR, which are different values.
            ec = ErrorCodes.LOW_DISK_SPACE;
        } else if (tt instanceof NoAvailableDiskSpaceException) {
            ec = ErrorCodes.LOW_DISK_SPACE_ERROR;
        } else if (tt instanceof UnpackHpkException) {
            // An unpack failure always returns a value passed through withFlagBit from the
            // framework-level ErrorCodes class. If the cause is itself a LocalFileException, that
            // cause is mapped first: an UnpackHpkException caused by RenameFailureException yields
            // withFlagBit(RENAME_FAILURE). Any other cause, or none, yields
            // withFlagBit(UNPACK_HPK_ERROR).
            final Throwable cause = tt.getCause();
            if (cause instanceof LocalFileException) {
                final int causeError = localFileErrorCode((LocalFileException) cause);
                ec = com.welvavan.framework.base.exception.ErrorCodes.withFlagBit(causeError);
            } else {
                ec = com.welvavan.framework.base.exception.ErrorCodes.withFlagBit(ErrorCodes.UNPACK_HPK_ERROR);
            }

        } else {
            ec = ErrorCodes.LOCAL_FILE_ERROR;
        }

        return ec;
    }

    /**
     * All codes declared in this class have distinct values.
     */
    public static final int STREAM_RESET_ERROR = 0x0033;
    
    public static final int LOW_DISK_SPACE_ERROR = 0x0015; // 无存储空间

    /**
     * Returned by toErrorCode when no branch matches.
     */
    public static final int UNKNOWN_ERROR = 0x00ff;
    public static final int VALIDATE_LENGTH_FAILED = 0x003e;
    public static final int DB_UPDATE_FAILED = 0x003d;
    public static final int MAX_SDK_NOT_SATISFY_ERROR = 0x0047;
    public static final int MIN_SDK_NOT_SATISFY_ERROR = 0x003f;

    /**
     * NETWORK_FAILURE is used for a connect failure whose cause is not listed. NETWORK_ERROR,
     * below, is used for a NetworkException of an unlisted subtype.
     */
    public static final int NETWORK_FAILURE = 0x0034;
    public static final int UNKNOWN_HOST_ERROR = 0x0030;
    public static final int SOCKET_ERROR = 0x0031;
    public static final int UNEXPECTED_RESPONSE_CODE = 0x0035;
    public static final int INVALID_CONTENT_LENGTH_ERROR = 0x001c;
    public static final int CONNECT_TIMEOUT_ERROR = 0x0017;
    public static final int READ_TIMEOUT_ERROR = 0x0036;
    public static final int ABORT_CONNECTION_ERROR = 0x0037;
    public static final int SOCKET_READ_ERROR = 0x0038;
    public static final int NETWORK_ERROR = 0x0039;


    /**
     * The fallback for any LocalFileException subtype that localFileErrorCode does not list.
     */
    public static final int LOCAL_FILE_ERROR = 0x003c;
    public static final int LOW_DISK_SPACE = 0x002e;
    public static final int RW_PERMISSION_ERROR = 0x003b;
    public static final int RENAME_FAILURE = 0x003a;
    public static final int CRC32_VALIDATE_ERROR = 0x0040;
    public static final int WRITE_FILE_ERROR = 0x0028;
    public static final int CREATE_NEW_FILE_ERROR = 0x002c;
    public static final int MAKE_DIRECTORY_FAIL = 0x0022;
    public static final int SEEK_FILE_ERROR = 0x002b;
    public static final int FILE_MISSING_EXCEPTION = 0x0029;
    public static final int DELETE_FILE_ERROR = 0x002a;
    /**
     * localFileErrorCode never returns this bare; it only appears after going through withFlagBit.
     */
    public static final int UNPACK_HPK_ERROR = 0x002f;
}
