/*
 * Mutable holder for the outcome of an HTTP exchange: status code, response headers and any
 * throwable, filled in through setters and read back through getters.
 */
package com.welvavan.http.context;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {

    /**
     * Headers accumulate across calls to putResponseHeaders; a key put twice keeps the later
     * value.
     */
    private final Map<String, String> mResponseHeaders  = new HashMap<>();
    /**
     * Stays 0 until setStatusCode is called.
     */
    private int mStatusCode;
    private Throwable mThrowable;

    public void putResponseHeaders(@NonNull Map<String, String> responseHeaders) {
        mResponseHeaders.putAll(responseHeaders);
    }

    public Map<String, String> getResponseHeaders() {
        // Returns a copy, so callers cannot change the stored headers through it.
        return new HashMap<>(mResponseHeaders);
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setThrowable(Throwable throwable) {
        mThrowable = throwable;
    }

    @Override
    public String toString() {
        return "Result{" +
                "mStatusCode=" + mStatusCode +
                ", mResponseHeaders=" + mResponseHeaders +
                ", mThrowable=" + mThrowable +
                '}';
    }

}
