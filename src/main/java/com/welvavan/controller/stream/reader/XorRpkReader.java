/*
 * Copies an input stream to a StreamSink, XORing each byte whose file position is below 8192 with
 * a 4-byte key chosen by position modulo 4 and passing later bytes through unchanged. The starting
 * position comes from the constructor, so a transfer resumed mid-file keeps the key phase aligned
 * with the file. It matches XorEnhancedBandwidthLimitReader except that it holds no rate limit and
 * records no StreamStats.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reader that XORs data within the first 8 KB of the file
 */
public class XorRpkReader extends ThrottledStreamReader {

    private static final int bufferSize = 8 * 1024;
    private InputStream input;
    private StreamSink output;
    private byte[] buffer;

    private int key0 = 0;
    private int key1 = 0;
    private int key2 = 0xba;
    private int key3 = 0xfc;

    /**
     * Offset of the next byte written; while it is below bufferSize the byte is XORed.
     */
    private long position = 0;

    public XorRpkReader(StreamContext source, long pos) {
        super(source);
        position = pos;
    }

    /**
     * Indices 0 to 2 return key0 to key2 and every other index returns key3, cut to its low 8
     * bits.
     */
    private byte keyByte(int i) {
        int k;
        switch (i) {
            case 0:
                k = key0;
                break;
            case 1:
                k = key1;
                break;
            case 2:
                k = key2;
                break;
            default:
                k = key3;
        }
        return (byte) k;
    }

    @Override
    public void transfer(InputStream input, StreamSink output, ReadListener listener)
            throws SocketReadException, WriteLocalFileException {
        buffer = BufferPool.acquire(bufferSize);
        this.input = input;
        this.output = output;

        while (true) {
            int readSize = -1;
            try {
                readSize = input.read(buffer);
            } catch (IOException e) {
                throw new SocketReadException(e);
            }

            if (readSize == -1) {
                if (null != listener) {
                    listener.onEnd();
                }
                break;
            }

            recordBytes(readSize);

            int srcPos = 0;
            // Each pass handles one piece of the chunk, either a run inside the XOR region or
            // everything left after it.
            while (srcPos < readSize) {
                if (position < bufferSize) {
                    // Key phase: position 9 gives 1, so the next byte uses key index 1.
                    int posOffset = (int) (position % 4);
                    int leftSize = readSize - srcPos;
                    // With under 4 bytes left, they are all XORed with the phase advancing per
                    // byte and the chunk ends; 2 bytes at position 7 use indices 3 and 0.
                    if (leftSize < 4) {
                        byte[] tmp = new byte[leftSize];
                        for (int i = 0; i < leftSize; ++i) {
                            tmp[i] = (byte) (buffer[srcPos++] ^ keyByte((posOffset + i) % 4));
                        }
                        position += leftSize;
                        try {
                            output.write(tmp, 0, leftSize);
                        } catch (IOException e) {
                            throw new WriteLocalFileException(e);
                        }
                    } else {
                        // Stepping only to the next multiple of 4 keeps later passes aligned to
                        // whole key cycles; position 1 gives a 3-byte piece with indices 1, 2 and
                        // 3.
                        int len = 4 - posOffset;
                        byte[] tmp = new byte[len];
                        int tmpPos = 0;
                        for (int i = posOffset; i < 4; ++i) {
                            tmp[tmpPos++] = (byte) (buffer[srcPos++] ^ keyByte(i));
                        }
                        position += len;
                        try {
                            output.write(tmp, 0, len);
                        } catch (IOException e) {
                            throw new WriteLocalFileException(e);
                        }
                    }
                } else {
                    // Whole chunk past the XOR region, so the pooled buffer goes to the sink
                    // directly.
                    if (srcPos == 0) {
                        position += readSize;
                        srcPos += readSize;
                        try {
                            output.write(buffer, 0, readSize);
                        } catch (IOException e) {
                            throw new WriteLocalFileException(e);
                        }
                    } else {
                        // Part of this chunk was XORed already; the remaining bytes from srcPos on
                        // are copied unchanged into a new array and written.
                        int len = readSize - srcPos;
                        byte[] tmp = new byte[len];
                        for (int i = 0; i < len; ++i) {
                            tmp[i] = buffer[srcPos++];
                        }
                        position += readSize;
                        try {
                            output.write(tmp, 0, len);
                        } catch (IOException e) {
                            throw new WriteLocalFileException(e);
                        }
                    }
                }
            }

            if (null != listener) {
                listener.onBytes(readSize);
            }
        }
    }

    @Override
    public void close() throws IOException {
        output.flush();
        output.close();
        output = null;

        BufferPool.release(buffer);

        input.close();
        input = null;
    }
}
