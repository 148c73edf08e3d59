/*
 * Relays every outcome of the wrapped stage to the caller's monitor through an executor, with the
 * result type passed through unchanged. fetch gives the delegate its own monitor. Each handle
 * callback that monitor receives wraps the matching on call in a Runnable and submits it. The
 * caller's monitor therefore runs wherever the executor runs tasks, not inside the delegate's
 * call.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.Preconditions;

/**
 * 所有的回调，都会在 executor 上执行。
 */
public class ExecutorCallbackChannel<RESULT, P extends Channel>
    extends WrapperChannel<RESULT, RESULT, P> {

    /**
     * Injected by ChannelBuilder; null is rejected at construction.
     */
    private final ExecutorProvider executor;

    public ExecutorCallbackChannel(ChannelStage<RESULT, P> delegate,
                                   ExecutorProvider executor) {
        super(delegate);
        this.executor = Preconditions.checkNotNull(executor);
    }

    @Override
    public void fetch(final Monitor<RESULT> monitor, P prev) {
        // prev goes to the delegate untouched; only the monitor is wrapped.
        delegate.fetch(new BaseMonitor<RESULT>() {

            @Override
            public void handleCancel() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        monitor.onCancel();
                    }
                });
            }

            @Override
            public void handleFailure(Throwable throwable) {
                // Arguments are copied into final locals so the anonymous Runnable can capture
                // them.
                final Throwable t = throwable;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        monitor.onFailure(t);
                    }
                });

            }

            @Override
            public void handleProgress(long current, long total) {
                final long c = current;
                final long t = total;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        monitor.onProgress(c, t);
                    }
                });

            }

            @Override
            public void handleResult(RESULT result, boolean isLast) {
                final RESULT res = result;
                final boolean l = isLast;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        monitor.onResult(res, l);
                    }
                });
            }

        }, prev);
    }
}
