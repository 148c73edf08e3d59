package com.welvavan.framework.base.datasource;

// SKELETON
public abstract class DataSourceSubscriber<T> extends BaseDataSubscriber<T> {
}
