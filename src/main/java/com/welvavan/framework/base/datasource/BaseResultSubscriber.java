package com.welvavan.framework.base.datasource;

// SKELETON
public abstract class BaseResultSubscriber<T> {
}
