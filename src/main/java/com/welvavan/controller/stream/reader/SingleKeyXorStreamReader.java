/*
 * XORs every byte of a stream with one fixed key byte and writes the result to a Sink, read by
 * read until end of input, then reports end. Each read is checked against the byte limit before
 * its XORed copy is written, and progress is reported after the write.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

public class SingleKeyXorStreamReader extends BaseStreamReader {

	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

	public SingleKeyXorStreamReader(ByteArrayPool pool) {
		super(pool);
	}

	private byte[] buffer;
	private InputStream mInputStream;
	private Sink sink;
	private byte xorKey = 104;

	// 重写Read，这里要针对数据进行异或处理
	@Override
	public void transfer(InputStream in, Sink out, ReadCallback uiCallback) throws SocketReadException,
																																	WriteLocalFileException {
		buffer = pool.getBuf(DEFAULT_BUFFER_SIZE);
		int count;
		mInputStream = in;
		sink = out;

		while (true) {
			try {
				count = in.read(buffer);
			} catch (IOException e) {
				throw new SocketReadException(e);
			}

			if (count == -1) {
				break;
			}

			recordProgress(count);

			// A fresh array per read leaves the pooled buffer as read input only; just its first
			// count bytes are written.
			byte[] encodeByte = new byte[DEFAULT_BUFFER_SIZE];
			for (int index = 0; index < count; ++index) {
				encodeByte[index] = (byte) (xorKey ^ buffer[index]);
			}

			try {
				out.write(encodeByte, 0, count);
			} catch (IOException e) {
				throw new WriteLocalFileException(e);
			}

			if (uiCallback != null) {
				uiCallback.onProgress(count);
			}
		}

		if (uiCallback != null) {
			uiCallback.end();
		}
	}

	/**
	 * Must follow transfer, which sets the sink, input and borrowed buffer released here.
	 */
	@Override
	public void close() throws IOException {
		sink.flush();
		sink.close();
		sink = null;
		pool.returnBuf(buffer);
		mInputStream.close();
		mInputStream = null;
	}
}
