// Stand-in for an outside image pipeline that no registry serves under these names:
// BaseDataSubscriber under its short name (c = progress, e = failure, f = new result).
package com.welvavan.image.core.datasource;

public abstract class b<T> extends BaseDataSubscriber<T> {

    @Override
    protected void onProgressUpdate(DataSource<T> dataSource) {
        c((c<T>) dataSource);
    }

    @Override
    protected void onFailureImpl(DataSource<T> dataSource) {
        e((c<T>) dataSource);
    }

    @Override
    protected void onNewResultImpl(DataSource<T> dataSource) {
        f((c<T>) dataSource);
    }

    public void c(c<T> dataSource) {
    }

    public void e(c<T> dataSource) {
    }

    public void f(c<T> dataSource) {
    }
}
