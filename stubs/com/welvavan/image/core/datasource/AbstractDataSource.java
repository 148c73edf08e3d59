// Stand-in for an outside image pipeline that no registry serves under these names:
// the common state of every data source the pipeline hands out.
package com.welvavan.image.core.datasource;

import com.welvavan.image.core.common.references.CloseableReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public abstract class AbstractDataSource<T> implements ImageDataSource<T> {

    private enum State { IN_PROGRESS, SUCCESS, FAILURE }

    private static final class Subscription<T> {
        final DataSourceSubscriber<T> subscriber;
        final Executor executor;

        Subscription(DataSourceSubscriber<T> subscriber, Executor executor) {
            this.subscriber = subscriber;
            this.executor = executor;
        }
    }

    private State state = State.IN_PROGRESS;
    private boolean closed;
    private T result;
    private Throwable failure;
    private float progress;
    private final List<Subscription<T>> subscriptions = new ArrayList<Subscription<T>>();

    @Override
    public void subscribe(DataSourceSubscriber<T> subscriber, Executor executor) {
        boolean notifyNow;
        synchronized (this) {
            if (closed) {
                return;
            }
            if (state == State.IN_PROGRESS) {
                subscriptions.add(new Subscription<T>(subscriber, executor));
            }
            notifyNow = result != null || state != State.IN_PROGRESS;
        }
        if (notifyNow) {
            deliver(new Subscription<T>(subscriber, executor), hasFailed(), false);
        }
    }

    @Override
    public void addSubscriber(DataSourceSubscriber<T> subscriber, Executor executor) {
        subscribe(subscriber, executor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        if (result instanceof CloseableReference) {
            return (T) ((CloseableReference<?>) result).cloneOrNull();
        }
        return result;
    }

    @Override
    public synchronized boolean hasResult() {
        return result != null;
    }

    @Override
    public synchronized boolean isFinished() {
        return state != State.IN_PROGRESS;
    }

    @Override
    public synchronized boolean hasFailed() {
        return state == State.FAILURE;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized float getProgress() {
        return progress;
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public boolean close() {
        T old;
        boolean cancelled;
        List<Subscription<T>> toNotify;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            old = result;
            result = null;
            cancelled = state == State.IN_PROGRESS;
            toNotify = new ArrayList<Subscription<T>>(subscriptions);
            subscriptions.clear();
        }
        releaseResult(old);
        if (cancelled) {
            for (Subscription<T> s : toNotify) {
                deliver(s, false, true);
            }
        }
        return true;
    }

    /** Sets a result, which this source then owns; false when it is closed or finished. */
    protected boolean setResult(T value, boolean isLast) {
        T toRelease = null;
        boolean set;
        synchronized (this) {
            set = !closed && state == State.IN_PROGRESS;
            if (!set) {
                toRelease = value;
            } else {
                if (result != value) {
                    toRelease = result;
                    result = value;
                }
                if (isLast) {
                    state = State.SUCCESS;
                    progress = 1f;
                }
            }
        }
        releaseResult(toRelease);
        if (set) {
            notifyAllSubscriptions(false);
        }
        return set;
    }

    protected boolean setFailure(Throwable throwable) {
        synchronized (this) {
            if (closed || state != State.IN_PROGRESS) {
                return false;
            }
            state = State.FAILURE;
            failure = throwable;
        }
        notifyAllSubscriptions(true);
        return true;
    }

    protected boolean setProgress(float value) {
        List<Subscription<T>> toNotify;
        synchronized (this) {
            if (closed || state != State.IN_PROGRESS || value < progress) {
                return false;
            }
            progress = value;
            toNotify = new ArrayList<Subscription<T>>(subscriptions);
        }
        for (final Subscription<T> s : toNotify) {
            s.executor.execute(new Runnable() {
                @Override
                public void run() {
                    s.subscriber.onProgressUpdate(AbstractDataSource.this);
                }
            });
        }
        return true;
    }

    private void releaseResult(T value) {
        if (value instanceof CloseableReference) {
            ((CloseableReference<?>) value).close();
        }
    }

    private void notifyAllSubscriptions(boolean failed) {
        List<Subscription<T>> toNotify;
        synchronized (this) {
            toNotify = new ArrayList<Subscription<T>>(subscriptions);
        }
        for (Subscription<T> s : toNotify) {
            deliver(s, failed, false);
        }
    }

    private void deliver(final Subscription<T> s, final boolean failed, final boolean cancelled) {
        s.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    s.subscriber.onFailure(AbstractDataSource.this);
                } else if (cancelled) {
                    s.subscriber.onCancellation(AbstractDataSource.this);
                } else {
                    s.subscriber.onSuccess(AbstractDataSource.this);
                }
            }
        });
    }
}
