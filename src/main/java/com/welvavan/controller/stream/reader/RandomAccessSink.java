/*
 * Lets a RandomAccessFile act as a StreamSink; flush is empty because RandomAccessFile keeps no
 * write buffer of its own, so close does the real work.
 */
package com.welvavan.controller.stream.reader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessSink extends RandomAccessFile implements StreamSink
{

	public RandomAccessSink(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public void close() throws IOException {
		super.close();
	}

	public void flush() throws IOException {
		// do nothing
	}

	public RandomAccessSink(String name, String mode) throws FileNotFoundException {
		super(name, mode);
	}
}
