package com.welvavan.framework.base.utils;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Closing streams without caring about their errors.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closes the stream, flushing it first when flush is set.
     */
    public static void closeQuietly(OutputStream out, boolean flush) {
        if (out == null) {
            return;
        }
        if (flush) {
            try {
                ((Flushable) out).flush();
            } catch (IOException ignored) {
            }
        }
        closeQuietly(out);
    }

    public static void closeStream(OutputStream out, boolean flush) {
        closeQuietly(out, flush);
    }
}
