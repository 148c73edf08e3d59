// Stand-in for an outside image pipeline that no registry serves under these names:
// runs all its suppliers' sources at once; the first supplier gives the best image. A result
// replaces the current one only when it is at least as good, the worse sources are then closed, and
// the result is final once its source has finished and every better one has failed.
package com.welvavan.image.core.datasource;

import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.core.common.executors.ExecutorFactory;

import java.util.ArrayList;
import java.util.List;

public class IncreasingQualityDataSourceSupplier<T> implements Supplier<DataSource<T>> {

    private final List<Supplier<DataSource<T>>> suppliers;

    private IncreasingQualityDataSourceSupplier(List<Supplier<DataSource<T>>> suppliers) {
        this.suppliers = suppliers;
    }

    public static <T> IncreasingQualityDataSourceSupplier<T> create(List<Supplier<DataSource<T>>> suppliers) {
        return new IncreasingQualityDataSourceSupplier<T>(suppliers);
    }

    @Override
    public DataSource<T> get() {
        IncreasingQualityDataSource source = new IncreasingQualityDataSource();
        source.start();
        return source;
    }

    private class IncreasingQualityDataSource extends AbstractDataSource<T> {
        private final List<DataSource<T>> sources = new ArrayList<DataSource<T>>();
        private boolean[] failed;
        private int best;
        private T lastSet;

        void start() {
            int n = suppliers.size();
            failed = new boolean[n];
            best = n;
            for (int i = 0; i < n; i++) {
                DataSource<T> source = suppliers.get(i).get();
                sources.add(source);
                if (source == null) {
                    failed[i] = true;
                }
            }
            if (allFailed()) {
                setFailure(new IllegalStateException("no data source"));
                return;
            }
            for (int i = 0; i < n; i++) {
                DataSource<T> source = sources.get(i);
                if (source != null) {
                    subscribeTo(i, source);
                }
            }
        }

        private void subscribeTo(final int i, DataSource<T> source) {
            source.subscribe(new DataSourceSubscriber<T>() {
                @Override
                protected void onSuccess(DataSource<T> dataSource) {
                    onNewResult(i, dataSource);
                }

                @Override
                protected void onFailure(DataSource<T> dataSource) {
                    onFailed(i, dataSource);
                }

                @Override
                protected void onCancellation(DataSource<T> dataSource) {
                }

                @Override
                protected void onProgressUpdate(DataSource<T> dataSource) {
                    if (i == 0) {
                        setProgress(dataSource.getProgress());
                    }
                }
            }, ExecutorFactory.getExecutor());
        }

        private void onNewResult(int i, DataSource<T> dataSource) {
            if (!dataSource.hasResult()) {
                if (dataSource.isFinished()) {
                    onFailed(i, dataSource);
                }
                return;
            }
            T value;
            List<DataSource<T>> worse = new ArrayList<DataSource<T>>();
            synchronized (this) {
                if (i > best || isClosed()) {
                    return;
                }
                best = i;
                for (int j = i + 1; j < sources.size(); j++) {
                    if (sources.get(j) != null) {
                        worse.add(sources.get(j));
                        sources.set(j, null);
                    }
                    failed[j] = true;
                }
                value = dataSource.getResult();
                lastSet = value;
            }
            for (DataSource<T> w : worse) {
                w.close();
            }
            setResult(value, dataSource.isFinished() && betterAllFailed(i));
        }

        private void onFailed(int i, DataSource<T> dataSource) {
            boolean finishNow;
            synchronized (this) {
                failed[i] = true;
                if (sources.get(i) == dataSource) {
                    sources.set(i, null);
                }
                finishNow = best < failed.length && !failed[best] && betterAllFailed(best)
                        && sources.get(best) != null && sources.get(best).isFinished();
            }
            dataSource.close();
            if (allFailed()) {
                setFailure(dataSource.getFailureCause() != null ? dataSource.getFailureCause()
                        : new IllegalStateException("no result"));
            } else if (finishNow) {
                setResult(lastSet, true);
            }
        }

        private synchronized boolean betterAllFailed(int i) {
            for (int j = 0; j < i; j++) {
                if (!failed[j]) {
                    return false;
                }
            }
            return true;
        }

        private synchronized boolean allFailed() {
            for (boolean f : failed) {
                if (!f) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean close() {
            List<DataSource<T>> running;
            synchronized (this) {
                running = new ArrayList<DataSource<T>>(sources);
                sources.clear();
                for (int j = 0; j < failed.length; j++) {
                    sources.add(null);
                }
            }
            for (DataSource<T> s : running) {
                if (s != null) {
                    s.close();
                }
            }
            return super.close();
        }
    }
}
