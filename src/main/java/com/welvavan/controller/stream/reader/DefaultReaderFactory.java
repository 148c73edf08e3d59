/*
 * Builds the reader for a link: createReader uses the pool given earlier through setPool, so
 * setPool must run first, and hands off to the static createReaderFor, which picks a reader class
 * by link type.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.order.Link;
import com.welvavan.framework.base.utils.ByteArrayPool;
import com.welvavan.framework.base.utils.Preconditions;

/**
 * 默认的Reader工厂
 */
public class DefaultReaderFactory implements ReaderFactory {

	private ByteArrayPool pool;

	@Override
	public BaseStreamReader createReader(Link link, long startPosition) {
		Preconditions.checkNotNull(pool);

		return createReaderFor(link, pool, startPosition);
	}

	@Override
	public void setPool(ByteArrayPool pool) {
		this.pool = Preconditions.checkNotNull(pool);
	}

	// 根据不同的链接类型创建不同的Reader
	public static BaseStreamReader createReaderFor(Link link, ByteArrayPool pool, long startPosition) {
		// Link types not listed here fall back to a reader that copies bytes unchanged (no rate).
		BaseStreamReader streamReader = null;
		switch (link.getType()) {
		case NORMAL_RATE:
			streamReader = new NormalRateStreamReader(pool, link.getRate());
			break;
		// This one ignores both the link's rate and startPosition.
		case XOR_DEPRECATED:
			streamReader = new SingleKeyXorStreamReader(pool);
			break;
		// Only the rolling variants take startPosition; RPK_XOR passes a rate of 0 where
		// RPK_XOR_RATE passes the link's rate.
		case RPK_XOR:
			streamReader = new RollingXorRateStreamReader(pool, 0, startPosition);
			break;
		case RPK_XOR_RATE:
			streamReader = new RollingXorRateStreamReader(pool, link.getRate(), startPosition);
			break;
		default:
			streamReader = new NormalRateStreamReader(pool, 0);
			break;
		}
		return streamReader;
	}
}
