package com.welvavan.framework.base.datasource;

import android.util.Pair;

import java.util.concurrent.Executor;

import javax.annotation.h;

/**
 * getProgress returns the pair (progress, total).
 */
public interface DataSource<T>
{
	void subscribe(DataSubscriber<T> dataSubscriber, Executor executor);

	boolean close();

	@h
	T getResult();

	boolean hasResult();

	boolean hasFailed();

	@h
	Throwable getFailure();

	Pair<Long, Long> getProgress();

	boolean isClosed();

	boolean isFinished();
}
