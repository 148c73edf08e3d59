package com.welvavan.controller.stream.reader;

import java.io.IOException;

/**
 * Where a stream reader writes; the methods match OutputStream and RandomAccessFile, so their
 * subclasses need no extra code.
 */
public interface StreamSink {

	void close() throws IOException;

	void flush() throws IOException;

	void write(byte[] buffer) throws IOException;

	void write(byte[] buffer, int offset, int count) throws IOException;

	void write(int oneByte) throws IOException;
}
