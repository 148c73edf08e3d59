/*
 * Holds a rate limit for subclasses; a rate of zero or below becomes Integer.MAX_VALUE, so 0 gives
 * 2147483647 while 500 stays 500.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.framework.base.utils.StreamContext;

/**
 *  Abstract stream reader with rate limit
 */
abstract public class RateLimitedReader extends ThrottledStreamReader {

	protected final int limit;

	RateLimitedReader(StreamContext source, int rate) {
		super(source);
		limit = (rate <= 0) ? Integer.MAX_VALUE : rate;
	}

	public int getLimit() {
		return limit;
	}
}
