/*
 * Base for readers that copy an input stream into a Sink, holding the buffer pool subclasses
 * borrow from and a byte total they raise through recordProgress after each read.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DeveloperPref;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.Closeable;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 基础读取类
 */
public abstract class BaseStreamReader implements StreamReader, Closeable {

	final ByteArrayPool pool;

	/**
	 * Bytes read over this reader's life; with a developer switch on, passing 10,000,000 fails the
	 * read or the write.
	 */
	private int byteCount = 0;

	/**
	 * Read once at construction; both stay off outside developer mode.
	 */
	private boolean socketLimitEnabled = AppContext.getInstance().isDeveloperMode()
			&& DeveloperPref.getInstance().getBoolean("max_10m_socket", false);
	private boolean writeLimitEnabled = AppContext.getInstance().isDeveloperMode()
			&& DeveloperPref.getInstance().getBoolean("max_10m_write", false);

	BaseStreamReader(ByteArrayPool pool) {
		this.pool = pool;
	}

	/**
	 * With 8192-byte reads the total passes 10,000,000 on read 1221 (10,002,432 bytes); the socket
	 * check runs first, so with both switches on the read failure wins.
	 */
	protected void recordProgress(int count) throws SocketReadException, WriteLocalFileException {
		byteCount += count;
		if (socketLimitEnabled && byteCount > 10000000) {
			throw new SocketReadException(new SocketTimeoutException());
		}
		if (writeLimitEnabled && byteCount > 10000000) {
			throw new WriteLocalFileException(new IOException());
		}
	}
}
