package com.welvavan.controller.stream.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvavan.controller.stream.order.Link;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

/** The download engine's readers decode what the servers send, chosen by the link's type. */
@RunWith(RobolectricTestRunner.class)
public class StreamReaderTest {

    private static final int[] RPK_KEY = {0, 0, 0xba, 0xfc};

    private static byte[] plain(int size) {
        byte[] data = new byte[size];
        new Random(7).nextBytes(data);
        return data;
    }

    private static byte[] read(Link link, long position, byte[] input) throws Exception {
        return read(link, position, input, input.length);
    }

    /** Reads all of input through the reader the factory picks, into memory, at most chunk bytes a read. */
    private static byte[] read(Link link, long position, byte[] input, final int chunk) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamSink sink = new StreamSink() {
            public void close() {}
            public void flush() {}
            public void write(byte[] b) throws IOException { out.write(b); }
            public void write(byte[] b, int off, int len) { out.write(b, off, len); }
            public void write(int b) { out.write(b); }
        };
        final int[] counted = {0};
        final boolean[] ended = {false};
        AbstractStreamReader reader = StreamReaderFactory.create(link, null, position);
        ByteArrayInputStream in = new ByteArrayInputStream(input) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, chunk));
            }
        };
        reader.transfer(in, sink, new ReadListener() {
            public void onBytes(int len) { counted[0] += len; }
            public void onEnd() { ended[0] = true; }
        });
        assertEquals(input.length, counted[0]);
        assertTrue(ended[0]);
        return out.toByteArray();
    }

    @Test
    public void rpkReaderUnmasksTheHeadByFilePositionAlsoWhenResumed() throws Exception {
        byte[] data = plain(20000);
        byte[] encoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // the format masks only the first 8 KiB of the file
            encoded[i] = i < 8192 ? (byte) (data[i] ^ RPK_KEY[i % 4]) : data[i];
        }
        Link link = new Link("http://files.test/a.rpk", Link.ReaderType.RPK_XOR);

        assertArrayEquals(data, read(link, 0, encoded));

        int resumeAt = 4097;
        byte[] rest = java.util.Arrays.copyOfRange(encoded, resumeAt, encoded.length);
        assertArrayEquals(java.util.Arrays.copyOfRange(data, resumeAt, data.length), read(link, resumeAt, rest));
    }

    @Test
    public void rpkReadersUnmaskReadsOfAFewBytesAtAnUnalignedResume() throws Exception {
        byte[] data = plain(9000);
        byte[] encoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            encoded[i] = i < 8192 ? (byte) (data[i] ^ RPK_KEY[i % 4]) : data[i];
        }
        int resumeAt = 4097;
        byte[] rest = java.util.Arrays.copyOfRange(encoded, resumeAt, encoded.length);
        byte[] expected = java.util.Arrays.copyOfRange(data, resumeAt, data.length);

        // a slow connection hands over three bytes a read
        assertArrayEquals(expected, read(new Link("http://files.test/d.rpk", Link.ReaderType.RPK_XOR), resumeAt, rest, 3));
        assertArrayEquals(expected, read(new Link("http://files.test/e.rpk", Link.ReaderType.RPK_XOR_RATE), resumeAt, rest, 3));
    }

    @Test
    public void oldXorLinkUsesOneKeyByteAndUnknownTypesPassBytesThrough() throws Exception {
        byte[] data = plain(9000);
        byte[] encoded = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            encoded[i] = (byte) (data[i] ^ 0x68);
        }

        assertArrayEquals(data, read(new Link("http://files.test/b", Link.ReaderType.XOR_DEPRECATED), 0, encoded));
        assertArrayEquals(data, read(new Link("http://files.test/c", Link.ReaderType.NORMAL), 0, data));
    }
}
