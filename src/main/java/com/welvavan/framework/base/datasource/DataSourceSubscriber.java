package com.welvavan.framework.base.datasource;

/**
 * Subscriber of a data source: the result and the failure arrive in onNewResultImpl and
 * onFailureImpl (see BaseDataSubscriber).
 */
public abstract class DataSourceSubscriber<T> extends BaseDataSubscriber<T>
{
}
