/*
 * Gate in front of an Executor: while not paused, tasks run at once. While paused, they wait in a
 * FIFO deque until resume hands each waiting task to the executor in arrival order. All public
 * methods synchronize on the queue.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

public class PausableQueue {

    private final Executor executor;

    private final Deque<Runnable> pending;

    private boolean paused = false;

    public PausableQueue(Executor executor) {
        this.executor = Preconditions.checkNotNull(executor);
        this.pending = new ArrayDeque<>();
    }

    private void drain() {
        while(!pending.isEmpty()) {
            executor.execute(pending.pop());
        }
        pending.clear();
    }

    public synchronized void enqueue(Runnable task) {
        if (paused) {
            pending.add(task);
        } else {
            executor.execute(task);
        }
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Returns true only while the task is still waiting; after resume it has gone to the executor,
     * and this returns false.
     */
    public synchronized boolean removePending(Runnable runnable) {
        return pending.remove(runnable);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        drain();
    }
}
