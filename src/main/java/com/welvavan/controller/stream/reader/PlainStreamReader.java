/*
 * Copies an input stream to a StreamSink unchanged, one pooled 8 KB buffer at a time, until read
 * returns -1. Each chunk goes through recordBytes first, then to the sink, then to the optional
 * listener; read failures become SocketReadException and write failures WriteLocalFileException.
 * close depends on the fields that transfer sets.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 *  Stream reader without any limit
 *
 */
public class PlainStreamReader extends ThrottledStreamReader {

	private static final int bufferSize = 8 * 1024;
	private InputStream input;

	private StreamSink output;
	private byte[] buffer;

	public PlainStreamReader(StreamContext source) {
		super(source);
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

			// End of stream: the listener gets onEnd and the loop stops, while the sink and input
			// stay open until close.
			if (readSize == -1) {
				if (null != listener) {
					listener.onEnd();
				}
				break;
			}

			recordBytes(readSize);

			try {
				output.write(buffer, 0, readSize);
			} catch (IOException e) {
				throw new WriteLocalFileException(e);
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
