/*
 * Starts the wrapped channel with its own monitor and relays every callback to the caller's
 * monitor. The context is closed on each terminal callback (last result, failure or cancel),
 * always after the caller's monitor has been told. Intermediate results and progress pass through
 * without closing it.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.utils.IOUtils;

/**
 * Forwards the results of the wrapped channel unchanged and closes the context when it finishes.
 */
public class ResultForwardingChannel<RESULT, P extends Channel2> extends ForwardingChannel<RESULT, RESULT, P> {

    public ResultForwardingChannel(Channel<RESULT, P> forwardingChannel) {
        super(forwardingChannel);
    }

    @Override
    public void start(final Monitor<RESULT> monitor, final P context) {
        forwardingChannel.start(new BaseMonitor<RESULT>() {
            @Override
            public void handleResult(RESULT newResult, boolean isLastResult) {
                // Results keep the isLastResult flag they arrived with.
                monitor.onResult(newResult, isLastResult);

                // The context is closed only after the last result.
                if (isLastResult) {
                    IOUtils.closeQuietly(context);
                }
            }

            @Override public void handleFailure(Throwable t) {
                monitor.onFailure(t);

                // Failure and cancel close the context even when no last result has arrived.
                IOUtils.closeQuietly(context);
            }

            @Override public void handleCancel() {
                monitor.onCancel();

                IOUtils.closeQuietly(context);
            }

            @Override public void handleProgress(long progress, long total) {
                // Progress is relayed as is and never closes the context.
                monitor.notifyProgress(progress, total);
            }
        }, context);
    }
}
