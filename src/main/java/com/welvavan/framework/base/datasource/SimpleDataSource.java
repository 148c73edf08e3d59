/*
 * Data source whose setters are public, so any caller can complete it; results and failures must
 * not be null, which checkNotNull enforces before the base class sees them.
 */
package com.welvavan.framework.base.datasource;

import com.welvavan.framework.base.utils.Preconditions;

public class SimpleDataSource<T> extends AbstractDataSource<T>
{
	private SimpleDataSource()
	{
	}

	public static <T> SimpleDataSource<T> create()
	{
		return new SimpleDataSource<>();
	}

	@Override
	public boolean setResult(T value, boolean isLast)
	{
		return super.setResult(Preconditions.checkNotNull(value), isLast);
	}

	/**
	 * Same as setResult(value, true): progress is forced to the end and status becomes SUCCESS.
	 */
	public boolean setFinalResult(T value)
	{
		return super.setResult(Preconditions.checkNotNull(value), true);
	}

	@Override
	public boolean setFailure(Throwable throwable)
	{
		return super.setFailure(Preconditions.checkNotNull(throwable));
	}

	/**
	 * Exposed publicly with no extra checks.
	 */
	@Override
	public boolean setProgress(long progress, long total)
	{
		return super.setProgress(progress, total);
	}
}
