package com.welvavan.framework.base.executors;

// SKELETON
public class BaseThreadPoolExecutor {
}
