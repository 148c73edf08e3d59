package com.welvavan.framework.base.executors;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Executor service that runs its work on the thread of a Handler. Delayed work is posted with
 * the delay; repeating schedules are not supported. quit stops the handler's looper.
 */
public class HandlerExecutor extends AbstractExecutorService implements QuitableScheduledExecutorService
{
	private final Handler mHandler;

	public HandlerExecutor(Handler handler)
	{
		mHandler = handler;
	}

	@Override
	public void execute(Runnable command)
	{
		mHandler.post(command);
	}

	@Override
	public boolean isInHandlerThread()
	{
		return Thread.currentThread() == mHandler.getLooper().getThread();
	}

	@Override
	public void quit()
	{
		mHandler.getLooper().quit();
	}

	@Override
	public void shutdown()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Runnable> shutdownNow()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isShutdown()
	{
		return false;
	}

	@Override
	public boolean isTerminated()
	{
		return false;
	}

	@Override
	public boolean awaitTermination(long timeout, TimeUnit unit)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit)
	{
		ScheduledFutureImpl<Void> future = new ScheduledFutureImpl<Void>(mHandler, command, null);
		mHandler.postDelayed(future, unit.toMillis(delay));
		return future;
	}

	@Override
	public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit)
	{
		ScheduledFutureImpl<V> future = new ScheduledFutureImpl<V>(mHandler, callable);
		mHandler.postDelayed(future, unit.toMillis(delay));
		return future;
	}

	@Override
	public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit)
	{
		throw new UnsupportedOperationException();
	}
}
