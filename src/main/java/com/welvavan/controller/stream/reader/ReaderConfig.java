/*
 * Process-wide mutable switch, false until some code sets it.
 */
package com.welvavan.controller.stream.reader;

public class ReaderConfig {

	public static boolean enabled = false;
}
