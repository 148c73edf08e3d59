/*
 * Wraps the chain's first stage so that listener calls bracket the whole fetch. logStart and the
 * order are logged before delegating, and each outcome reaches the listener before the outer
 * monitor.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;

/**
 * outermost channel, reports the order and start, end, failure and cancel
 * of the whole chain to the listener
 */
public class TopLevelChannel<T, P extends Channel> extends WrapperChannel<T, T, P>
        implements ChannelTagged<P> {

    public TopLevelChannel(ChannelStage<T, P> ambient) {
        super(ambient);
    }

    @Override
    public void fetch(final Monitor<T> monitor, final P channel) {
        channel.getListener().logStart("outer channel start");
        channel.getListener().logMessage(channelTag(channel), channel.getOrder());
        delegate.fetch(new DelegatingMonitor<T, T>(monitor) {
            @Override
            protected void handleCancel() {
                channel.getListener().onCancel();
                // Cancel is forwarded with no error, while failure below passes on the original
                // error unchanged.
                monitor.onCancel();
            }

            @Override
            protected void handleFailure(Throwable error) {
                channel.getListener().onFailure(error);
                monitor.onFailure(error);
            }

            @Override
            protected void handleResult(T result, boolean finish) {
                // Called on every result, including any with finish set to false.
                channel.getListener().logEnd("outer channel end");
                monitor.onResult(result, finish);
            }
        }, channel);
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName(ChannelEventNames.TOP_LEVEL_PRINT);
    }
}
