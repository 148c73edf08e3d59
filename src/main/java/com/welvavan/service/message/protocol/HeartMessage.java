/*
 * Builds the heartbeat, SOCKET_HEART_TYPE, with an empty body, so the packet is only the 12-byte
 * header.
 */
package com.welvavan.service.message.protocol;

// C->S
public class HeartMessage extends BaseMessage
{
		
	private HeartMessage()
	{
		setProtocolId(SOCKET_HEART_TYPE);
	}
	
	public static BaseMessage message()
	{
		BaseMessage msg = new HeartMessage();
		return msg;
	}
	
	@Override
	public String getJsonString()
	{
 
		return "";
	}
}
