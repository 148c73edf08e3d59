package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;

import java.io.InputStream;

/**
 * Reads a response stream the way its link demands and writes the bytes to a sink.
 */
public interface StreamSource {

	/**
	 * Reads {@code input} to its end and writes what it decodes to {@code output}.
	 *
	 * @param listener told of each chunk and of the end; may be null
	 * @throws SocketReadException if reading from {@code input} fails
	 * @throws WriteLocalFileException if writing to {@code output} fails
	 */
	void transfer(InputStream input, StreamSink output, ReadListener listener)
			throws SocketReadException, WriteLocalFileException;
}
