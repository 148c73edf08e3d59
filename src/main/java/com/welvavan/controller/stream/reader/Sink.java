package com.welvavan.controller.stream.reader;

import java.io.IOException;

/**
 * Method signatures match OutputStream, so stream subclasses can implement this without extra
 * code.
 */
public interface Sink {

	/**
	 * closes this sink
	 * @throws IOException
	 */
	public void close() throws IOException;

	/**
	 * flushed buffered data if any
	 * @throws IOException
	 */
	public void flush() throws IOException;

	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] buffer) throws IOException;

	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] buffer, int offset, int count) throws IOException;

	/**
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int oneByte) throws IOException;
}
