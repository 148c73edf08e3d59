/*
 * Holds one queued ContentMessage together with its last send time in milliseconds, where zero
 * means not yet sent, and a retry count.
 */
package com.welvavan.service.message.manager.task;

import com.welvavan.service.message.protocol.ContentMessage;

public class Task 
{
	private ContentMessage data;
	private long sendTime;
	private int retry = 0;
	
	public Task(ContentMessage data)
	{
		setData(data);
		sendTime = 0;
	}
	
	/**
	 * Counts one retry and clears sendTime so the next pass sends again; the first call returns 1.
	 */
	public int retry()
	{
		sendTime = 0;
		retry++;
		return retry;
	}
	
	public long getSendTime()
	{
		return sendTime;
	}
	
	public void setSendTime(long sendTime)
	{
		this.sendTime = sendTime;
	}

	public ContentMessage getData() 
	{
		return data;
	}

	public void setData(ContentMessage data) 
	{
		this.data = data;
	}
}
