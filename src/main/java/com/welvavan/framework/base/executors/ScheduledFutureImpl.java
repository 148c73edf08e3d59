/*
 * Adapts a FutureTask to the RunnableFuture and ScheduledFuture interfaces. Every Future method
 * delegates to that task, and run executes it on the calling thread. Delay queries are not
 * supported.
 */
package com.welvavan.framework.base.executors;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

/**
 * 持有一个 Handler、由 FutureTask 执行任务的 ScheduledFuture
 */
public class ScheduledFutureImpl<V> implements RunnableFuture<V>, ScheduledFuture<V>
{
	private final Handler mHandler;
	private final FutureTask<V> mTask;

	public ScheduledFutureImpl(Handler handler, Callable<V> callable)
	{
		mHandler = handler;
		mTask = new FutureTask<V>(callable);
	}

	public ScheduledFutureImpl(Handler handler, Runnable runnable, @Nullable V result)
	{
		mHandler = handler;
		// With this form, get returns the given result, which may be null, once run has finished.
		mTask = new FutureTask<V>(runnable, result);
	}

	@Override
	public long getDelay(TimeUnit timeUnit)
	{
		// Throws on every call, so nothing that asks for the remaining delay can use these
		// futures.
		throw new UnsupportedOperationException();
	}

	// 按延迟比较，不支持
	public int compareDelayTo(Delayed delayed)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * FutureTask does the work at most once: a second run, or a run after cancel, does nothing,
	 * and an exception from the work comes out of get as an ExecutionException.
	 */
	@Override
	public void run()
	{
	   //直接运行
		mTask.run();
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		return mTask.cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled()
	{
		return mTask.isCancelled();
	}

	@Override
	public boolean isDone()
	{
		return mTask.isDone();
	}

	@Override
	public V get() throws InterruptedException, ExecutionException
	{
		return mTask.get();
	}

	@Override
	public V get(long timeout, TimeUnit unit)
	  throws InterruptedException, ExecutionException, TimeoutException
	{
		return mTask.get(timeout, unit);
	}

	@Override
	public int compareTo(Delayed o)
	{
		// Always throws through compareDelayTo, so these futures cannot be sorted or held in a
		// DelayQueue.
		return compareDelayTo(o);
	}
}
