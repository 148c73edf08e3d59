/*
 * ScheduledExecutorService extended with quit and a current-thread check, isInHandlerThread.
 */
package com.welvavan.framework.base.executors;

import java.util.concurrent.ScheduledExecutorService;

/**
 * 可退出的 ScheduledExecutorService
 */
public interface QuitableScheduledExecutorService extends ScheduledExecutorService
{
	void quit();

	boolean isInHandlerThread();
}
