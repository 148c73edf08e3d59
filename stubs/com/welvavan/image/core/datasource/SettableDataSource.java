// Stand-in for an outside image pipeline that no registry serves under these names:
// a data source whose producer sets its result, failure and progress.
package com.welvavan.image.core.datasource;

public class SettableDataSource<T> extends AbstractDataSource<T> {

    @Override
    public boolean setResult(T value, boolean isLast) {
        return super.setResult(value, isLast);
    }

    @Override
    public boolean setFailure(Throwable throwable) {
        return super.setFailure(throwable);
    }

    @Override
    public boolean setProgress(float progress) {
        return super.setProgress(progress);
    }
}
