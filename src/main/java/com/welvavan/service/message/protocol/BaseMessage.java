/*
 * Base for the socket protocol messages. Each subclass sets its protocol id in its constructor and
 * supplies a JSON body, and getMessageData frames that body behind a 12-byte header of three
 * big-endian ints: body length, protocol id and version. Also holds the shared id constants; the
 * request classes here each set one of the 21xxx ids on themselves.
 */
package com.welvavan.service.message.protocol;

public abstract class BaseMessage 
{
	public static class BroadcastRType
	{
		public static final int NEW_JOIN_MESSAGE = 1;
		public static final int EXIT_ROOM_MESSAGE = 2;
		public static final int KICK_OUT_MESSAGE = 3;
		public static final int NEW_MSG_NOTICE = 4;
		public static final int ADD_MANAGER = 5;
		public static final int REMOVE_MANAGER = 6;
		public static final int UPDATE_NOTICE = 7;
	}
	
	/**
	 * ContentMessageQueue raises this after any successful media upload, for images as well as
	 * voice.
	 */
	public static final int HTTP_UPLOAD_VOICE_EVENT = 32001;
	
	public static final int SOCKET_HEART_TYPE = 21002;
	public static final int SOCKET_EXIT_TYPE = 21005;
	public static final int SOCKET_OFFLINE_TYPE = 21006;
	public static final int SOCKET_REV_TYPE = 21004;
	
	public static final int SOCKET_ENTER_ROOM = 21001;
	public static final int SOCKET_SEND_MESSAGE = 21003;
	public static final int SOCKET_READ_SEND = 21009;
	public static final int SOCKET_READ_RECV = 21010;
	/**
	 * Shares the value 21005 with SOCKET_EXIT_TYPE, so a switch over ids cannot use both as case
	 * labels.
	 */
	public static final int SOCKET_EXIT_ROOM = 21005;
	public static final int SOCKET_LIST_USER = 21012;
	public static final int SOCKET_LAST_MESSAGE = 21013;
	public static final int SOCKET_GET_NEW_MESSAGE = 21014;
	public static final int SOCKET_KINCK_OUT_MESSAGE = 21015;
	public static final int SOCKET_GET_USERINFO = 21016;
	public static final int SOCKET_UPDATE_NOOTICE_REQ = 21017;
	public static final int SOCKET_MANAGER_REQUEST_REQ = 21019;
	public static final int SOCKET_MANAGER_REQUEST_REMOVE_REQ = 21020;
		
	public static final int SOCKET_HEART_REPLY = 22002;
	public static final int SOCKET_ENTER_ROOM_REPLY = 22001;
	public static final int SOCKET_SEND_MESSAGE_REPLY = 22003;
	public static final int SOCKET_REV_OK = 22004;
	public static final int SOCKET_READ_RECV_OK = 22010;
	@Deprecated
	public static final int SOCKET_KICK_OUT_MESSAGE_REPLY = 22015;  //已经没有这个消通知，
	
	public static final int SOCKET_EXIT_ROOM_REPLY = 22005;
	public static final int SOCKET_LIST_USER_REPLY = 22012;
	public static final int SOCKET_LAST_MESSAGE_REPLY = 22013;
	public static final int SOCKET_GET_NEW_MESSAGE_REPLY = 22014;
	public static final int SOCKET_GET_USERINFO_REPLY = 22016;
	public static final int SOCKET_NOTICE_RECV = 22017;
	public static final int SOCKET_SEND_MSG_TIME_LIMIT = 22018;
	public static final int SOCKET_MANAGER_REQUEST_SUCCESS = 22019;
	public static final int SOCKET_MANAGER_REQUEST_REMOVE_SUCCESS = 22020;
	
	public static final int SOCKET_ENTER_ROOM_ERROR = 23001;
	/**
	 * ContentMessageQueue raises this when a message runs out of retries.
	 */
	public static final int SOCKET_SEND_MESSAGE_FAIL = 23003;
	public static final int SOCKET_LAST_MESSAGE_ERROR = 23013;
	public static final int SOCKET_GET_NEW_MESSAGE_ERROR = 23014;
	public static final int SOCKET_KICK_OUT_MESSAGE_ERROR = 23015;
	public static final int SOCKET_SEND_MSG_TIME_LIMIT_FAIL = 23018;
	public static final int SOCKET_MANAGER_REQUEST_FAIL = 23019;
	public static final int SOCKET_MANAGER_REQUEST_REMOVE_FAIL = 23020;
		
	//包头定长 12
	//int packetlen 	内容的长度
	//int ProtocolId 协议id
	//int version		版本号
	private int PacketLen;
	private int ProtocolId;
	/**
	 * None of the subclasses here call setVersion, so this stays 0 in every header unless a caller
	 * sets it.
	 */
	private int Version;
	
	/**
	 * Three 4-byte ints: length, protocol id and version.
	 */
	public static final int PACKET_HEAD_LENGTH = 12;
	
	
	public byte[] getMessageData()
	{
		// ExitRoom, Heart and UpdateNotice return an empty body, so their packet is only the
		// 12-byte header with length 0.
		String str = getJsonString();
		// getBytes uses the platform default charset (UTF-8 on Android), so the length counts
		// bytes, not characters.
		byte [] content = str.getBytes();
		int PacketSize = PACKET_HEAD_LENGTH + content.length;
		// Counts only the body, not the header; for example, {"userid":5} is 12 bytes, so the
		// packet is 24 bytes and the first int is 12.
		PacketLen = content.length;
		
		byte[] packet = new byte[PacketSize];
		
		intToBytes( PacketLen, packet, 0);
		intToBytes( ProtocolId, packet, 4);
		intToBytes( Version, packet, 8);
		
		System.arraycopy(content, 0, packet, PACKET_HEAD_LENGTH, content.length);
		
		return packet;
	}
	
	public abstract String getJsonString();
	
	/**
	 * Writes n as four big-endian bytes at start..start+3; for example, 21003 (0x520B) becomes 00
	 * 00 52 0B, and b must hold at least start+4 bytes.
	 */
	public static void intToBytes(int n,byte[] b,int start)  
    {                            	
        b[start + 3] = (byte)(n & 0xff);  
        b[start + 2] = (byte)(n >> 8 & 0xff);  
        b[start + 1] = (byte)(n >> 16 & 0xff);  
        b[start + 0] = (byte)(n >> 24 & 0xff);   
    }

    /**
     * Reverses intToBytes; masking with 0xff stops sign extension, so byte 0x8B adds 139 rather
     * than -117.
     */
    public static int bytesToInt(byte b[], int start)
    {  
	    int v = 0;  
	    
	    v |= (b[start + 0] & 0xff) << 24;
	    v |= (b[start + 1] & 0xff) << 16;
	    v |= (b[start + 2] & 0xff) << 8;
	    v |= (b[start + 3] & 0xff) << 0;

	    return v;
    }

	/**
	 * Reflects the last getMessageData call or setPacketLen.
	 */
	public int getPacketLen() 
	{
		return PacketLen;
	}

	public void setPacketLen(int packetLen) 
	{
		PacketLen = packetLen;
	}

	public int getProtocolId() 
	{
		return ProtocolId;
	}

	public void setProtocolId(int protocolId) 
	{
		ProtocolId = protocolId;
	}

	public int getVersion() 
	{
		return Version;
	}

	public void setVersion(int version) 
	{
		Version = version;
	}
}
