/*
 * Passes 1 and an unbounded LinkedBlockingQueue, along with the given executor, to
 * BaseThreadPoolExecutor. Because execute is synchronized, concurrent submitters enqueue one at a
 * time.
 */
package com.welvavan.framework.base.executors;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 这个ExecutorService 用来处理多个任务 完全等同于只有一个线程的线程池
 */
public class SerialExecutor extends BaseThreadPoolExecutor implements SerialExecutorService
{
    //只有一个线程作为串行者保证任务执行的顺序性
	public SerialExecutor(Executor singleTaskExecutor)
	{
		super("SerialExecutor", 1, singleTaskExecutor, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	public synchronized void execute(Runnable runnable)
	{
		super.execute(runnable);
	}
}
