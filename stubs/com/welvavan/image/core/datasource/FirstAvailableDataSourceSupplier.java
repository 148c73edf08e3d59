// Stand-in for an outside image pipeline that no registry serves under these names:
// tries its suppliers in order and gives the result of the first whose source succeeds with a
// result, moving on to the next one when a source fails or finishes empty.
package com.welvavan.image.core.datasource;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.core.common.executors.ExecutorFactory;

import java.util.List;

public class FirstAvailableDataSourceSupplier<T> implements Supplier<DataSource<T>> {

    private final List<Supplier<DataSource<T>>> suppliers;

    private FirstAvailableDataSourceSupplier(List<Supplier<DataSource<T>>> suppliers) {
        this.suppliers = suppliers;
    }

    public static <T> FirstAvailableDataSourceSupplier<T> create(List<Supplier<DataSource<T>>> suppliers) {
        return new FirstAvailableDataSourceSupplier<T>(suppliers);
    }

    @Override
    public DataSource<T> get() {
        FirstAvailableDataSource source = new FirstAvailableDataSource();
        source.startNext(null);
        return source;
    }

    private class FirstAvailableDataSource extends AbstractDataSource<T> {
        private int index;
        private DataSource<T> current;

        /** Starts the next supplier's source; fails with the cause when none is left. */
        void startNext(Throwable cause) {
            DataSource<T> next = null;
            synchronized (this) {
                while (next == null && index < suppliers.size() && !isClosed()) {
                    next = suppliers.get(index++).get();
                }
                current = next;
            }
            if (next == null) {
                setFailure(cause != null ? cause : new IllegalStateException("no data source left"));
                return;
            }
            final DataSource<T> started = next;
            started.subscribe(new DataSourceSubscriber<T>() {
                @Override
                protected void onSuccess(DataSource<T> dataSource) {
                    if (dataSource.hasResult()) {
                        setResult(dataSource.getResult(), dataSource.isFinished());
                    } else if (dataSource.isFinished()) {
                        dataSource.close();
                        startNext(null);
                    }
                }

                @Override
                protected void onFailure(DataSource<T> dataSource) {
                    Throwable t = dataSource.getFailureCause();
                    dataSource.close();
                    if (hasResult()) {
                        setFailure(t);
                    } else {
                        startNext(t);
                    }
                }

                @Override
                protected void onCancellation(DataSource<T> dataSource) {
                }

                @Override
                protected void onProgressUpdate(DataSource<T> dataSource) {
                    setProgress(dataSource.getProgress());
                }
            }, ExecutorFactory.getExecutor());
        }

        @Override
        public boolean close() {
            DataSource<T> running;
            synchronized (this) {
                running = current;
                current = null;
            }
            if (running != null) {
                running.close();
            }
            return super.close();
        }
    }
}
