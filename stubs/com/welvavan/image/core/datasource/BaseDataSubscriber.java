// Stand-in for an outside image pipeline that no registry serves under these names:
// DataSubscriber under the name most callers use; it also hands the source on typed as an
// ImageDataSource to the overloads some subclasses override.
package com.welvavan.image.core.datasource;

public abstract class BaseDataSubscriber<T> extends DataSubscriber<T> {

    @Override
    protected void onNewResultImpl(DataSource<T> dataSource) {
        if (dataSource instanceof ImageDataSource) {
            onNewResultImpl((ImageDataSource<T>) dataSource);
        }
    }

    @Override
    protected void onFailureImpl(DataSource<T> dataSource) {
        if (dataSource instanceof ImageDataSource) {
            onFailureImpl((ImageDataSource<T>) dataSource);
        }
    }

    protected void onNewResultImpl(ImageDataSource<T> dataSource) {
    }

    protected void onFailureImpl(ImageDataSource<T> dataSource) {
    }
}
