/*
 * Copies a stream to a Sink, XOR-ing only bytes whose absolute position is below 8192 with a
 * four-byte key chosen by position modulo 4; later bytes pass unchanged. streamPosition, seeded by
 * the constructor, carries that position across reads. close must follow transfer, which sets the
 * sink, input and borrowed buffer it releases.
 */
package com.welvavan.controller.stream.reader;

import com.welvavan.controller.stream.channel.ex.WriteLocalFileException;
import com.welvavan.framework.base.exception.SocketReadException;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

public class RollingXorStreamReader extends BaseStreamReader {

	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
	private byte[] buffer;
	private InputStream mInputStream;

	private Sink sink;
	private int key0 = 0;
	private int key1 = 0;
	private int key2 = 186;
	private int key3 = 252;

	/**
	 * With an offset of 8000 only the next 192 bytes are XORed; with 8192 or more, none are.
	 */
	public RollingXorStreamReader(ByteArrayPool pool, long offsetFileOrigin) {
		super(pool);
		streamPosition = offsetFileOrigin;
	}

	private long streamPosition;

	// 重写Read，同样是向缓冲区读数据，但是这次要进行异或处理
	@Override
	public void transfer(InputStream in, Sink out, ReadCallback uiCallback) throws SocketReadException,
																																	WriteLocalFileException {
		buffer = pool.getBuf(DEFAULT_BUFFER_SIZE);
		int count;
		mInputStream = in;
		sink = out;

		while (true) {
			try {
				count = in.read(buffer);
			} catch (IOException e) {
				throw new SocketReadException(e);
			}

			if (count == -1) {
				break;
			}

			recordProgress(count);

			int progress = 0;

			// Inside the XOR range, bytes go out in chunks ending on a multiple of 4, so each
			// chunk starts at key index streamPosition % 4.
			while (progress < count) {
				if (streamPosition < DEFAULT_BUFFER_SIZE) {
					// Fewer than 4 bytes left in this read are XORed with indices (streamPosition
					// + index) % 4; at position 10, three bytes use 2, 3 and 0, and the next read
					// realigns.
					if (count - progress < 4) { // the 4 key bytes flowed in next time, simply xor bytes that are flowed
																			// in once
						byte[] decodeBuffer = new byte[(int) (count - progress)];
						for (int index = 0; index < decodeBuffer.length; ++index) {
							decodeBuffer[index] = (byte) (buffer[progress++] ^ keyByteAt((int) ((streamPosition + index) % 4)));
						}

						streamPosition += decodeBuffer.length;

						try {
							out.write(decodeBuffer, 0, decodeBuffer.length);
						} catch (IOException e) {
							throw new WriteLocalFileException(e);
						}
						continue;
					}

					// At position 6, offset 2 gives a 2-byte chunk with key indices 2 and 3; later
					// chunks start at index 0.
					int offset = (int) (streamPosition % 4);

					byte[] decodeBuffer = new byte[4 - offset];

					for (int index = 0; index < decodeBuffer.length; ++index) {
						decodeBuffer[index] = (byte) (buffer[progress++] ^ keyByteAt(index + offset));
					}

					streamPosition += decodeBuffer.length;

					try {
						out.write(decodeBuffer, 0, decodeBuffer.length);
					} catch (IOException e) {
						throw new WriteLocalFileException(e);
					}

					continue;
				}

				// Past the XOR range, the rest of a partly XORed read is copied unchanged; a read
				// wholly past it goes straight from the pooled buffer.
				if (progress != 0) { // a part arr was deal by xor
					byte[] decodeBuffer = new byte[count - progress];
					for (int index = 0; index < decodeBuffer.length; ++index) {
						decodeBuffer[index] = buffer[progress++];
					}

					streamPosition += count;

					try {
						out.write(decodeBuffer, 0, decodeBuffer.length);
					} catch (IOException e) {
						throw new WriteLocalFileException(e);
					}
				} else {
					streamPosition += count;
					progress += count;

					try {
						out.write(buffer, 0, count);
					} catch (IOException e) {
						throw new WriteLocalFileException(e);
					}
				}
			}

			// Progress is reported per read, after all of its bytes are written.
			if (uiCallback != null) {
				uiCallback.onProgress(count);
			}
		}

		if (uiCallback != null) {
			uiCallback.end();
		}
	}

	@Override
	public void close() throws IOException {
		sink.flush();
		sink.close();
		sink = null;
		pool.returnBuf(buffer);
		mInputStream.close();
		mInputStream = null;
	}

	/**
	 * Maps 0 to 3 to the four key bytes; callers only pass indices in that range.
	 */
	private byte keyByteAt(int index) {
		byte keyByte;
		switch (index) {
		case 0:
			keyByte = (byte) key0;
			break;
		case 1:
			keyByte = (byte) key1;
			break;
		case 2:
			keyByte = (byte) key2;
			break;
		default:
			keyByte = (byte) key3;
			break;
		}

		return keyByte;
	}
}
