/*
 * Base for the stream readers here: it keeps the StreamContext given at construction in a
 * package-visible field for subclasses.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.framework.base.utils.StreamContext;

import java.io.Closeable;

/**
 * Abstract class for reading input stream
 */
public abstract class AbstractStreamReader implements StreamSource, Closeable {

	final StreamContext source;

	AbstractStreamReader(StreamContext source) {
		this.source = source;
	}

}
