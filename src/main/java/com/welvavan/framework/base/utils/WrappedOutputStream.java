package com.welvavan.framework.base.utils;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A buffered wrapper around an output stream.
 */
public class WrappedOutputStream extends BufferedOutputStream {

    public WrappedOutputStream(OutputStream out) {
        super(out);
    }
}
