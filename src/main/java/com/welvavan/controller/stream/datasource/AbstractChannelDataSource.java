/*
 * Adapts a push-style channel into a data source: the constructor starts the channel with a
 * monitor whose callbacks pass results, failures, cancellation and progress into the base class's
 * state. Closing or deleting cancels the channel context only when the base close call succeeds
 * and the source has not yet finished.
 */
package com.welvavan.controller.stream.datasource;

import com.welvavan.controller.stream.channel.Channel;
import com.welvavan.controller.stream.channel.ChannelContext;
import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.datasource.AbstractDataSource;
import com.welvavan.framework.base.utils.Preconditions;

import javax.annotation.Nullable;

/**
 * Data source that is fed by a channel through a monitor.
 */
public abstract class AbstractChannelDataSource<T> extends AbstractDataSource<T> {

    /**
     * Kept so close and delete can cancel the running channel; the same context is handed to the
     * channel when it starts.
     */
    private final ChannelContext channelContext;

    protected AbstractChannelDataSource(Channel<T, ChannelContext> channel, ChannelContext channelContext) {
        this.channelContext = channelContext;
        // Each new source starts streaming at once, with its own monitor.
        channel.start(createMonitor(), channelContext);
    }

    private Monitor<T> createMonitor() {
        // The anonymous monitor sends results and failures through onResult and onFailure, and
        // sends progress straight to setProgress.
        return new BaseMonitor<T>() {
            @Override
            protected void handleResult(@Nullable T newResult, boolean isLast) {
                AbstractChannelDataSource.this.onResult(newResult, isLast);
            }

            @Override
            protected void handleFailure(Throwable throwable) {
                AbstractChannelDataSource.this.onFailure(throwable);
            }

            @Override
            protected void handleCancel() {
                onCancelled();
            }

            @Override
            protected void handleProgress(long progress, long total) {
                setProgress(progress, total);
            }
        };
    }
    protected void onResult(@Nullable T newResult, boolean isLast) {
        boolean isNotify = super.setResult(newResult, isLast);
        if (isNotify && isLast) {
        }
    }
    private void onFailure(Throwable throwable) {
        boolean isNotify = super.setFailure(throwable);
        if (isNotify) {
        }
    }
    /**
     * Runs when the channel reports cancellation and requires the source to be closed already,
     * because only close and delete ask the context to cancel.
     */
    private synchronized void onCancelled() {
        Preconditions.checkState(isClosed());
    }

    @Override
    public boolean close() {
        if (super.close()) {
            // Only an unfinished source still has a channel to stop; close passes false to cancel,
            // while delete passes true.
            if (!super.isFinished()) {
                channelContext.cancel(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same close-then-cancel order as close and returns false when the base close call
     * refuses.
     */
    public boolean delete() {
        if (!super.close()) {
            return false;
        }
        if (!super.isFinished()) {
            channelContext.cancel(true);
        }
        return true;
    }
}
