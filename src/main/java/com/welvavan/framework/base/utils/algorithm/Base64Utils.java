/*
 * Thin wrappers around Android's Base64 with DEFAULT flags, so encoded output contains line
 * breaks.
 */
package com.welvavan.framework.base.utils.algorithm;

import android.util.Base64;

/**
 * Base64 util.
 */
public class Base64Utils {

	public static byte[] decode(String base64) {
		return Base64.decode(base64.getBytes(), Base64.DEFAULT);
	}
	
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
}
