// Stand-in for an outside image pipeline that no registry serves under these names:
// a subscriber that closes the source after a failure or after its final result; subclasses
// override onNewResultImpl and onFailureImpl (or the callbacks themselves).
package com.welvavan.image.core.datasource;

public abstract class DataSubscriber<T> extends DataSourceSubscriber<T> {

    @Override
    protected void onSuccess(DataSource<T> dataSource) {
        onNewResult(dataSource);
    }

    protected void onNewResult(DataSource<T> dataSource) {
        boolean finished = dataSource.isFinished();
        try {
            onNewResultImpl(dataSource);
        } finally {
            if (finished) {
                dataSource.close();
            }
        }
    }

    @Override
    protected void onFailure(DataSource<T> dataSource) {
        try {
            onFailureImpl(dataSource);
        } finally {
            dataSource.close();
        }
    }

    @Override
    protected void onCancellation(DataSource<T> dataSource) {
    }

    @Override
    protected void onProgressUpdate(DataSource<T> dataSource) {
    }

    protected void onNewResultImpl(DataSource<T> dataSource) {
    }

    protected void onFailureImpl(DataSource<T> dataSource) {
    }
}
