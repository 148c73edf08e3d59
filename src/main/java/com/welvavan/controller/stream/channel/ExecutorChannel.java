/*
 * Wraps an input channel so that each result, failure, cancel and progress event it reports is
 * posted as a task on the given executor, where it is passed to the caller's monitor. The input
 * channel starts at once with an adapter monitor and the same context; only the delivery of its
 * events moves to another thread. Events reach the monitor in submission order only if the
 * executor runs tasks in that order.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.utils.Preconditions;

/**
 * delivers monitor callbacks on the executor provided in the constructor
 */
public class ExecutorChannel<RESULT, P extends Channel2> extends ForwardingChannel<RESULT, RESULT, P>
{

    private final MainThreadExecutor executor;

    public ExecutorChannel(Channel<RESULT, P> forwardingChannel, MainThreadExecutor executor)
    {
        super(forwardingChannel);
        this.executor = Preconditions.checkNotNull(executor);
    }

    @Override
    public void start(final Monitor<RESULT> monitor, final P context)
    {
        // Starts on the caller's thread; the adapter only reposts events, so the input channel's
        // own work runs wherever that channel runs it.
        inputChannel.start(new BaseMonitor<RESULT>()
        {
            @Override
            public void handleResult(final RESULT newResult, final boolean isLast)
            {
                // The result and isLast are captured as final values, so the task delivers what
                // was passed at callback time.
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        monitor.onResult(newResult, isLast);
                    }
                });
            }

            @Override
            public void handleFailure(final Throwable t)
            {
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        monitor.onFailure(t);
                    }
                });
            }

            @Override
            public void handleCancel()
            {
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        monitor.onCancel();
                    }
                });
            }

            @Override
            public void handleProgress(final long downloaded, final long total)
            {
                // downloaded and total are copied into the task as primitive values.
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        monitor.notifyProgress(downloaded, total);
                    }
                });
            }
        }, context);
    }
}
