package com.welvavan.framework.base.datasource;

// SKELETON
public interface ResultSource<T> extends DataSource<T> {
}
