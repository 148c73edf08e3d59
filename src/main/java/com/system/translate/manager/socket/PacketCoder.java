package com.system.translate.manager.socket;

/**
 * Big-endian coding of the 2-byte header fields of a Packet: the length at offset 2 and the
 * command at offset 4.
 */
public class PacketCoder {

	public void encodeShort(short value, byte[] buffer, int offset) {
		buffer[offset] = (byte) (value >> 8);
		buffer[offset + 1] = (byte) value;
	}

	/**
	 * The length field is 2 bytes wide; packets never exceed Packet.MAX_PACKET_LENGTH.
	 */
	public void encodeInt(int value, byte[] buffer, int offset) {
		encodeShort((short) value, buffer, offset);
	}

	public short readShort(byte[] buffer, int offset) {
		return (short) (((buffer[offset] & 0xFF) << 8) | (buffer[offset + 1] & 0xFF));
	}
}
