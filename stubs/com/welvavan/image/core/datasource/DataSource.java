// Stand-in for an outside image pipeline that no registry serves under these names:
// the result of an asynchronous request: it may report progress and intermediate results before it
// finishes with a final result or a failure. Results that are CloseableReferences are handed out as
// new references, which the receiver closes.
package com.welvavan.image.core.datasource;

import java.util.concurrent.Executor;

public interface DataSource<T> {

    void subscribe(DataSourceSubscriber<T> subscriber, Executor executor);

    T getResult();

    boolean hasResult();

    boolean isFinished();

    boolean hasFailed();

    Throwable getFailureCause();

    float getProgress();

    boolean isClosed();

    /** Cancels the request when unfinished and releases the result; false if already closed. */
    boolean close();
}
