package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Copies bytes unchanged, at most rate bytes a second while ReaderConfig.enabled is on.
 */
public class NormalRateStreamReader extends BaseStreamReader {

	private final int rate;
	private byte[] buffer;
	private InputStream mInputStream;
	private Sink sink;

	/**
	 * A rate of zero or less means no limit.
	 */
	public NormalRateStreamReader(ByteArrayPool pool, int rate) {
		super(pool);
		this.rate = rate <= 0 ? Integer.MAX_VALUE : rate;
	}

	@Override
	public void transfer(InputStream in, Sink out, ReadCallback uiCallback) throws SocketReadException,
			WriteLocalFileException {
		buffer = pool.getBuf(ReaderConstants.BUFFER_SIZE);
		mInputStream = in;
		sink = out;
		StreamStats stats = StreamStats.create(rate);

		while (true) {
			int count;
			try {
				count = in.read(buffer);
			} catch (IOException e) {
				throw new SocketReadException(e);
			}

			if (count == -1) {
				break;
			}

			recordProgress(count);

			try {
				out.write(buffer, 0, count);
			} catch (IOException e) {
				throw new WriteLocalFileException(e);
			}

			if (uiCallback != null) {
				uiCallback.onProgress(count);
			}

			if (ReaderConfig.enabled) {
				stats.record(count);
			}
		}

		if (uiCallback != null) {
			uiCallback.end();
		}
	}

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
