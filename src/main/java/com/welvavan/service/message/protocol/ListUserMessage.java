/*
 * Builds the member-list request, SOCKET_LIST_USER, whose body is the two-byte JSON {}, so the
 * length field is 2.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONObject;

// 请求聊天室成员列表
public class ListUserMessage extends BaseMessage
{
	private ListUserMessage()
	{
		setProtocolId(SOCKET_LIST_USER);
	}
	
	public static BaseMessage message()
	{
		return new ListUserMessage();
	}
	
	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		return json.toString();
	}
}
