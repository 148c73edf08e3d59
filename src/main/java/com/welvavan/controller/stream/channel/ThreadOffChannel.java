/*
 * Delays the wrapped stage until a PausableQueue runs it. fetch enqueues a placeholder task whose
 * own work yields null; when that task succeeds, the delegate is fetched with the original
 * monitor. A callback set on the channel withdraws and cancels the task if it is still waiting.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.Monitor;

public class ThreadOffChannel<I, P extends Channel> extends WrapperChannel<I, I, P>
        implements ChannelTagged<P> {

    private final PausableQueue queue;

    public ThreadOffChannel(ChannelStage<I, P> ambient, PausableQueue queue) {
        super(ambient);
        this.queue = queue;
    }

    @Override
    public void fetch(final Monitor<I> monitor, final P channel) {
        final StatefulChannelRunnable<I> task = new StatefulChannelRunnable<I>(monitor) {
            @Override
            protected I getResult() throws Exception {
                // The task has no work of its own; it only marks when the queue lets this fetch
                // proceed.
                return null;
            }

            @Override
            protected void disposeResult(I i) {

            }

            @Override
            protected void onSuccess(I i) {
                channel.getListener().logMessage(channelTag(channel), "finish waiting and start");
                delegate.fetch(monitor, channel);
            }
        };
        channel.getListener().logMessage(channelTag(channel), "add to queue and wait");
        queue.enqueue(task);
        channel.setCallback(new ResultCallback() {
            @Override
            public void onResult(boolean finish) {
                // Cancels only a task that is still queued; one already handed to the executor is
                // left alone.
                if (queue.removePending(task)) {
                    task.cancel();
                }
            }
        });
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("threadoff-channel");
    }
}
