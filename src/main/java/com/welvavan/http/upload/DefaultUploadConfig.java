package com.welvavan.http.upload;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * The upload settings used when a caller gives none, and the request body wrapper that reports
 * the written bytes to an UploadConfig.
 */
public class DefaultUploadConfig implements UploadConfig {

    public static UploadConfig create() {
        return new DefaultUploadConfig();
    }

    public static UploadConfig defaultCallback() {
        return new DefaultUploadConfig();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long contentLength, long writtenLength, float percent, float speed) {
    }

    @Override
    public void onFinish(long elapse) {
    }

    /**
     * Wraps body so that writing it reports progress to callback. A null callback leaves the body
     * as it is.
     */
    public static RequestBody createProgressBody(final RequestBody body, @Nullable final UploadConfig callback) {
        if (callback == null) {
            return body;
        }
        return new RequestBody() {
            @Nullable
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long contentLength = contentLength();
                final long startTime = SystemClock.elapsedRealtime();
                callback.onStart();
                Sink counting = new ForwardingSink(sink) {
                    long written = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        long elapse = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                        float percent = contentLength > 0 ? (float) written / contentLength : 0f;
                        float speed = written * 1000f / elapse;
                        callback.onProgress(contentLength, written, percent, speed);
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                buffered.flush();
                callback.onFinish(SystemClock.elapsedRealtime() - startTime);
            }
        };
    }
}
