/*
 * Holds the state of one asynchronous value (result, failure, progress, closed flag and status)
 * and hands each change to subscribers on their own executors. Subclasses feed it through
 * setResult, setFailure and setProgress, which change state under the object's lock and then
 * notify outside it. Status leaves IN_PROGRESS at most once, for SUCCESS or FAILURE, and after
 * that or after close further updates are refused. close releases the held result through
 * releaseResult, signals cancellation if still in progress, and drops all subscribers.
 */
package com.welvavan.framework.base.datasource;

import android.util.Pair;

import com.welvavan.framework.base.utils.Preconditions;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public abstract class AbstractDataSource<T> implements DataSource<T>
{
	@Nullable
	@javax.annotation.concurrent.GuardedBy("this")
	private T result = null;
	@javax.annotation.concurrent.GuardedBy("this")
	private Throwable failure = null;
	@javax.annotation.concurrent.GuardedBy("this")
	private long progress = 0;
	private long total = 0;

	@javax.annotation.concurrent.GuardedBy("this")
	private boolean closed = false;

	@javax.annotation.concurrent.GuardedBy("this")
	private DataSourceStatus status = DataSourceStatus.IN_PROGRESS;

	/**
	 * Subscribers are queued only while the source is in progress and cleared on close; the
	 * concurrent queue lets notification loops iterate without holding the lock.
	 */
	private final ConcurrentLinkedQueue<Pair<DataSubscriber<T>, Executor>>
			subscribers = new ConcurrentLinkedQueue<>();

	private enum DataSourceStatus
	{
		IN_PROGRESS,
		SUCCESS,
		FAILURE
	}

	protected AbstractDataSource()
	{
	}

	@Override
	public synchronized boolean isClosed()
	{
		return closed;
	}

	@Override
	public synchronized boolean isFinished()
	{
		return status != DataSourceStatus.IN_PROGRESS;
	}

	@Override
	public synchronized boolean hasResult()
	{
		return result != null;
	}

	@Override
	@Nullable
	public synchronized T getResult()
	{
		return result;
	}

	@Override
	public synchronized boolean hasFailed()
	{
		return status == DataSourceStatus.FAILURE;
	}

	@Override
	public synchronized  @Nullable Throwable getFailure()
	{
		return failure;
	}

	@Override
	public Pair<Long, Long> getProgress()
	{
		return new Pair<>(progress, total);
	}

	/**
	 * Returns false on a second call. The result is taken out under the lock but released after
	 * it, so releaseResult never runs while the lock is held.
	 */
	@Override
	public boolean close()
	{
		T resultToClose;
		synchronized (this)
		{
			if (closed)
			{
				return false;
			}
			closed = true;
			resultToClose = result;
			result = null;
		}
		if (resultToClose != null)
		{
			releaseResult(resultToClose);
		}
		// closed is already true here, so an unfinished source reports isCancelled and subscribers
		// get onCancellation; a finished source has already notified them.
		if (!isFinished())
		{
			notifySubscribers();
		}
		synchronized (this)
		{
			subscribers.clear();
		}
		return true;
	}

	/**
	 * Hook for a subclass to free a result that was replaced, refused or still held at close; the
	 * default does nothing.
	 */
	protected void releaseResult(@Nullable T result)
	{
	}

	/**
	 * Ignored once closed. A subscriber arriving while in progress is queued, and is also called
	 * at once if an intermediate result exists; one arriving after success or failure is only
	 * called once, not queued.
	 */
	@Override
	public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor)
	{
		Preconditions.checkNotNull(dataSubscriber);
		Preconditions.checkNotNull(executor);
		boolean shouldNotify;
		synchronized (this)
		{
			if (closed)
			{
				return;
			}
			if (status == DataSourceStatus.IN_PROGRESS)
			{
				subscribers.add(Pair.create(dataSubscriber, executor));
			}
			shouldNotify = hasResult() || isFinished() || isCancelled();
		}
		if (shouldNotify)
		{
			notifyDataSubscriber(dataSubscriber, executor, hasFailed(), isCancelled());
		}
	}

	/**
	 * The failure and cancellation flags are read once, before the loop, so every subscriber in
	 * this pass gets the same kind of callback.
	 */
	private void notifySubscribers()
	{
		boolean isFailure = hasFailed();
		boolean isCancellation = isCancelled();
		for (Pair<DataSubscriber<T>, Executor> pair : subscribers)
		{
			notifyDataSubscriber(pair.first, pair.second, isFailure, isCancellation);
		}
	}

	/**
	 * Failure wins over cancellation, and cancellation over a new result.
	 */
	private void notifyDataSubscriber(final DataSubscriber<T> dataSubscriber, Executor executor,
			final boolean isFailure, final boolean isCancellation)
	{
		executor.execute(
				new Runnable()
				{
					@Override
					public void run()
					{
						if (isFailure)
						{
							dataSubscriber.onFailure(AbstractDataSource.this);
						}
						else if (isCancellation)
						{
							dataSubscriber.onCancellation(AbstractDataSource.this);
						}
						else
						{
							dataSubscriber.onNewResult(AbstractDataSource.this);
						}
					}
				}
		);
	}

	/**
	 * Cancelled means closed before reaching SUCCESS or FAILURE.
	 */
	private synchronized boolean isCancelled()
	{
		return isClosed() && !isFinished();
	}

	protected boolean setResult(@Nullable T value, boolean isLast)
	{
		boolean result = storeResult(value, isLast);
		if (result)
		{
			notifySubscribers();
		}
		return result;
	}

	protected boolean setFailure(Throwable throwable)
	{
		boolean result = storeFailure(throwable);
		if (result)
		{
			notifySubscribers();
		}
		return result;
	}

	protected boolean setProgress(long progress, long total)
	{
		boolean result = updateProgress(progress, total);
		if (result)
		{
			notifyProgressUpdate();
		}
		return result;
	}

	/**
	 * Returns false when closed or finished, and then releases the refused value itself. A
	 * different value replaces the old one, which is released; passing the same object again keeps
	 * it and releases nothing.
	 */
	private boolean storeResult(@Nullable T value, boolean isLast)
	{
		T resultToClose = null;
		try
		{
			synchronized (this)
			{
				if (closed || status != DataSourceStatus.IN_PROGRESS)
				{
					resultToClose = value;
					return false;
				}

				if (isLast)
				{
					status = DataSourceStatus.SUCCESS;
					// A final result forces progress to the reported total, or to 1 if no total was reported.
					progress = total > 0 ? total : 1;
				}
				if (result != value)
				{
					resultToClose = result;
					result = value;
				}
				return true;
			}
		}
		finally
		{
			if (resultToClose != null)
			{
				releaseResult(resultToClose);
			}
		}
	}

	private synchronized boolean storeFailure(Throwable throwable)
	{
		if (closed || status != DataSourceStatus.IN_PROGRESS)
		{
			return false;
		}
		status = DataSourceStatus.FAILURE;
		failure = throwable;
		return true;
	}

	private synchronized boolean updateProgress(long progress, long total)
	{
		// Progress may not go backwards: with 50 stored, an update to 40 is refused while 50 or 60
		// is accepted, and total is overwritten each time.
		if (closed || status != DataSourceStatus.IN_PROGRESS || progress < this.progress)
		{
			return false;
		}
		this.total = total;
		this.progress = progress;
		return true;
	}

	/**
	 * Sends onProgressUpdate to every queued subscriber through its executor, without taking the
	 * lock.
	 */
	protected void notifyProgressUpdate()
	{
		for (Pair<DataSubscriber<T>, Executor> pair : subscribers)
		{
			final DataSubscriber<T> subscriber = pair.first;
			Executor executor = pair.second;
			executor.execute(
					new Runnable()
					{
						@Override
						public void run()
						{
							subscriber.onProgressUpdate(AbstractDataSource.this);
						}
					}
			);
		}
	}
}
