/*
 * Adapts a channel fetch into a data source. The constructor builds a monitor whose callbacks feed
 * the data source's result, progress and failure setters, then starts the fetch with that monitor.
 * close and closeAndDiscard close the data source and, if it has not finished, end the channel,
 * keeping or discarding its output.
 */
package com.welvavan.controller.stream.datasource;

import androidx.annotation.Nullable;

import com.welvavan.controller.stream.channel.ChannelStage;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.datasource.AbstractDataSource;
import com.welvavan.framework.base.utils.Preconditions;

public abstract class ChannelDataSource<T> extends AbstractDataSource<T> {

    private final StreamChannel channel;

    /**
     * The fetch begins here, before any subclass constructor body runs.
     */
    protected ChannelDataSource(ChannelStage<T, StreamChannel> channelBuilder, StreamChannel ch) {
        channel = ch;
        Monitor<T> monitor = createMonitor();
        channelBuilder.fetch(monitor, ch);
    }

    private Monitor<T> createMonitor() {
        return new BaseMonitor<T>() {
            @Override
            protected void handleCancel() {
                // Throws unless the data source is already closed; BaseMonitor catches that in
                // onCancel and only logs it.
                ensureNotClosed();
            }

            @Override
            protected void handleFailure(Throwable throwable) {
                propagateFailure(throwable);
            }

            @Override
            protected void handleProgress(long downloaded, long totalRequired) {
                setProgress(downloaded, totalRequired);
            }

            @Override
            protected void handleResult(@Nullable T result, boolean isLast) {
                propagateResult(result, isLast);
            }
        };
    }

    private synchronized void ensureNotClosed() {
        Preconditions.checkState(isClosed());
    }

    private void propagateFailure(Throwable throwable) {
        setFailure(throwable);
    }

    @Override
    public boolean close() {
        // When the base close returns false, the channel is left alone and false is returned.
        if (!super.close()) {
            return false;
        }

        if (!isFinished()) {
            channel.finish(false);
        }
        return true;
    }

    public boolean closeAndDiscard() {
        if (!super.close()) {
            return false;
        }

        // Same as close except that finish gets true, the path cancelOrder takes when removeFile
        // is set.
        if (!isFinished()) {
            channel.finish(true);
        }
        return true;
    }

    protected void propagateResult(@Nullable T result, boolean isLast) {
        setResult(result, isLast);
    }

}
