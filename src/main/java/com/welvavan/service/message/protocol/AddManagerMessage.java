/*
 * Builds the add-manager request with protocol SOCKET_MANAGER_REQUEST_REQ and the JSON body
 * {"userid": id}; instances come only from the static message factory because the constructor is
 * private.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONException;
import org.json.JSONObject;

// 申请管理员
public class AddManagerMessage extends BaseMessage
{
	private long userid;
		
	private AddManagerMessage(long userId)
	{
		setProtocolId(SOCKET_MANAGER_REQUEST_REQ);
		setUserId(userId);
	}

	public void setUserId(long userid) 
	{
		this.userid = userid;
	}
	
	public static BaseMessage message(long userid)
	{
		return new AddManagerMessage(userid);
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
