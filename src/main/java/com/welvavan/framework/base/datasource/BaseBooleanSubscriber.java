/*
 * Boolean subscriber that unboxes the result for onNewBooleanResult and closes the source after a
 * result or a failure, even when the handler throws; cancellation and progress are ignored.
 */
package com.welvavan.framework.base.datasource;

public abstract class BaseBooleanSubscriber implements DataSubscriber<Boolean>
{
	@Override
	public void onNewResult(DataSource<Boolean> dataSource)
	{
		try
		{
			onNewBooleanResult(dataSource.getResult().booleanValue());
		}
		finally
		{
			dataSource.close();
		}
	}

	@Override
	public void onFailure(DataSource<Boolean> dataSource)
	{
		try
		{
			onFailureDataSource(dataSource);
		}
		finally
		{
			dataSource.close();
		}
	}

	@Override
	public void onCancellation(DataSource<Boolean> dataSource)
	{
	}

	@Override
	public void onProgressUpdate(DataSource<Boolean> dataSource)
	{
	}

	protected abstract void onNewBooleanResult(boolean result);

	protected abstract void onFailureDataSource(DataSource<Boolean> dataSource);
}
