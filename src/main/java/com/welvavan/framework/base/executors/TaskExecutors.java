package com.welvavan.framework.base.executors;

import java.util.concurrent.Executor;

/**
 * Executors of task results.
 */
public class TaskExecutors
{
	/** Runs on the main thread (at once when already there). */
	public static Executor getUiExecutor()
	{
		return MainThreadExecutor.getInstance();
	}
}
