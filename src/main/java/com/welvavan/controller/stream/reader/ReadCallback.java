package com.welvavan.controller.stream.reader;

public interface ReadCallback {

	/**
	 * reports how many bytes just have been read
	 */
	public void onProgress(int count);

	/**
	 * Called once after the input reaches its end, and never when transfer throws.
	 */
	public void end();
}
