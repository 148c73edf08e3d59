/*
 * Sends queued chat content messages one at a time on the base class's worker thread, with one
 * pass every 200 ms. The head of a TaskQueue becomes the current task and stays there until
 * popContentMessage or removeContentMessage drops it. Text (mtype 1) is written to the TCP socket
 * and resent every 2 s until it is dropped or runs out of retries. Media first uploads its local
 * file through one shared UploadFileRequest, whose callbacks either swap in the returned URL or
 * count a retry. Upload success and send failure are reported as events through EventNotifyCenter.
 */
package com.welvavan.service.message.manager.messageQueue;

import android.os.SystemClock;
import android.util.Log;

import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.other.UploadFileRequest;
import com.welvavan.module.HttpEvent;
import com.welvavan.service.message.manager.task.Task;
import com.welvavan.service.message.manager.task.TaskQueue;
import com.welvavan.service.message.protocol.BaseMessage;
import com.welvavan.service.message.protocol.ContentMessage;
import com.welvavan.service.message.protocol.content.ContentBase;
import com.welvavan.service.message.protocol.content.ContentImage;
import com.welvavan.service.message.protocol.content.ContentVoice;
import com.welvavan.service.message.tcpclient.TcpClientSocket;
import com.welvavan.utils.UtilsFile;

import java.util.List;

public class ContentMessageQueue 
	extends BaseQueueProcess
	implements OnResponseListener
{
	/**
	 * Cap on text resends: retry() counts 1 to 9 each trigger a resend, so there is one first send
	 * plus nine resends, and count 10 raises the failure event instead.
	 */
	private final int MAX_TASK_TEXT_PROCESS = 10;
	/**
	 * Cap on media uploads: the failure event fires only once the count exceeds 5, which is on the
	 * sixth failed upload.
	 */
	private final int MAX_TASK_MEDIA_PROCESS = 5;
	
	private TaskQueue messageQueue = new TaskQueue();
	/**
	 * One request object serves every media task, so a reply is credited to whichever task is
	 * current when it arrives.
	 */
	private UploadFileRequest uploadFileRequest = new UploadFileRequest();
	
	public ContentMessageQueue()
	{
		uploadFileRequest.setOnResponseListener(this);
	}
	
	public void pushContentMessage(ContentMessage msg)
	{
		messageQueue.addTask(new Task(msg));
	}
	
	public void popContentMessage()
	{
		// Drops the current task so that the next pass promotes the new head; it does nothing when
		// no task is current.
		messageQueue.finishTask();
	}
	
	public void removeContentMessage(long msgid)
	{
		messageQueue.removeTask(msgid);
	}
	
	/* (non-Javadoc)
	 * @see com.welvavan.service.message.manager.messageQueue.BaseQueueProcess#start()
	 */
	@Override
	public void start() 
	{
		super.start();
	}

	public void clear()
	{
		messageQueue.clear();
	}
	
	public List<Task> getTaskList()
    {
    	// Returns TaskQueue's live backing list, not a copy.
    	return messageQueue.getTaskList();
    }
	
	/* (non-Javadoc)
	 * @see com.welvavan.service.message.manager.messageQueue.BaseQueueProcess#runTask()
	 */
	@Override
	public void runTask() 
	{
		Task task = messageQueue.getCurrentTask();
		if(null == task)
		{
			// With no current task, the head is promoted, or null comes back when the queue is
			// empty.
			task = messageQueue.getNextTask();
		}
		
		task = messageQueue.getCurrentTask();
		if(null != task)
		{
			int mtype = task.getData().getContent().getMtype();
			// 1: 文本消息, 其余为媒体消息
			if(mtype == 1)
			{
				processTextTask(task);
			}
			else
			{
				processMediaTask(task);
			}
		}
		
		// Throttles the loop, so the 2000 ms resend check is accurate only to about 200 ms.
		SystemClock.sleep(200);
	}
	
	private void processTextTask(Task task)
	{
		// Zero means not yet sent: either a fresh task or one just reset by retry().
		long sendTime = task.getSendTime();
		if( sendTime == 0)
		{
			Log.i("ContentQueueProcess", "发送首次");
			task.setSendTime(System.currentTimeMillis());
			
			TcpClientSocket.shareInstance().send(task.getData().getMessageData());
		}
		else if(System.currentTimeMillis() - sendTime > 2000)
		{
			// Reached once more than 2000 ms have passed since the last send; for example, a
			// message sent at t=0 and checked at t=2200 gets count 1 and is resent.
			int i = task.retry();
			if( i < MAX_TASK_TEXT_PROCESS)
			{
				Log.i("ContentQueueProcess", "发送重试 " + Integer.toString(i));
				task.setSendTime(System.currentTimeMillis());
				
				TcpClientSocket.shareInstance().send(task.getData().getMessageData());
			}
			else
			{
				sendMessageFail(task);
			}
		}
	}
	
	private void processMediaTask(Task task)
	{
		// Acts only while sendTime is 0, which is on the first pass, after a failed upload's
		// retry(), or after a successful upload resets it; otherwise it waits for the upload
		// callback.
		if(null != task && task.getSendTime() == 0)
		{
			task.setSendTime(System.currentTimeMillis());

			String url = getMediaFile(task.getData().getContent());
			if(UtilsFile.isExist(url))
			{
				UploadFile(url);
			}
			else
			{
				// When no file exists at the path, the message itself goes out over the socket
				// without an upload.
				TcpClientSocket.shareInstance().send(task.getData().getMessageData());
			}
		}
	}
	
	private String getMediaFile(ContentBase content)
	{
		// Stays empty for mtypes other than 2 and 5.
		String filename = "";
		int mtype = content.getMtype();
		
		// 2: 图片, 5: 语音
		switch(mtype)
		{
		case 2:
		{
			ContentImage img = (ContentImage)content;
			filename = img.getImage();
		}
			break;
		case 5:
		{
			ContentVoice voice = (ContentVoice)content;
			filename = voice.getAudioUrl();
		}
			break;
		}
		
		return filename;
	}
	
	/**
	 * Writes the URL into the same field that getMediaFile reads, so both the serialized message
	 * and the next path check use it; other mtypes are left unchanged.
	 */
	private void setMediaFile(ContentBase content, String url)
	{
		int mtype = content.getMtype();
		
		switch(mtype)
		{
		case 2:
		{
			ContentImage img = (ContentImage)content;
			img.setImage(url);
		}
			break;
		case 5:
		{
			ContentVoice voice = (ContentVoice)content;
			voice.setAudioUrl(url);
		}
			break;
		}
	}
	
	private void UploadFile(String filename)
	{
		uploadFileRequest.setFilename(filename);
		uploadFileRequest.executePost();
	}
	
	private void retyMediaTask(Task task)
	{
		if(null != task)
		{
			// retry() also clears sendTime, so the next pass uploads the file again.
			int i = task.retry();
			Log.i("发送图片消息", "发送图片->上传重试 " + Integer.toString(i));
			if( i > MAX_TASK_MEDIA_PROCESS )
			{
				sendMessageFail(task);
			}
			Log.i("发送图片消息", "上传次数 " + Integer.toString(i));
		}
	}
	
	private void onSucessUploadMedia(Task task, String url)
	{
		setMediaFile(task.getData().getContent(), url);
		
		// Reports success with the upload event id and the message JSON, which now holds the
		// returned URL.
		EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 1023, 
				BaseMessage.HTTP_UPLOAD_VOICE_EVENT, task.getData().getJsonString());
		
		// Makes processMediaTask handle the task again on the next pass, now with the URL in place
		// of the local path.
		task.setSendTime(0);
	}
	
	private void sendMessageFail(Task task)
	{
    	Log.i("发送消息失败", "消息ID" + Long.toString(task.getData().getMsgid()) );
    	
    	EventNotifyCenter.notifyEvent(HttpEvent.ChatEvent.class, 1023, 
    			BaseMessage.SOCKET_SEND_MESSAGE_FAIL, task.getData().getJsonString());
	}
	
	@Override
	public void onStart(BaseResponse response) 
	{
		
	}

	@Override
	public void onFailure(BaseResponse response) 
	{
		// Failures are charged to whatever task is current when the callback runs.
		Task task = messageQueue.getCurrentTask();
		if(null != task)
		{
			retyMediaTask(messageQueue.getCurrentTask());
		}
	}

	@Override
	public void onSuccess(BaseResponse response) 
	{
		Task task = messageQueue.getCurrentTask();
		if(null != task)
		{
			// Only status 1 counts as success; any other status is retried like a failure.
			if(response.getStatus() == 1)
			{
				HTUploadInfo info = (HTUploadInfo)response.getData();
				onSucessUploadMedia(task, info.getUrl());
			}
			else
			{
				retyMediaTask(task);
			}
		}
	}
}
