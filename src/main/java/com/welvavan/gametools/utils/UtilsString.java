package com.welvavan.gametools.utils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reading text out of the tool's socket packs.
 */
public class UtilsString {

	/**
	 * Reads a UTF-8 string written as a 16-bit length followed by its bytes.
	 */
	public static String GetByteBufferUtf8(ByteBuffer buff) {
		int len = buff.getShort() & 0xFFFF;
		len = Math.min(len, buff.remaining());
		byte[] bytes = new byte[len];
		buff.get(bytes);
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
