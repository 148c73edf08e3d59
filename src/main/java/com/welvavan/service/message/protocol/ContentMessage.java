/*
 * Builds the chat content message with protocol SOCKET_SEND_MESSAGE and the JSON body {"msgid":
 * id, "content": content JSON}; a Task carries it through ContentMessageQueue.
 */
package com.welvavan.service.message.protocol;

import com.welvavan.service.message.protocol.content.ContentBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentMessage extends BaseMessage
{
	private long msgid;
	private ContentBase content;
	
	private ContentMessage(ContentBase content)
	{
		setProtocolId(SOCKET_SEND_MESSAGE);
		this.content = content;
		// Ids come from the creation time in milliseconds, and TaskQueue.removeTask removes every
		// task that shares an id.
		msgid = System.currentTimeMillis();
	}
	
	public static BaseMessage messageWithContent(ContentBase content)
	{
		ContentMessage msg = new ContentMessage(content);
		return msg;
	}

	@Override
	public String getJsonString() 
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("msgid", msgid);
			json.put("content", content.toJson());
		} catch (JSONException e) 
		{
			// If toJson or put throws, the trace is printed and the body keeps only the keys added
			// so far.
			e.printStackTrace();
		}
		return json.toString();
	}

	public long getMsgid() 
	{
		return msgid;
	}

	public void setMsgid(long msgid) 
	{
		this.msgid = msgid;
	}

	public ContentBase getContent() 
	{
		return content;
	}

	public void setContent(ContentBase content) 
	{
		this.content = content;
	}
}
