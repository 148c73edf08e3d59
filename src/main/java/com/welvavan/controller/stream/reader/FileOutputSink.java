/*
 * Lets a FileOutputStream act as a StreamSink so a reader can write straight to a file; each
 * constructor passes its arguments to the matching FileOutputStream constructor, and append set to
 * true writes after existing content instead of truncating.
 */
package com.welvavan.controller.stream.reader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOutputSink extends FileOutputStream implements StreamSink
{

	public FileOutputSink(File file) throws FileNotFoundException {
		super(file);
	}

	public void flush() throws IOException {
		super.flush();
	}

	public FileOutputSink(File file, boolean append) throws FileNotFoundException {
		super(file, append);
	}

	public FileOutputSink(FileDescriptor fdObj) {
		super(fdObj);
	}

	public FileOutputSink(String name) throws FileNotFoundException {
		super(name);
	}

	public FileOutputSink(String name, boolean append) throws FileNotFoundException {
		super(name, append);
	}
}
