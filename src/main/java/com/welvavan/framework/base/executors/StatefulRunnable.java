package com.welvavan.framework.base.executors;

// SKELETON
public abstract class StatefulRunnable<T> implements Runnable {
}
