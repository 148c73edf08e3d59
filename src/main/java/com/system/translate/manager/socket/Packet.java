package com.system.translate.manager.socket;

import com.welvavan.logger.Logger;

import java.util.ArrayList;

/**
 * @brief packet implement
 */
public class Packet {

	public static final short CMD_CONNECT = 0x1101; // 连接服务器
	public static final short CMD_ACK = 0x2101;

	/**
	 * Initial buffer size.
	 */
	public static final int INITIAL_BUFFER_SIZE = 1024;

	public static final int MAX_BUFFER_SIZE = 8192;

	/**
	 * packet grow step, must not be 0.
	 */
	public static final int GROW_STEP = INITIAL_BUFFER_SIZE;

	/**
	 * define the empty string is string ""
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * header length, it include: 2b magic "FC", 2b length, 2b command
	 */
	public static final int HEADER_LENGTH = 6;
	public static final int TAIL_LENGTH = 2;

	/**
	 * the packet max size.
	 */
	public static final int MAX_PACKET_LENGTH = 16 * 1024;

	/**
	 * the packet data.
	 */
	public byte[] buffer = new byte[INITIAL_BUFFER_SIZE];

	/**
	 * position for next write data.
	 */
	public int position;

	/**
	 * the total length of the packet that was read.
	 */
	public int readLength;

	/**
	 * the packet command id.
	 */
	public short cmd;

	/**
	 * encode and decode tool
	 */
	public PacketCoder coder = new PacketCoder();

	/**
	 * Pooled packets are never removed from the list. A packet is handed out again only after
	 * recycle() clears inUse, and it keeps any buffer it grew.
	 */
	public boolean inUse;
	private static ArrayList<Packet> list = new ArrayList<Packet>();
	private static byte[] poolLock = new byte[0];

	private Packet() {
		recycle();
	}

	public static Packet obtain() {
		synchronized (poolLock) {
			Packet packet;
			for (int i = 0, size = list.size(); i < size; i++) {
				packet = list.get(i);
				if (packet.inUse == false) {
					packet.inUse = true;
					return packet;
				}
			}
			packet = new Packet();
			packet.reset();
			list.add(packet);
			packet.inUse = true;
			return packet;
		}
	}

	public void recycle() {
		synchronized (poolLock) {
			reset();
		}
	}

	private void reset() {
		position = 0;
		readLength = 0;
		inUse = false;
	}

	/**
	 * 返回缓存的长度
	 */
	public int getLength() {
		return position;
	}

	/**
	 * 扩容时使用的临时缓存和增长量
	 * 
	 * */
	public byte[] tempBuffer;
	public int newSize;

	/**
	 * 按GROW_STEP的整数倍扩大缓存,至少增加size个字节
	 */
	private void ensureCapacity(int size) {
		// Growth is the smallest multiple of GROW_STEP that is at least size. For example, size
		// 1500 gives newSize 2048, so a 1024-byte buffer becomes 3072. Only the first position
		// bytes are copied.
		newSize = GROW_STEP;
		while (newSize < size) {
			newSize += GROW_STEP;
		}

		tempBuffer = new byte[buffer.length + newSize];
		System.arraycopy(buffer, 0, tempBuffer, 0, position);
		buffer = tempBuffer;
		tempBuffer = null;
	}

	/**
	 * 数据流操作,向缓存写入byte数据
	 */
	public void write(byte[] data) {
		if (position + data.length > buffer.length)
			ensureCapacity(data.length);
		System.arraycopy(data, 0, buffer, position, data.length);
		position += data.length;
	}

	/**
	 * 数据命令头的组合
	 * */
	public void writeHeader(short _cmd) {
		// Frame layout: 'F','C' at 0-1, length at 2, cmd at 4, body from 6, and 'H','H' at the
		// end. Call writeHeader, then write the body, then writeTail.
		cmd = _cmd;
		position = 6;
		buffer[0] = 'F';
		buffer[1] = 'C';
		coder.encodeShort(cmd, buffer, 4);
		Logger.i(this, "send cmd:" + cmd);
	}

	/**
	 * 数据命令尾部的组合
	 * */
	public void writeTail() {
		// append the tail and write the packet size at offset 2.
		if (position + 2 > buffer.length)
			ensureCapacity(2);
		// the buffer grows only when fewer than two bytes are still free.
		buffer[position] = 'H';
		buffer[position + 1] = 'H';
		position += 2;
		
		// The length covers header, body and tail. For example, a 10-byte body gives 6 + 10 + 2 =
		// 18.
		coder.encodeInt(position, buffer, 2);
	}

	/**
	 * 获取缓存的数据
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public void setReadInfo(short _cmd, int length) {
		cmd = _cmd;
		readLength = length;
	}

	/**
	 * 获取数据的命令标识id
	 * */
	public int getCmd() {
		return (int) cmd;
	}

	/**
	 * 获取缓存的数据长度
	 */
	public int getReadLength() {
		return readLength;
	}
	
	public byte[] getBody() {
		// Expects readLength of at least 8. For example, readLength 18 yields the 10 bytes
		// starting at offset 6.
		byte[] tmpbuffer = new byte[readLength - HEADER_LENGTH
		                                     - TAIL_LENGTH];
		System.arraycopy(buffer, HEADER_LENGTH, tmpbuffer, 0, readLength - HEADER_LENGTH - TAIL_LENGTH);
		return tmpbuffer;
	}
	
	public Packet copy() {
		Packet packet = Packet.obtain();
		packet.position = position;
		packet.readLength = readLength;
		packet.cmd = cmd;
		// a pooled packet may hold a smaller buffer than this one
		if (packet.buffer.length < position) {
			packet.buffer = new byte[buffer.length];
		}
		// cmd and readLength are carried over, but only the first position bytes are copied.
		System.arraycopy(buffer, 0, packet.buffer, 0, position);
		return packet;
	}


}
