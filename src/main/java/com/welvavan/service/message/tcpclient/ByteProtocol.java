/*
 * Builds outgoing packets as a 12-byte header of three big-endian ints (payload length, protocol
 * id, version) followed by the content string's bytes.
 */
package com.welvavan.service.message.tcpclient;

public class ByteProtocol {

	public static final int PACKET_HEAD_LENGTH = 12;

    private int PacketLen;
    private int ProtocolId;
    private int Version;
    private String content;
    
   
  public byte[] getMessageData(){
	  // Uses the platform default charset, so the lengths below count bytes, not characters.
	  byte[] data = content.getBytes();
      int PacketSize = data.length + PACKET_HEAD_LENGTH;

      // PacketLen holds the payload length only, without the header: for content "test" it is 4
      // and the packet is 16 bytes.
      PacketLen = data.length;

      byte[] packet = new byte[PacketSize];
      int pos = 0;
      intToBytes(PacketLen, packet, pos);
      pos += 4;
      intToBytes(ProtocolId, packet, pos);
      pos += 4;
      intToBytes(Version, packet, pos);
      pos += 4;
      System.arraycopy(data, 0, packet, pos, data.length);

      return packet;
	}
  
  /**
   * Writes n most significant byte first, so 258 becomes bytes 00 00 01 02 at offset.
   */
  public static void intToBytes(int n, byte[] array, int offset)  
  {  
      array[offset + 3] = (byte)(n & 0xFF);  
      array[offset + 2] = (byte)(n >> 8 & 0xFF);  
      array[offset + 1] = (byte)(n >> 16 & 0xFF);  
      array[offset + 0] = (byte)(n >> 24 & 0xFF);  
  }  
    
  /**
   * Reverses intToBytes, and masking with 0xFF stops a byte such as 0x80 from sign-extending into
   * the higher bits.
   */
  public static int bytesToInt(byte[] array, int offset) {  
        int ret = 0;  
        ret |= (array[offset + 0] & 0xFF) << 24;  
        ret |= (array[offset + 1] & 0xFF) << 16;  
        ret |= (array[offset + 2] & 0xFF) << 8;  
        ret |= (array[offset + 3] & 0xFF) << 0;  
        return ret;  
  } 

	public int getPacketLen() {
		return PacketLen;
	}

	public void setPacketLen(int packetLen) {
		PacketLen = packetLen;
	}

	public int getProtocolId() {
		return ProtocolId;
	}

	public void setProtocolId(int protocolId) {
		ProtocolId = protocolId;
	}

	public int getVersion() {
		return Version;
	}

	public void setVersion(int version) {
		Version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
  
}
