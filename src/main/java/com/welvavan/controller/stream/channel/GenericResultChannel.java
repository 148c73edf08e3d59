/*
 * Outermost wrapper that passes a stage's callbacks on to the caller's monitor and closes the
 * channel once the stage ends. Cancel, failure and result each notify the monitor first and then
 * close the channel quietly, so listeners run while the channel is still open. Progress is passed
 * on without closing.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.utils.IoUtils;

public class GenericResultChannel<RESULT, P extends Channel> extends WrapperChannel<RESULT, RESULT, P> {

    public GenericResultChannel(ChannelStage<RESULT, P> stage) {
        super(stage);
    }

    @Override
    public void fetch(Monitor<RESULT> monitor, final P channel) {
        delegate.fetch(new BaseMonitor<RESULT>() {

            @Override
            public void handleCancel() {
                monitor.onCancel();
                IoUtils.closeQuietly(channel);
            }

            @Override
            public void handleFailure(Throwable e) {
                monitor.onFailure(e);
                IoUtils.closeQuietly(channel);
            }

            @Override
            public void handleProgress(long current, long total) {
                monitor.onProgress(current, total);
            }

            @Override
            public void handleResult(RESULT result, boolean fromCache) {
                monitor.onResult(result, fromCache);
                IoUtils.closeQuietly(channel);
            }
        }, channel);
    }
}
