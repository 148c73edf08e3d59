/*
 * Builds the remove-manager request in the same way as the add request, but with protocol
 * SOCKET_MANAGER_REQUEST_REMOVE_REQ; its body is {"userid": id}.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONException;
import org.json.JSONObject;

// 请求删除管理员
public class RemoveManagerMessage extends BaseMessage
{
	private long userid;
		
	private RemoveManagerMessage(long userId)
	{
		setProtocolId(SOCKET_MANAGER_REQUEST_REMOVE_REQ);
		setUserId(userId);
	}
	
	public void setUserId(long userid) 
	{
		this.userid = userid;
	}
	
	public static BaseMessage message(long userid)
	{
		return new RemoveManagerMessage(userid);
	}

	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("userid", userid);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
