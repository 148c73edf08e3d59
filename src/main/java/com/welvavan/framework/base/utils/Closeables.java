package com.welvavan.framework.base.utils;

import java.io.Closeable;

/**
 * Closing streams without caring about their errors: the methods of IoUtils, and objects that
 * are closeable only in their implementation.
 */
public class Closeables extends IoUtils {

    /**
     * Closes the object when it is Closeable; does nothing else.
     */
    public static void closeQuietly(Object object) {
        if (object instanceof Closeable) {
            closeQuietly((Closeable) object);
        }
    }
}
