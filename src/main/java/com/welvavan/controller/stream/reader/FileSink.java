/*
 * Lets a FileOutputStream serve as a Sink, with constructors that mirror its own; flush only
 * delegates to the inherited method.
 */
package com.welvavan.controller.stream.reader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSink extends FileOutputStream implements Sink {

	public FileSink(File file) throws FileNotFoundException {
		super(file);
	}

	/**
	 * When append is true, writes go after the file's existing content rather than replacing it.
	 */
	public FileSink(File file, boolean append) throws FileNotFoundException {
		super(file, append);
	}

	public FileSink(FileDescriptor fdObj) {
		super(fdObj);
	}

	public FileSink(String filename) throws FileNotFoundException {
		super(filename);
	}

	public FileSink(String filename, boolean append) throws FileNotFoundException {
		super(filename, append);
	}

	@Override
	public void flush() throws IOException {
		super.flush();
	}

}
