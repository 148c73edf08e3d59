package com.welvavan.framework.base.async;

// SKELETON
public class AsyncExecutor {
}
