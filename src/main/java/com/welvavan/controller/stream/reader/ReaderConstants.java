/*
 * 8 KiB, that is 8192 bytes, the size the XOR readers also request.
 */
package com.welvavan.controller.stream.reader;

public class ReaderConstants {

	public static final int BUFFER_SIZE = 8 * 1024;
}
