/*
 * Subscriber that passes results and failures to subclass hooks and closes the source once it is
 * done; cancellation and progress are ignored.
 */
package com.welvavan.framework.base.datasource;

public abstract class BaseDataSubscriber<T> implements DataSubscriber<T>
{
	@Override
	public void onNewResult(DataSource<T> dataSource)
	{
		// Read before the handler runs, so an intermediate result leaves the source open for later
		// ones while a final result closes it.
		boolean shouldClose = dataSource.isFinished();
		try
		{
			onNewResultImpl(dataSource);
		} finally
		{
			if (shouldClose)
			{
				dataSource.close();
			}
		}
	}

	@Override
	public void onFailure(DataSource<T> dataSource)
	{
		try
		{
			onFailureImpl(dataSource);
		} finally
		{
			dataSource.close();
		}
	}

	@Override
	public void onCancellation(DataSource<T> dataSource)
	{
	}

	@Override
	public void onProgressUpdate(DataSource<T> dataSource)
	{
	}

	protected abstract void onNewResultImpl(DataSource<T> dataSource);

	protected abstract void onFailureImpl(DataSource<T> dataSource);
}
