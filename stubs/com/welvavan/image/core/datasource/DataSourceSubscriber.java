// Stand-in for an outside image pipeline that no registry serves under these names:
// what a DataSource reports to: each call runs on the executor given with the subscription.
package com.welvavan.image.core.datasource;

public abstract class DataSourceSubscriber<T> {

    /** A new result (intermediate or final). */
    protected abstract void onSuccess(DataSource<T> dataSource);

    protected abstract void onFailure(DataSource<T> dataSource);

    /** The source was closed before it finished. */
    protected abstract void onCancellation(DataSource<T> dataSource);

    protected abstract void onProgressUpdate(DataSource<T> dataSource);
}
