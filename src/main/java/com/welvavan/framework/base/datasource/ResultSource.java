package com.welvavan.framework.base.datasource;

/**
 * A data source as a BaseResultSubscriber sees it.
 */
public interface ResultSource<T> extends DataSource<T>
{
}
