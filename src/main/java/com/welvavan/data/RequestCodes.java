/*
 * Holds a single shared integer request code constant, 103, for callers.
 */
package com.welvavan.data;

public class RequestCodes {
	public final static int REQUEST_CODE = 103;
}
