package com.welvavan.controller.stream.reader;

/**
 *  Callback interface on reading a buffer
 *
 */
public interface ReadListener {

	/**
	 * Called after each chunk is written, with that chunk's size.
	 */
	void onBytes(int len);
	/**
	 * Called once at end of stream.
	 */
	void onEnd();
}
