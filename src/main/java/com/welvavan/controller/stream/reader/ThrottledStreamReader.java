/*
 * Adds a running byte count to readers and, in developer mode, optional caps that fail a transfer
 * once it passes 10,000,000 bytes. Subclasses call recordBytes for every chunk they read; both
 * flags are read once per instance from developer preferences when it is created.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DeveloperPref;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.StreamContext;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Abstract class for reading input stream with throttle.
 */
public abstract class ThrottledStreamReader extends AbstractStreamReader
{

	/**
	 * Total of every length passed to recordBytes over this instance's life.
	 */
	private int byteCount = 0;

	private boolean socketLimitEnabled = AppContext.getInstance().isDeveloperMode()
			&& DeveloperPref.getInstance().getBoolean("max_10m_socket", false);
	private boolean writeLimitEnabled = AppContext.getInstance().isDeveloperMode()
			&& DeveloperPref.getInstance().getBoolean("max_10m_write", false);

	ThrottledStreamReader(StreamContext source) {
		super(source);
	}

	private void checkSocketLimit() throws SocketReadException {
		if (byteCount > 10000000) {
			throw new SocketReadException(new SocketTimeoutException());
		}
	}

	private void checkWriteLimit() throws WriteLocalFileException {
		if (byteCount > 10000000) {
			throw new WriteLocalFileException(new IOException());
		}
	}

	/**
	 * The cap trips on the chunk that pushes the total past 10,000,000: with 8192-byte reads, 1220
	 * reads make 9,994,240 and the 1221st makes 10,002,432 and throws.
	 */
	protected void recordBytes(int len) throws SocketReadException, WriteLocalFileException {
		byteCount += len;
		if (socketLimitEnabled) {
			checkSocketLimit();
		}
		if (writeLimitEnabled) {
			checkWriteLimit();
		}
	}
}
