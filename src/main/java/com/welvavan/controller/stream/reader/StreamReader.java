package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;

import java.io.InputStream;

/**
 * Responsible for reading input stream according to channel behavior and write data to target
 */
public interface StreamReader {

	/**
	 * read data from {@code in} according to algorithm and write it to {@code out}
	 * 
	 * @param in input stream which will be read
	 * @param out where data will be written to
	 * @param callback callback to report to progress of read and end if succesful
	 * @throws SocketReadException if reading from {@code in} fails
	 * @throws WriteLocalFileException if writing to {@code out} fails
	 */
	public void transfer(InputStream in, Sink out, ReadCallback callback) throws SocketReadException,
																																						WriteLocalFileException;
}
