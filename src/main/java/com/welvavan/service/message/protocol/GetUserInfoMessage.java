/*
 * Builds the user-info request with protocol SOCKET_GET_USERINFO, sending the ids as a JSON array
 * under "userids" in the Set's iteration order.
 */
package com.welvavan.service.message.protocol;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoMessage extends BaseMessage
{
	private Set<Long> users;
	
	private GetUserInfoMessage(Set<Long> params)
	{
		setProtocolId(SOCKET_GET_USERINFO);
		// Keeps the caller's Set by reference, so changes made before serialization appear in the
		// body; a null element throws when unboxed in the loop.
		users = params;
	}
	
	public static BaseMessage messageWithUserid(Set<Long> users)
	{
		BaseMessage msg = new GetUserInfoMessage(users);
		return msg;
	}
	
	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		
		try 
		{
			JSONArray jsonStrs = new JSONArray();
			for(long userid:users)
			{
				jsonStrs.put(userid);
			}
			json.put("userids", jsonStrs);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return json.toString();
	}

}
