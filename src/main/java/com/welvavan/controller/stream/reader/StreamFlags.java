/*
 * Global switch, off by default, that makes the limited readers record StreamStats.
 */
package com.welvavan.controller.stream.reader;

public class StreamFlags {

	public static boolean statsEnabled = false;
}
