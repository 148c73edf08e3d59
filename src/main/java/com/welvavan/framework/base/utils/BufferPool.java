package com.welvavan.framework.base.utils;

/**
 * The download streams' shared byte-array pool (the readers' StreamContext). The pool made last
 * serves acquire/release; before one is made, acquire allocates and release drops the array.
 */
public class BufferPool extends ByteArrayPool implements StreamContext {

    private static volatile BufferPool current;

    public BufferPool(int total) {
        super(total);
        current = this;
    }

    public static byte[] acquire(int size) {
        BufferPool pool = current;
        return pool != null ? pool.getBuf(size) : new byte[size];
    }

    public static void release(byte[] buffer) {
        BufferPool pool = current;
        if (pool != null && buffer != null) {
            pool.returnBuf(buffer);
        }
    }
}
