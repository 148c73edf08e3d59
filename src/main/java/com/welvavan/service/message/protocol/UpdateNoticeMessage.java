/*
 * Builds the notice-update request, SOCKET_UPDATE_NOOTICE_REQ, with an empty body, so only the
 * 12-byte header is sent.
 */
package com.welvavan.service.message.protocol;

// 请求更新房间内公告
public class UpdateNoticeMessage extends BaseMessage 
{
	private UpdateNoticeMessage()
	{
		setProtocolId(SOCKET_UPDATE_NOOTICE_REQ);
	}
	
	public static BaseMessage message()
	{
		return new UpdateNoticeMessage();
	}

	@Override
	public String getJsonString() {
		return "";
	}

 
}
