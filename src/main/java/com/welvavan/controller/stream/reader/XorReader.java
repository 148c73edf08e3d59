/*
 * Copies an input stream to a StreamSink with every byte XORed by one fixed key byte, reading into
 * a pooled 8 KB buffer and writing a fresh array per chunk. Byte counting, listener calls, error
 * mapping and close follow PlainStreamReader.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reader that XORs every byte with a fixed key
 */
public class XorReader extends ThrottledStreamReader {

	private static final int bufferSize = 8 * 1024;
	private InputStream input;

	private StreamSink output;
	private byte[] buffer;
	private byte key = 0x68;

	public XorReader(StreamContext source) {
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

			if (readSize == -1) {
				if (null != listener) {
					listener.onEnd();
				}
				break;
			}

			recordBytes(readSize);

			// The XORed bytes go to a separate array so the pooled read buffer stays unchanged;
			// only the first readSize entries are filled and written.
			byte[] tmp = new byte[bufferSize];
			for (int i = 0; i < readSize; ++i) {
				tmp[i] = (byte) (buffer[i] ^ key);
			}
			try {
				output.write(tmp, 0, readSize);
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
