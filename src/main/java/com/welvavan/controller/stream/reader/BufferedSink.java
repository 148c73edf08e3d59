/*
 * Lets a BufferedOutputStream serve as a Sink; its inherited write, flush and close methods
 * satisfy the interface.
 */
package com.welvavan.controller.stream.reader;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class BufferedSink extends BufferedOutputStream implements Sink {

	public BufferedSink(OutputStream out) {
		super(out);
	}

	public BufferedSink(OutputStream out, int size) {
		super(out, size);
	}

}
