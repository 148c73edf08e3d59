package com.welvavan.framework.base.executors;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs its work on another executor, at most maxConcurrency pieces at a time, in the order of
 * its work queue.
 */
public class BaseThreadPoolExecutor extends AbstractExecutorService
{
	private final String mName;
	private final int mMaxConcurrency;
	private final Executor mExecutor;
	private final BlockingQueue<Runnable> mWorkQueue;
	private final AtomicInteger mPendingWorkers = new AtomicInteger(0);
	private final Runnable mWorker = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				Runnable runnable = mWorkQueue.poll();
				if (runnable != null)
				{
					runnable.run();
				}
			}
			finally
			{
				mPendingWorkers.decrementAndGet();
				if (!mWorkQueue.isEmpty())
				{
					startWorkerIfNeeded();
				}
			}
		}
	};

	public BaseThreadPoolExecutor(String name, int maxConcurrency, Executor executor, BlockingQueue<Runnable> workQueue)
	{
		if (maxConcurrency <= 0)
		{
			throw new IllegalArgumentException("max concurrency must be > 0");
		}
		mName = name;
		mMaxConcurrency = maxConcurrency;
		mExecutor = executor;
		mWorkQueue = workQueue;
	}

	@Override
	public void execute(Runnable runnable)
	{
		if (runnable == null)
		{
			throw new NullPointerException("runnable parameter is null");
		}
		if (!mWorkQueue.offer(runnable))
		{
			throw new java.util.concurrent.RejectedExecutionException(mName + " queue is full");
		}
		startWorkerIfNeeded();
	}

	private void startWorkerIfNeeded()
	{
		int current = mPendingWorkers.get();
		while (current < mMaxConcurrency)
		{
			if (mPendingWorkers.compareAndSet(current, current + 1))
			{
				mExecutor.execute(mWorker);
				return;
			}
			current = mPendingWorkers.get();
		}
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
}
