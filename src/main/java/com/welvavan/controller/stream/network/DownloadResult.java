/*
 * Holds one network response: status code, body stream, headers, error, progress against a total,
 * and an optional cancellation state. Code, stream, headers and total are fixed; progress grows
 * through addProgress, and the error and canceller can be replaced.
 */
package com.welvavan.controller.stream.network;

import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.framework.base.utils.CollectionUtils;

import java.io.InputStream;
import java.util.Map;

public class DownloadResult implements Cloneable {

    private final int code;

    private final InputStream inputStream;

    private final Map<String, String> headers;

    private Throwable throwable;

    private long progress;

    private final long total;

    private PrepareState canceller;

    public DownloadResult(int code, InputStream inputStream, Map<String, String> headers, Throwable throwable,
                          long progress, long total) {
        this(code, inputStream, headers, throwable, progress, total, null);
    }

    /**
     * Copies field by field through the constructor, so the clone shares the stream and headers
     * map but has its own progress, error and canceller fields.
     */
    @Override
    public DownloadResult clone() {
        return new DownloadResult(code, inputStream, headers, throwable, progress, total, canceller);
    }

    public DownloadResult(int code, InputStream inputStream, Map<String, String> headers, Throwable throwable,
                          long progress, long total, PrepareState canceller) {
        this.code = code;
        this.inputStream = inputStream;
        this.headers = headers;
        this.throwable = throwable;
        this.progress = progress;
        this.total = total;
        this.canceller = canceller;
    }

    public boolean hasHeader(String name) {
        return !CollectionUtils.isEmptyString(getHeader(name));
    }

    /**
     * Looks the name up in the headers map as given, so matching follows that map's key rules, and
     * the map must be non-null.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public PrepareState getCanceller() {
        return canceller;
    }

    public long getProgress() {
        return progress;
    }

    public int getCode() {
        return code;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public long getTotal() {
        return total;
    }

    public void addProgress(long diff) {
        progress += diff;
    }

    /**
     * True only once a canceller has been set and reports itself complete.
     */
    public boolean isCanceled() {
        return canceller != null && canceller.isComplete();
    }

    /**
     * A range request must answer 206 and a full request 200, with no error set; for example code
     * 200 with rangeRequest true is not successful, and neither is 206 with an error attached.
     */
    public boolean isSuccessful(boolean rangeRequest) {
        return (rangeRequest ? code == 206 : code == 200)
                && throwable == null;
    }

    public void setCanceller(PrepareState canceller) {
        this.canceller = canceller;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "code=" + code +
                ", inputStream=" + inputStream +
                ", throwable=" + throwable +
                ", progress=" + progress +
                ", total=" + total +
                ", headers=" + headers +
                '}';
    }
}
