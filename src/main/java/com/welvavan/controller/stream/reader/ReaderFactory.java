package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.order.Link;
import com.welvavan.framework.base.utils.ByteArrayPool;

/**
 * Makes the reader a link needs, with buffers from the pool set beforehand.
 */
public interface ReaderFactory {

	/**
	 * @param startPosition the file offset where the stream begins
	 */
	BaseStreamReader createReader(Link link, long startPosition);

	void setPool(ByteArrayPool pool);
}
