/*
 * Static factories for data sources that are already finished when returned, built on
 * SimpleDataSource.
 */
package com.welvavan.framework.base.datasource;

import com.welvavan.framework.base.utils.Supplier;

public class DataSources
{
	private DataSources()
	{
	}

	public static <T> DataSource<T> immediateFailure(Throwable failure)
	{
		SimpleDataSource<T> simpleDataSource = SimpleDataSource.create();
		simpleDataSource.setFailure(failure);
		return simpleDataSource;
	}

	public static <T> DataSource<T> immediateResult(T result)
	{
		SimpleDataSource<T> simpleDataSource = SimpleDataSource.create();
		simpleDataSource.setFinalResult(result);
		return simpleDataSource;
	}

	/**
	 * Each get builds a new failed source, all holding the same Throwable.
	 */
	public static <T> Supplier<DataSource<T>> failureSupplier(final Throwable failure)
	{
		return new Supplier<DataSource<T>>()
		{
			@Override
			public DataSource<T> get()
			{
				return DataSources.<T>immediateFailure(failure);
			}
		};
	}
}
