package com.welvavan.controller.stream.reader;

import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.Closeable;

/**
 * 基础读取类
 */
public abstract class BaseStreamReader implements StreamReader, Closeable {

	/**
	 * Subclasses borrow their read buffers from this pool and give them back in close.
	 */
	final ByteArrayPool pool;

	BaseStreamReader(ByteArrayPool pool) {
		this.pool = pool;
	}
}
