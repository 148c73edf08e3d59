// Stand-in for an outside image pipeline that no registry serves under these names:
// a counted handle to a shared value. Each handle is closed once; the value is released when the
// last handle closes.
package com.welvavan.image.core.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T> implements Cloneable, Closeable {

    private static final class Shared<T> {
        final T value;
        final ResourceReleaser<T> releaser;
        int count = 1;

        Shared(T value, ResourceReleaser<T> releaser) {
            this.value = value;
            this.releaser = releaser;
        }
    }

    private static final ResourceReleaser<Closeable> CLOSER = new ResourceReleaser<Closeable>() {
        @Override
        public void release(Closeable value) {
            try {
                value.close();
            } catch (IOException ignored) {
                // nothing more to give back
            }
        }
    };

    private final Shared<T> shared;
    private boolean closed;

    private CloseableReference(Shared<T> shared) {
        this.shared = shared;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Closeable> CloseableReference<T> of(T value) {
        return value == null ? null
                : new CloseableReference<T>(new Shared<T>(value, (ResourceReleaser<T>) CLOSER));
    }

    /** The value; the handle must not be closed. */
    public synchronized T get() {
        if (closed) {
            throw new IllegalStateException("reference is closed");
        }
        return shared.value;
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        if (closed) {
            throw new IllegalStateException("reference is closed");
        }
        synchronized (shared) {
            shared.count++;
        }
        return new CloseableReference<T>(shared);
    }

    public synchronized CloseableReference<T> cloneOrNull() {
        return closed ? null : clone();
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        boolean last;
        synchronized (shared) {
            last = --shared.count == 0;
        }
        if (last) {
            shared.releaser.release(shared.value);
        }
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
