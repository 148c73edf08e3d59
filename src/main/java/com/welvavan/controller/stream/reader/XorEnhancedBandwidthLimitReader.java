/*
 * Copies an input stream to a StreamSink, XORing each byte whose file position is below 8192 with
 * a repeating 4-byte key picked by position modulo 4, while later bytes pass through unchanged.
 * position starts at the constructor's offset, so a resumed transfer keeps the key phase in step
 * with the file. Byte counting, listener calls, StreamStats recording and close work as in
 * BandwidthLimitReader.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reader with bandwidth limit that XORs data within the first 8 KB of the file
 */
public class XorEnhancedBandwidthLimitReader extends RateLimitedReader {

    private static final String TAG = "XorEnhancedLimitBandwidthReader";

    private static final int bufferSize = 8 * 1024;
    private InputStream input;
    private StreamSink output;
    private byte[] buffer;

    private int key0 = 0;
    private int key1 = 0;
    private int key2 = 0xba;
    private int key3 = 0xfc;

    /**
     * File offset of the next byte to write; it is compared with bufferSize, so 8192 also marks
     * the end of the XOR region.
     */
    private long position = 0;

    public XorEnhancedBandwidthLimitReader(StreamContext source, int rate, long pos) {
        super(source, rate);
        position = pos;
    }

    /**
     * Index 0, 1 or 2 selects key0, key1 or key2 and any other index selects key3; the cast keeps
     * the low 8 bits.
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

        // statistics info
        StreamStats stats = StreamStats.create(limit);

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
            // The chunk is handled in pieces so each piece can be treated by whether the current
            // position is still inside the XOR region.
            while (srcPos < readSize) {
                if (position < bufferSize) {
                    // Phase within the key: position 6 gives 2, so the next bytes use key indices
                    // 2 then 3.
                    int posOffset = (int) (position % 4);
                    int leftSize = readSize - srcPos;
                    // Fewer than 4 bytes left: all are XORed from the current phase onward,
                    // finishing the chunk; 3 bytes at position 5 use indices 1, 2 and 3.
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
                        // Otherwise only up to the next 4-byte boundary is XORed: at position 2,
                        // two bytes use indices 2 and 3 and position becomes 4, after which each
                        // pass covers one full key cycle.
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
                    // The chunk starts past the XOR region, so the pooled buffer is written as is
                    // without a copy.
                    if (srcPos == 0) {
                        position += readSize;
                        srcPos += readSize;
                        try {
                            output.write(buffer, 0, readSize);
                        } catch (IOException e) {
                            throw new WriteLocalFileException(e);
                        }
                    } else {
                        // The chunk crossed the end of the XOR region partway, so the tail after
                        // srcPos is copied out unchanged; starting at position 2 with an 8192-byte
                        // read, 8190 bytes are XORed and the last 2 pass through.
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

            // record stats when enabled
            if (StreamFlags.statsEnabled) {
                stats.record(readSize);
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
