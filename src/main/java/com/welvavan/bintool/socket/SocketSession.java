/*
 * Frames messages as an 8-byte header, a magic int and then a payload length, followed by the
 * payload. Incoming chunks are split into packets for onPacket, and a partial packet is kept in
 * readBuffer until more bytes arrive. send queues framed data in writeBuffer and asks the selector
 * for write readiness; flush later drains that buffer on the selector thread. attach must run
 * before onRead, send or flush.
 */
package com.welvavan.bintool.socket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public abstract class SocketSession {
	public static final int HEADER_SIZE = 8;
	public static final int WRITE_BUFFER_SIZE = 1024;
	public static final int MAX_PACKET_SIZE = 8192;
	public static final int PACKET_MAGIC = 0x75321458;
	
	private boolean writePending = false;
	private ByteBuffer readBuffer = null;
	private ByteBuffer writeBuffer = null;
	private Selector selector = null;
	private SocketChannel channel = null;
	
	protected abstract void onOpen();
	protected abstract void onClosed();
	protected abstract void onPacket(ByteBuffer buff);
	
	public void attach(SocketChannel socketChannel, Selector slct) {
		channel = socketChannel;
		selector = slct;
		readBuffer = ByteBuffer.allocate(MAX_PACKET_SIZE);
		writeBuffer = ByteBuffer.allocate(WRITE_BUFFER_SIZE);
		readBuffer.clear();
		writeBuffer.clear();
		onOpen();
	}
	
	public void close() throws IOException {
		if (channel != null) {
			channel.close();
		}
		channel = null;
		onClosed();
	}
	
	public void flush() throws IOException {
		if (channel != null) {
			synchronized (writeBuffer) {
				SelectionKey key = channel.keyFor(selector);
				// Write interest is cleared first and set again only when a partial write leaves
				// bytes behind.
				key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
                if (writePending && writeBuffer.position() > 0) {
    				writeBuffer.flip();
    				channel.write(writeBuffer);
    				writeBuffer.compact();
    				if (writeBuffer.position() > 0) {
    					key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
    				} else {
    					writePending = false;
    				}
                }
			}
		}
	}

	private void parsePackets(ByteBuffer buff) {
		// A bad magic or a length outside 0..MAX_PACKET_SIZE drops all remaining bytes, while a
		// short body rewinds to the header so it is kept. For example, 18 bytes holding a header
		// with length 10 give one 10-byte packet and leave nothing over.
		while (buff.remaining() > HEADER_SIZE) {
			buff.mark();
			// Check the magic
			int magic = buff.getInt();
			if (magic != PACKET_MAGIC) {
				buff.position(buff.limit());
				break;
			}
			
			int nPackSize = buff.getInt();
			if (nPackSize < 0 || nPackSize > MAX_PACKET_SIZE) {
				buff.position(buff.limit());
				break;
			}
			
			if (nPackSize > buff.remaining()) {
				buff.reset();
				break;
			}
			
			// The read-only view is limited to this payload and shares the caller's bytes, which
			// the server reuses on its next read.
			ByteBuffer packBuff = buff.asReadOnlyBuffer();
			packBuff.limit(packBuff.position() + nPackSize);
			onPacket(packBuff);
			
			buff.position(buff.position() + nPackSize);
		}
	}
	
	public void onRead(ByteBuffer buff) throws IOException {
		if (readBuffer.position() == 0) {
			parsePackets(buff);
		}
		
		if (buff.remaining() == 0) {
			return;
		}
		
		// If the leftover does not fit after the bytes already pending, both the pending and the
		// incoming bytes are dropped.
		if (readBuffer.remaining() < buff.remaining()) {
			readBuffer.clear();
			return;
		}
		
		readBuffer.put(buff);
		if (readBuffer.position() < HEADER_SIZE) {	// Still not enough header
			return;
		}
		
		ByteBuffer tmpPack = readBuffer.asReadOnlyBuffer();
		tmpPack.flip();
		parsePackets(tmpPack);
		if (tmpPack.remaining() == 0) {
			readBuffer.clear();
		} else {
			byte[] tmpBuff = new byte[tmpPack.remaining()];
			tmpPack.get(tmpBuff);
			readBuffer.clear();
			readBuffer.put(tmpBuff);
		}
	}
	
	public void send(ByteBuffer buff) {
		try {
			synchronized (writeBuffer) {
				int nBuffSize = buff.remaining();
				// Returns silently unless the payload plus its header fits: an empty 1024-byte
				// buffer takes a 1016-byte payload exactly, but not 1017 bytes.
				if (writeBuffer.remaining() - nBuffSize < HEADER_SIZE) {
					return;
				}
				writeBuffer.putInt(PACKET_MAGIC);
				writeBuffer.putInt(nBuffSize);
				writeBuffer.put(buff);
				writePending = true;
				SelectionKey key = channel.keyFor(selector);
				key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
			}
			// wakeup makes a blocked select() pick up the new write interest.
			selector.wakeup();
		} catch (Exception e) {
		}	
	}
}
