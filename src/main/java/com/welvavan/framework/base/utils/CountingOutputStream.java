package com.welvavan.framework.base.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is used to get total number of byte(s) written to the underlying output stream so far. Example usage:
 *
 * <pre>
 * <code>
 * FileOutputStream fos = ...;
 * CountingOutputStream cos = new CountingOutputStream(fos);
 * ... // write something to the output stream
 * long count = cos.getCount();
 * </code>
 * </pre>
 */
public class CountingOutputStream extends FilterOutputStream {

    private long count = 0;


    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    public long getCount() {
        return this.count;
    }

    /**
     * The whole range goes to out in one call. len is added only after it returns, so a write that
     * throws is not counted.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
        this.count += len;
    }

    @Override
    public void write(int b) throws IOException {
        // Counts one byte per call, whatever the high bits of b.
        this.out.write(b);
        this.count++;
    }

    @Override
    public void close() throws IOException {
        this.out.close();
    }

}
