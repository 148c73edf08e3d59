/*
 * Copies an input stream into a StreamSink through one pooled 8 KB buffer, counting each chunk
 * through recordBytes, telling an optional listener about it and, when StreamFlags.statsEnabled is
 * set, recording it in StreamStats created from the rate limit. transfer must run before close,
 * because close flushes and closes the sink, returns the buffer to BufferPool and closes the input
 * that transfer stored.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.BufferPool;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream reader with bandwidth limit.
 */
public class BandwidthLimitReader extends RateLimitedReader {

	private static final String TAG = "BandwidthLimitReader";

	private static final int defaultBufferSize = 8 * 1024;

	private int bufferSize = defaultBufferSize;
	private InputStream input;

	private StreamSink output;
	private byte[] buffer;

	public BandwidthLimitReader(StreamContext source, int rate) {
		super(source, rate);
	}

	@Override
	public void transfer(InputStream input, StreamSink output, ReadListener listener)
			throws SocketReadException, WriteLocalFileException {
		// Buffer and streams are kept in fields so close can release and close them after transfer
		// returns or throws.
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

			// Counted before the write, so a developer byte cap can stop the chunk before it
			// reaches the sink.
			recordBytes(readSize);

			try {
				output.write(buffer, 0, readSize);
			} catch (IOException e) {
				throw new WriteLocalFileException(e);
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
