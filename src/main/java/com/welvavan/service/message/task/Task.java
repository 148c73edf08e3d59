/*
 * Wraps one outgoing ContentMessage with a retry count and a send time, and both the constructor
 * and retry reset the send time to 0.
 */
package com.welvavan.service.message.task;

import com.welvavan.service.message.protocol.ContentMessage;

public class Task {
	private int retry = 0;			// 尝试的次数
	
	private long sendTime;
	private ContentMessage data;// 尝试的数据
	
	
	public Task(ContentMessage data)
	{
		setData(data);
		setSendTime(0);
	}
	
	public int retry()
	{
		setSendTime(0);
		// The count is returned after the increment, so the first retry returns 1.
		retry++;
		return retry;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
	
	public ContentMessage getData() {
		return data;
	}

	public void setData(ContentMessage data) {
		this.data = data;
	}

	
	
}
