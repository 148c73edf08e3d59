package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.order.Link;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.StreamContext;

/**
 *  A factory to make specified reader
 *
 */
public class StreamReaderFactory implements ReaderProvider {

	private StreamContext source;

	/**
	 * The reader is picked by link type; unknown types fall back to a plain reader with no rate or
	 * XOR. fillPosition matters only for the two RPK types.
	 */
	public static AbstractStreamReader create(Link link, StreamContext source, long fillPosition) {
		switch (link.getType()) {
			case NORMAL_RATE:
				return new BandwidthLimitReader(source, link.getRate());
			case XOR_DEPRECATED:
				return new XorReader(source);
			case RPK_XOR:
				return new XorRpkReader(source, fillPosition);
			case RPK_XOR_RATE:
				return new XorEnhancedBandwidthLimitReader(source, link.getRate(), fillPosition);
			default:
				break;
		}
		return new PlainStreamReader(source);
	}

	@Override
	public void setSource(StreamContext source) {
		// Null is rejected here, so open() fails only if setSource was never called.
		this.source = Preconditions.checkNotNull(source);
	}

	@Override
	public AbstractStreamReader open(Link link, long fillPosition) {
		Preconditions.checkNotNull(source);
		return create(link, source,  fillPosition);
	}
}
