/*
 * Runs one background thread, started by the constructor, that sleeps in 10-second steps while
 * stopped and otherwise calls runTask over and over until interrupted; start and stop flip the
 * shared flag.
 */
package com.welvavan.service.message.manager.messageQueue;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseQueueProcess implements Runnable 
{
	private AtomicBoolean isStop = new AtomicBoolean(true);
	
	
	public BaseQueueProcess()
	{
		new Thread(this).start();
	}
	
	public void start()
	{
		isStop.set(false);
	}
	
	public void stop()
	{
		isStop.set(true);
	}
	
	@Override
	public void run() 
	{
		while (!Thread.currentThread().isInterrupted()) 
		{
			if (isStop.get()) 
			{
				// The sleep is not cut short, so runTask can begin up to 10 seconds after start is
				// called.
				SystemClock.sleep(10000);
				continue;
			}
			runTask();
		}
	}

	public abstract void runTask();
}
