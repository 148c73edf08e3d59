/*
 * Runs a repeating heartbeat on a java.util.Timer. Every tick sends a heartbeat packet over the
 * shared socket and posts HeartFialedEvent on EventBus when the send fails or nothing has come in
 * for too long. startHeart resets the socket's last-received time and schedules the task;
 * stopHeart cancels the timer.
 */
package com.welvavan.service.message.manager;

import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.message.protocol.BaseMessage;
import com.welvavan.service.message.protocol.HeartMessage;
import com.welvavan.service.message.tcpclient.TcpClientSocket;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class HeartManager
{
	private final int HEART_TIME = 10000;
	private Timer heartTask;
	private TimerTask task;
	
	public void startHeart()
	{
        heartTask = new Timer();
		task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Any error in a tick is swallowed so the Timer thread survives, since an uncaught
				// exception would end the Timer.
				try
				{
					heartTask(); 
				} 
				catch (Throwable e)
				{
				}
			}
		
		};
		
		TcpClientSocket.shareInstance().setLastRecvPacketTime(System.currentTimeMillis());
		// The first tick comes after HEART_TIME, then one every HEART_TIME, both 10000 ms.
		heartTask.schedule(task, HEART_TIME, HEART_TIME);
        HLog.info("heart", "begin heart beat....");
	}
	
	public void stopHeart()
	{
		if (heartTask != null)
		{
			heartTask.cancel();
			heartTask = null;
		}
        HLog.info("heart", "stop heart beat....");
	}
	
	private long heartTask()
	{
        HLog.info("heart", "heartTask()");

        BaseMessage msg = HeartMessage.message();
        byte[] data = msg.getMessageData();
        if (!TcpClientSocket.shareInstance().send(data))
        {
            HLog.info("heart", "heart failed");
            EventBus.getDefault().post(new HeartFialedEvent());
   	 	}    
        else
   	 	{
	        long currTime = System.currentTimeMillis();
	        long distTime = currTime - TcpClientSocket.shareInstance().getLastRecvPacketTime();
	        String szlog = String.format(Locale.getDefault(), "heart packet send finished %d %d %d", currTime, TcpClientSocket.shareInstance().getLastRecvPacketTime(), distTime);
	        HLog.info("heart", szlog);
	        // This allows 2000 ms of slack over the interval. With nothing received since
	        // startHeart, the tick at 10000 ms sees a gap of 10000 and passes, while the tick at
	        // 20000 ms sees 20000 > 12000 and fails.
	        if (distTime > HEART_TIME + 2000)
	        {
	            HLog.info("heart", "heart timeOut");
	            EventBus.getDefault().post(new HeartFialedEvent());
	        }
        }
        
        return HEART_TIME;
	}
	
    public static class HeartFialedEvent
    {
    }
}
