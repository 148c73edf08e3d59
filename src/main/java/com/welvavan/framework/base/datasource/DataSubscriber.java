/*
 * Callbacks a DataSource delivers on the executor given at subscribe.
 */
package com.welvavan.framework.base.datasource;

public interface DataSubscriber<T>
{
	void onNewResult(DataSource<T> dataSource);

	void onFailure(DataSource<T> dataSource);

	void onCancellation(DataSource<T> dataSource);

	void onProgressUpdate(DataSource<T> dataSource);
}
