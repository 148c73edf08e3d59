package com.welvavan.controller.stream.channel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * Hands runnables to an executor; while paused they are held in a pending list.
 */
public class ThreadHandoffChannelQueue
{
    private final Executor mExecutor;

    /** pending runnable which is not submitted */
    private final Deque<Runnable> pending;

    /** flag to control task execution */
    private boolean paused = false;

    public ThreadHandoffChannelQueue(Executor executor)
    {
        mExecutor = Preconditions.checkNotNull(executor);
        pending = new ArrayDeque<Runnable>();
    }

    /**
     * enqueue a ready runnable
     */
    public synchronized void enqueue(Runnable runnable)
    {
        if (paused)
        {
            // hold it
            pending.add(runnable);
        }
        else
        {
            mExecutor.execute(runnable);
        }
    }

    /**
     * runnables enqueued from now on go to the pending list un-executed
     */
    public synchronized void pause()
    {
        paused = true;
    }

    /**
     * unpause and submit pending runnables to the executor
     */
    public synchronized void resume()
    {
        paused = false;
        drainPending();
    }

    /**
     * flush remaining elements in pending list to execute
     */
    private void drainPending()
    {
        while (!pending.isEmpty())
        {
            Runnable runnable = pending.pop();
            mExecutor.execute(runnable);
        }
        pending.clear();
    }

    /**
     * release runnable if not submitted
     */
    public synchronized boolean remove(Runnable runnable)
    {
        boolean removed = pending.remove(runnable);
        return removed;
    }

    public synchronized boolean isPaused()
    {
        return paused;
    }
}
