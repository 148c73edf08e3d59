package com.welvavan.framework.base.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors: the background pool (default) for work, and the main thread for
 * callbacks that touch the UI.
 */
public class ExecutorProvider implements Executor
{
	private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

	private static final ExecutorProvider BACKGROUND = new ExecutorProvider(newBackgroundPool());
	private static final ExecutorProvider UI_THREAD = new ExecutorProvider(MainThreadExecutor.getInstance());

	private final Executor mDelegate;

	private ExecutorProvider(Executor delegate)
	{
		mDelegate = delegate;
	}

	@Override
	public void execute(Runnable command)
	{
		mDelegate.execute(command);
	}

	private static Executor newBackgroundPool()
	{
		final AtomicInteger count = new AtomicInteger();
		ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				return new Thread(r, "executor-provider-" + count.incrementAndGet());
			}
		});
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}

	public static ExecutorProvider getDefaultExecutor()
	{
		return BACKGROUND;
	}

	public static ExecutorProvider defaultExecutor()
	{
		return BACKGROUND;
	}

	public static ExecutorProvider getDefault()
	{
		return BACKGROUND;
	}

	public static ExecutorProvider getBackgroundExecutor()
	{
		return BACKGROUND;
	}

	public static ExecutorProvider getExecutor()
	{
		return BACKGROUND;
	}

	public static ExecutorProvider getCallbackExecutor()
	{
		return UI_THREAD;
	}

	public static ExecutorProvider callbackExecutor()
	{
		return UI_THREAD;
	}

	public static ExecutorProvider uiThreadExecutor()
	{
		return UI_THREAD;
	}
}
