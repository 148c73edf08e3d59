/*
 * Maps a Throwable to one of the ErrorCodes values by testing its own class against a fixed chain
 * of instanceof checks. Only the outer throwable is examined, except for the cause of an
 * SSLHandshakeException. Anything not matched yields ERROR_UNKNOWN, which ErrorCodes.isFatal
 * treats as fatal.
 */
package com.welvavan.framework.base.exception;

import android.support.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.StreamResetException;

public class ErrorMapper {
    public static int toErrorCode(@NonNull Throwable throwable) {
        Preconditions.checkNotNull(throwable);
        int errCode;
        // Checked first, so SocketTimeoutException, a subclass of InterruptedIOException, maps to
        // ERROR_TIMEOUT rather than to any later branch.
        if (throwable instanceof InterruptedIOException) {
            errCode = ErrorCodes.ERROR_TIMEOUT;
        } else if (throwable instanceof UnknownHostException) {
            errCode = ErrorCodes.ERROR_CODE_48;
        } else if (throwable instanceof SocketException) {
            errCode = ErrorCodes.ERROR_CODE_49;
        } else if (throwable instanceof ConnectionShutdownException) {
            errCode = ErrorCodes.ERROR_CODE_67;
        } else if (throwable instanceof HttpRetryException) {
            errCode = ErrorCodes.ERROR_CODE_68;
        } else if (throwable instanceof ProtocolException) {
            errCode = ErrorCodes.ERROR_CODE_69;
        } else if ((throwable instanceof SSLHandshakeException && throwable.getCause() instanceof CertificateException)
                || throwable instanceof SSLPeerUnverifiedException) {
            // A handshake failure whose cause is not a CertificateException skips this branch and,
            // unless a later branch matches, ends as ERROR_UNKNOWN.
            errCode = ErrorCodes.ERROR_CODE_70;
        } else if (throwable instanceof EOFException) {
            errCode = ErrorCodes.ERROR_CODE_50;
        } else if (throwable instanceof StreamResetException) {
            errCode = ErrorCodes.ERROR_CODE_51;
        } else if (throwable instanceof ParseJsonException) {
            errCode = ErrorCodes.ERROR_CODE_66;
        } else if (throwable instanceof UnExpectedResponseCodeException) {
            errCode = ErrorCodes.ERROR_CODE_53;
        } else if (throwable instanceof ResponseBodyLostException) {
            errCode = ErrorCodes.ERROR_CODE_65;
        } else {
            // Includes a throwable that only wraps one of the types above, for example a
            // RuntimeException caused by an UnknownHostException.
            errCode = ErrorCodes.ERROR_UNKNOWN;
        }
        return errCode;
    }
}
