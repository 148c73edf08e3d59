/*
 * Recycles byte arrays while capping the total bytes held. returnBuf files each array in two
 * lists, one sorted by length and one in return order. getBuf scans the sorted list for the first
 * array that is long enough. evictToLimit drops the oldest returns until the total fits the cap.
 * All methods share both lists and the running total under the instance lock.
 */
package com.welvavan.framework.base.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    protected static final Comparator<byte[]> BUF_LENGTH_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };


    private List<byte[]> usedBuffers;

    private List<byte[]> buffersBySize;

    private int currentSize;

    private final int sizeLimit;


    public ByteArrayPool(int sizeLimit) {
        this.usedBuffers = new LinkedList<byte[]>();
        this.buffersBySize = new ArrayList<byte[]>(64);
        this.currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * With pooled lengths 64, 128 and 512, a request for 100 gets the 128 array, so callers may
     * receive more bytes than asked. With no fit, a fresh exact-length array is made.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < this.buffersBySize.size(); i++) {
            byte[] buf = this.buffersBySize.get(i);
            if (buf.length >= len) {
                this.currentSize -= buf.length;
                this.buffersBySize.remove(i);
                this.usedBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > this.sizeLimit) {
            return;
        }
        this.usedBuffers.add(buf);
        // A negative result encodes the insertion point as -(point)-1, which keeps the list
        // ascending by length.
        int pos = Collections.binarySearch(this.buffersBySize, buf, BUF_LENGTH_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        this.buffersBySize.add(pos, buf);
        this.currentSize += buf.length;
        evictToLimit();
    }

    private synchronized void evictToLimit() {
        while (this.currentSize > this.sizeLimit) {
            byte[] buffer = this.usedBuffers.remove(0);
            this.buffersBySize.remove(buffer);
            this.currentSize -= buffer.length;
        }
    }

}
