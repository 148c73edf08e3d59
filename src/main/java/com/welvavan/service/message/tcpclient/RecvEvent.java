/*
 * Parses a received packet by reading header ints through BaseMessage.bytesToInt and decoding the
 * payload after the 12-byte header into a JSON string.
 */
package com.welvavan.service.message.tcpclient;

import com.welvavan.service.message.protocol.BaseMessage;

import java.io.ByteArrayOutputStream;

public class RecvEvent {
	private int ProtocolId;  // 协议类型
	private String msgJson;  // 消息内容json
	
	
	
	public RecvEvent(byte[] msg)
	{
		ProtocolId = BaseMessage.bytesToInt(msg, 4);
		int packlen = BaseMessage.bytesToInt(msg, 0);
		int available = msg.length - 12;
		// A negative or oversized length is clamped to the bytes present, so a 20-byte packet that
		// claims 50 yields 8 payload bytes.
		if (packlen < 0 || packlen > available)
		{
			packlen = Math.max(0, available);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (packlen > 0)
		{
			bos.write(msg, 12, packlen);
		}
		msgJson = bos.toString();
	}
	public int getProtocolId() {
		return ProtocolId;
	}
	public void setProtocolId(int protocolId) {
		ProtocolId = protocolId;
	}
	public String getMsgJson() {
		return msgJson;
	}
	public void setMsgJson(String msgJson) {
		this.msgJson = msgJson;
	}
	
	
}
