/*
 * Builds the kick-out request with protocol SOCKET_KINCK_OUT_MESSAGE and the body {"userid": id,
 * "days": day}, created through the static message factory.
 */
package com.welvavan.service.message.protocol;

import org.json.JSONException;
import org.json.JSONObject;

// 踢人
public class KickOutMessage extends BaseMessage
{
	// 用户Id
	private long kickUserId;
	/**
	 * Serialized under the key "days", not "day".
	 */
	private int day;
	
	private KickOutMessage(long kickUserId,int day)
	{
		setProtocolId(SOCKET_KINCK_OUT_MESSAGE);
		
		setKickUserId(kickUserId);
		setDay(day);
	}

	public void setKickUserId(long kickUserId) 
	{
		this.kickUserId = kickUserId;
	}
	
	public static BaseMessage message(long kickUserId,int day)
	{
		return new KickOutMessage(kickUserId,day);
	}

	@Override
	public String getJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("userid", kickUserId);
			json.put("days", day);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getDay() {
		return day;
	}
	
}
