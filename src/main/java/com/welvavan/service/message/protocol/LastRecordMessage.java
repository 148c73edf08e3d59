/*
 * Builds the last-records request, SOCKET_LAST_MESSAGE; unlike the empty-body messages, its body
 * is the two-byte JSON {}, so the length field is 2.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONObject;

// 拉取最后几条消息记录
public class LastRecordMessage extends BaseMessage
{
	private LastRecordMessage()
	{
		setProtocolId(SOCKET_LAST_MESSAGE);
	}
	
	public static BaseMessage message()
	{
		return new LastRecordMessage();
	}

	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		return json.toString();
	}
}
