/*
 * Read side of an asynchronous value that subscribers are told about through DataSubscriber
 * callbacks on a chosen executor.
 */
package com.welvavan.framework.base.datasource;

import android.util.Pair;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public interface DataSource<T>
{
	void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);

	boolean close();

	@Nullable
	T getResult();

	boolean hasResult();

	boolean hasFailed();

	@Nullable
	Throwable getFailure();

	/**
	 * Same as getFailure.
	 */
	@Nullable
	default Throwable getFailureCause()
	{
		return getFailure();
	}

	/**
	 * The pair is (progress, total).
	 */
	Pair<Long, Long> getProgress();

	boolean isClosed();

	boolean isFinished();
}
