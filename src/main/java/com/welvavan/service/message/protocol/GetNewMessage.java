/*
 * Builds the new-messages request with protocol SOCKET_GET_NEW_MESSAGE, sending the given id as
 * {"msgid": id}.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNewMessage extends BaseMessage
{
	private long maxMsgid;

	private GetNewMessage(long maxmsgid)
	{
		setProtocolId(SOCKET_GET_NEW_MESSAGE);
		
		maxMsgid = maxmsgid;
	}
	
	public static BaseMessage messageWithID(long maxmsgid)
	{
		BaseMessage msg = new GetNewMessage(maxmsgid);
		return msg;
	}
	
	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		try 
		{
			// The field is named maxMsgid, but the value is written under the key "msgid".
			json.put("msgid", maxMsgid);
			
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	public long getMaxMsgid() 
	{
		return maxMsgid;
	}

	public void setMaxMsgid(long maxMsgid) 
	{
		this.maxMsgid = maxMsgid;
	}
	

}
