/*
 * Contract for opening a reader for a link from a fill position, with the StreamContext supplied
 * through setSource.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.order.Link;
import com.welvavan.framework.base.utils.StreamContext;

/**
 * Reader provider
 *
 */
public interface ReaderProvider {

	void setSource(StreamContext source);

	AbstractStreamReader open(Link link, long fillPosition);
}
