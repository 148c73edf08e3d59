/*
 * Builds the room-exit request, SOCKET_EXIT_ROOM, as a header-only packet with an empty body.
 */
package com.welvavan.service.message.protocol;

public class ExitRoomMessage extends BaseMessage
{
	private ExitRoomMessage()
	{
		setProtocolId(SOCKET_EXIT_ROOM);
	}
		
	public static BaseMessage message()
	{
		return new ExitRoomMessage();
	}

	@Override
	public String getJsonString() {
		return "";
	}
}
