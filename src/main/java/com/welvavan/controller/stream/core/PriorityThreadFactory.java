/*
 * Creates threads that set their own Android thread priority before running the given task.
 */
package com.welvavan.controller.stream.core;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(final Runnable r) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // setThreadPriority acts on the calling thread, so it has to run inside the
                    // new thread rather than in newThread. If it throws, the task still runs at
                    // the inherited priority.
                    Process.setThreadPriority(priority);
                } catch (Throwable t) {
                    // ignore
                }
                r.run();
            }
        };

        // The thread gets a default name, and its daemon status is inherited from the thread that
        // calls newThread.
        return new Thread(wrapperRunnable);
    }
}
