package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.Monitor;

/**
 * Submits a {@code StatefulChannelRunnable} to a {@link ThreadHandoffChannelQueue} and starts the input channel once it
 * runs. A cancel callback removes the runnable from the queue if it is still pending.
 */
public class ThreadHandoffChannel<I, P extends Channel2> extends ForwardingChannel<I, I, P> implements KeyProvider
{
    private final ThreadHandoffChannelQueue threadHandoffQueue;

    @Override
    public String key(Object ctx)
    {
        return getEventName((P) ctx);
    }

    public ThreadHandoffChannel(Channel<I, P> inputChannel, ThreadHandoffChannelQueue threadHandoffQueue)
    {
        super(inputChannel);
        this.threadHandoffQueue = threadHandoffQueue;
    }

    @Override
    public void start(final Monitor<I> monitor, final P context)
    {
        final StatefulChannelRunnable<I> statefulChannelRunnable = new StatefulChannelRunnable<I>(monitor)
        {
            @Override
            protected void onSuccess(I readerStreamModel)
            {
                // run the input channel on the executor thread
                context.getListener().onEventData(ThreadHandoffChannel.this.getEventName(context),
                        "finish waiting and start");
                ThreadHandoffChannel.this.inputChannel.start(monitor, context);
            }

            @Override
            protected void disposeResult(I stage)
            {
            }

            @Override
            protected I getResult() throws Exception
            {
                return null;
            }
        };

        // task waiting
        context.getListener().onEventData(getEventName(context), "add to queue and wait");
        threadHandoffQueue.enqueue(statefulChannelRunnable);

        // remove when cancel
        context.addCallback(new ChannelCallback()
        {
            @Override
            public void onFinished(boolean deleted)
            {
                boolean removed = threadHandoffQueue.remove(statefulChannelRunnable);
                if (removed)
                {
                    statefulChannelRunnable.cancel();
                }
            }
        });
    }

    public String getEventName(P ctx)
    {
        return ctx.getInfo().uniqueIdFor("threadoff-channel");
    }

}
