/*
 * Lets a BufferedOutputStream act as a StreamSink, so readers can write through a buffer; the
 * one-argument constructor uses the default buffer size.
 */
package com.welvavan.controller.stream.reader;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 *  A BufferedOutputStream usable as a stream sink
 */
public class BufferedStreamWriter extends BufferedOutputStream implements StreamSink {

	public BufferedStreamWriter(OutputStream stream) {
		super(stream);
	}

	public BufferedStreamWriter(OutputStream stream, int bufferSize) {
		super(stream, bufferSize);
	}

}
