/*
 * Single executor bound to a Handler on the main looper; a command issued on that thread runs
 * immediately inside execute.
 */
package com.welvavan.framework.base.executors;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程的 Executor
 */
public class MainThreadExecutor extends HandlerExecutor
// 主线程执行器 只有这一个主线程执行器
{
	private static MainThreadExecutor sInstance = null;

	private MainThreadExecutor()
	{
		super(new Handler(Looper.getMainLooper()));
	}

	public static MainThreadExecutor getInstance()
	{
		// Created on the first getInstance call and reused on every later call.
		if (sInstance == null)
		{
			sInstance = new MainThreadExecutor();
		}

		return sInstance;
	}

	@Override
	public void execute(Runnable command)
	{
		if (isInHandlerThread())
		{
			// 直接执行
			command.run();
		}
		else
		{
		    // 交给父类处理
			super.execute(command);
		}
	}
}
