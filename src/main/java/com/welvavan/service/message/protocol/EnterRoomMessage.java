/*
 * Builds the room-entry request with protocol SOCKET_ENTER_ROOM through messageWithKey; the key
 * and room id can be changed through their setters before serialization.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONException;
import org.json.JSONObject;

// C->S
// string	_key		密钥 
// int64	roomid		房间id
public class EnterRoomMessage extends BaseMessage
{
	private String key;
	private long roomid;
	
	private EnterRoomMessage(String key, long roomid)
	{
		setProtocolId(SOCKET_ENTER_ROOM);
		
		setKey(key);
		setRoomid(roomid);
	}
	
	public static BaseMessage messageWithKey(String key, long roomid)
	{
		BaseMessage msg = new EnterRoomMessage(key, roomid);
		return msg;
	}
	
	public String getKey() 
	{
		return key;
	}

	public void setKey(String key) 
	{
		this.key = key;
	}

	public long getRoomid() 
	{
		return roomid;
	}

	public void setRoomid(long roomid) 
	{
		this.roomid = roomid;
	}	
	
	@Override
	public String getJsonString()
	{
		JSONObject json = new JSONObject();
		try 
		{
			// A null key leaves out "_key" entirely, because JSONObject.put with a null value
			// removes the mapping.
			json.put("_key", getKey());
			json.put("roomid", roomid);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json.toString();
	}
}
