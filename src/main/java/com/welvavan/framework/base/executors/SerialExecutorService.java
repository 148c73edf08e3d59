package com.welvavan.framework.base.executors;

import java.util.concurrent.ExecutorService;

/**
 * 串行执行任务的 ExecutorService 标记接口
 */
public interface SerialExecutorService extends ExecutorService
{
}
