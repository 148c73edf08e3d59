package com.welvavan.framework.base.datasource;

import android.util.Pair;

import java.util.concurrent.Executor;

/**
 * A BaseDataSubscriber whose callbacks take the source as a ResultSource.
 */
public abstract class BaseResultSubscriber<T> extends BaseDataSubscriber<T>
{
	@Override
	protected final void onNewResultImpl(DataSource<T> dataSource)
	{
		onNewResultImpl(asResultSource(dataSource));
	}

	@Override
	protected final void onFailureImpl(DataSource<T> dataSource)
	{
		onFailureImpl(asResultSource(dataSource));
	}

	protected abstract void onNewResultImpl(ResultSource<T> dataSource);

	protected abstract void onFailureImpl(ResultSource<T> dataSource);

	private static <T> ResultSource<T> asResultSource(final DataSource<T> source)
	{
		if (source instanceof ResultSource)
		{
			return (ResultSource<T>) source;
		}
		return new ResultSource<T>()
		{
			@Override
			public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor)
			{
				source.subscribe(dataSubscriber, executor);
			}

			@Override
			public boolean close()
			{
				return source.close();
			}

			@Override
			public T getResult()
			{
				return source.getResult();
			}

			@Override
			public boolean hasResult()
			{
				return source.hasResult();
			}

			@Override
			public boolean hasFailed()
			{
				return source.hasFailed();
			}

			@Override
			public Throwable getFailure()
			{
				return source.getFailure();
			}

			@Override
			public Pair<Long, Long> getProgress()
			{
				return source.getProgress();
			}

			@Override
			public boolean isClosed()
			{
				return source.isClosed();
			}

			@Override
			public boolean isFinished()
			{
				return source.isFinished();
			}
		};
	}
}
