package com.welvavan.framework.base.executors;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A piece of work that runs once: getResult does it, then onSuccess (and disposeResult) or
 * onFailure follow. cancel before it starts makes it never run and calls onCancellation.
 */
public abstract class StatefulRunnable<T> implements Runnable
{
	private static final int STATE_CREATED = 0;
	private static final int STATE_STARTED = 1;
	private static final int STATE_CANCELLED = 2;
	private static final int STATE_FINISHED = 3;
	private static final int STATE_FAILED = 4;

	private final AtomicInteger mState = new AtomicInteger(STATE_CREATED);

	@Override
	public final void run()
	{
		if (!mState.compareAndSet(STATE_CREATED, STATE_STARTED))
		{
			return;
		}
		T result;
		try
		{
			result = getResult();
		}
		catch (Exception e)
		{
			mState.set(STATE_FAILED);
			onFailure(e);
			return;
		}
		mState.set(STATE_FINISHED);
		try
		{
			onSuccess(result);
		}
		finally
		{
			disposeResult(result);
		}
	}

	public void cancel()
	{
		if (mState.compareAndSet(STATE_CREATED, STATE_CANCELLED))
		{
			onCancellation();
		}
	}

	protected void onSuccess(T result)
	{
	}

	protected void onFailure(Exception e)
	{
	}

	protected void onCancellation()
	{
	}

	protected void disposeResult(T result)
	{
	}

	protected abstract T getResult() throws Exception;
}
