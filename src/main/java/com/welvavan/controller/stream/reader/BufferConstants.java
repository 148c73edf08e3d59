/*
 * Shares the 8 KB read size, 8192 bytes, as one constant.
 */
package com.welvavan.controller.stream.reader;

public class BufferConstants {
	public static final int bufferSize = 8 * 1024;
}
