/*
 * Runs background work for an Android app through one process-wide pool of fixed size whose queue
 * orders tasks by priority, plus helpers that start a separate single-thread executor for each
 * call. Each pooled Runnable or Callable is wrapped in a PriorityFutureTask, stored in
 * pendingTasks under its toString() key, and then handed to the executor. When a task completes,
 * done() delivers its optional callback on the submitting thread's looper or inline on the worker,
 * then drops the entry. cancel removes that entry and sets a flag so the callback is skipped,
 * while setTaskCallback arms a one-shot notice fired from afterExecute.
 */
package com.welvavan.framework.base.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.welvavan.logger.Logger;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncTaskCenter {
    public interface ThreadNameProvider {
        String getName();
    }

    public interface Callback2 {
        void onCallback();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    /**
     * A completion callback under the name some callers use.
     */
    public interface CompletionCallback extends Callback2 {
    }

    /**
     * Told when work has finished: a task given with submit(Runnable, TaskCallback), or, for the
     * callback of setTaskCallback, all the work given to the pool (once, on the main thread).
     */
    public interface TaskCallback {
        void onFinished();
    }

    /**
     * A FutureTask that carries a queue priority and at most one kind of callback; the constructor
     * used decides whether callback or resultCallback is set, and done() branches on which one is
     * non-null.
     */
    private static final class PriorityFutureTask<T> extends FutureTask<T>
            implements Comparable<PriorityFutureTask> {
        private final int priority;
        private final Callback2 callback;
        private final ResultCallback<T> resultCallback;
        private Runnable runnable;
        private Callable callable;
        private final Handler handler;
        /**
         * Written by cancel on any thread and read on whichever thread delivers the callback, so
         * it must be volatile.
         */
        private volatile boolean cancelled = false;

        /**
         * FutureTask calls this once the wrapped work has completed, so the calls to get() below
         * return at once instead of blocking.
         */
        @Override
        protected void done() {
            super.done();

            if (callback != null) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                callback.onCallback();
                            }
                            // Drops this task's own pendingTasks entry after delivery.
                            removeSelf();
                        }
                    });
                } else {
                    if (!cancelled) {
                        callback.onCallback();
                    }
                    removeSelf();
                }
            } else if (resultCallback != null) {
                // SafeCallable turns any throw into a null return, so a failed callable reaches
                // the callback as null rather than as an exception.
                T result = null;
                try {
                    result = get();
                } catch (InterruptedException ex) {
                    Logger.warn(this, "priority callable get result interrupt error " + ex);
                } catch (ExecutionException ex) {
                    Logger.warn(this, "priority callable get result execute error " + ex);
                }

                // result is reassigned in the try block, so it cannot be captured by the anonymous
                // Runnable; this final copy can.
                final T finalResult = result;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                resultCallback.onResult(finalResult);
                            }
                            removeSelf();
                        }
                    });
                } else {
                    if (!cancelled) {
                        resultCallback.onResult(finalResult);
                    }
                    removeSelf();
                }
            } else {
                // With no callback there is nothing to deliver, but the entry must still be
                // dropped or pendingTasks would keep the task.
                removeSelf();
            }
        }

        public void markCancelled() {
            cancelled = true;
        }

        private void removeSelf() {
            // The two-argument remove only deletes the entry if it still maps to this task; if the
            // same Runnable was executed again, the newer put replaced this task and stays
            // registered.
            Object key = runnable != null ? runnable : callable;
            if (key != null) {
                getInstance().pendingTasks.remove(key.toString(), this);
            }
        }

        @Override
        public int compareTo(@NonNull PriorityFutureTask another) {
            // The queue takes the smallest value first, so PRIORITY_HIGH (1) leaves the queue
            // before PRIORITY_DEFAULT (0), which leaves before PRIORITY_LOW (-1).
            return another.priority - priority;
        }

        /**
         * The handler is chosen from the thread that builds the task, which is the submitting
         * thread: the main thread and a HandlerThread get their own looper, and any other thread
         * gets null, so the callback then runs on the pool worker.
         */
        private PriorityFutureTask(int priority, Runnable runnable, final Callback2 callback) {
            // SafeRunnable logs any throw, so the FutureTask always completes normally with a null
            // result and done() still runs the callback.
            super(new SafeRunnable(runnable), null);
            this.runnable = runnable;
            this.priority = priority;
            this.callback = callback;
            this.resultCallback = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread == Looper.getMainLooper().getThread()) {
                handler = new Handler(Looper.getMainLooper());
            } else if (currentThread instanceof HandlerThread) {
                handler = new Handler(((HandlerThread) currentThread).getLooper());
            } else {
                handler = null;
            }
        }

        private PriorityFutureTask(int priority, Callable<T> callable, ResultCallback<T> callback) {
            super(new SafeCallable<>(callable));
            this.callable = callable;
            this.priority = priority;
            this.resultCallback = callback;
            this.callback = null;
            Thread currentThread = Thread.currentThread();
            if (currentThread == Looper.getMainLooper().getThread()) {
                handler = new Handler(Looper.getMainLooper());
            } else if (currentThread instanceof HandlerThread) {
                handler = new Handler(((HandlerThread) currentThread).getLooper());
            } else {
                handler = null;
            }
        }
    }

    /**
     * Catches every Throwable, Errors included, logs it and returns null; a null callable also
     * yields null.
     */
    private static class SafeCallable<T> implements Callable<T> {
        private Callable<T> callable;

        @Override
        public T call() {
            try {
                if (callable != null) {
                    return callable.call();
                }
            } catch (Throwable ex) {
                Logger.error(TAG, "safe runnable run ex" + ex);
            }

            return null;
        }

        private SafeCallable(Callable<T> callable) {
            this.callable = callable;
        }
    }

    /**
     * Like SafeCallable, but it logs the full stack trace and has no result to return.
     */
    private static class SafeRunnable implements Runnable {
        private Runnable runnable;

        @Override
        public void run() {
            try {
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Throwable ex) {
                Logger.error(TAG, "safe runnable run stackTraceString : " + Logger.getStackTraceString(ex));
            }
        }

        private SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }
    }

    /**
     * Process.setThreadPriority(int) affects only the calling thread, so the priority is applied
     * inside the new thread's run(), before the pooled work starts; a failure to set it is ignored
     * and the work still runs.
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        private final int priority;
        private final ThreadNameProvider nameProvider;

        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.setThreadPriority(priority);
                    } catch (Throwable ignore) {
                    }

                    runnable.run();
                }
            };
            return new Thread(wrapper,
                    nameProvider != null ? nameProvider.getName() : String.format(Locale.getDefault(), "asyn-task-%d", SystemClock.elapsedRealtime()));
        }

        private PriorityThreadFactory(int priority) {
            this(priority, null);
        }

        private PriorityThreadFactory(int priority, ThreadNameProvider nameProvider) {
            this.priority = priority;
            this.nameProvider = nameProvider;
        }
    }

    /**
     * The JVM initialises Holder only on the first getInstance() call, and class initialisation is
     * done once, so only one AsyncTaskCenter is ever built.
     */
    private static class Holder {
        public static AsyncTaskCenter INSTANCE = new AsyncTaskCenter();
    }

    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_HIGH = 1;

    private static final String TAG = "AsyncTaskCenter";

    /**
     * Keyed by toString(), so two submitted objects with equal toString() share one entry and the
     * later put wins.
     */
    private Map<String, PriorityFutureTask> pendingTasks = new ConcurrentHashMap<>();

    private ThreadPoolExecutor executor;

    /**
     * Set by setTaskCallback on any thread, then read and cleared by pool workers in afterExecute.
     */
    private volatile TaskCallback taskCallback;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static AsyncTaskCenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Only the entry and the callback are affected: the task stays in the executor, so work that
     * has not started still runs, but a callback not yet delivered is skipped because the flag is
     * checked when delivery runs.
     */
    public void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        String key = runnable.toString();
        PriorityFutureTask task = pendingTasks.remove(key);
        Logger.info(TAG, "cancel task " + task);
        if (task != null) {
            task.markCancelled();
        }
    }

    public void cancel(Callable callable) {
        if (callable == null) {
            return;
        }

        String key = callable.toString();
        PriorityFutureTask task = pendingTasks.remove(key);
        if (task != null) {
            task.markCancelled();
        }
    }

    /**
     * The entry is put before execute so that removeSelf finds it; in the other order a fast task
     * could finish before the put and leave a stale entry. A null runnable throws at toString().
     */
    public void executeRunnable(int priority, Runnable runnable, Callback2 callback) {
        PriorityFutureTask task = new PriorityFutureTask(priority, runnable, callback);
        pendingTasks.put(runnable.toString(), task);
        executor.execute(task);
    }

    public <T> void executeCallable(int priority, final Callable<T> callable, final ResultCallback<T> callback) {
        PriorityFutureTask task = new PriorityFutureTask<>(priority, callable, callback);
        pendingTasks.put(callable.toString(), task);
        executor.execute(task);
    }

    public void execute(Runnable runnable) {
        execute(runnable, null);
    }

    public void execute(Runnable runnable, Callback2 callback) {
        executeRunnable(PRIORITY_DEFAULT, runnable, callback);
    }

    /**
     * Runs the runnable in the pool; the callback is told when it has finished (as an execute
     * callback: on the submitting thread's looper when it has one, else on the worker).
     */
    public void submit(Runnable runnable, final TaskCallback callback) {
        // A null TaskCallback becomes a null Callback2, so done() takes the path that only drops
        // the entry.
        execute(runnable, callback == null ? null : new Callback2() {
            @Override
            public void onCallback() {
                callback.onFinished();
            }
        });
    }

    public <T> void submit(Callable<T> callable) {
        submit(callable, null);
    }

    public <T> void submit(Callable<T> callable, ResultCallback<T> resultCallback) {
        executeCallable(PRIORITY_DEFAULT, callable, resultCallback);
    }

    /**
     * The callback runs once, when the pool next has nothing queued or running.
     */
    public void setTaskCallback(TaskCallback callback) {
        this.taskCallback = callback;
    }

    public void cancel2(Runnable runnable) {
        cancel(runnable);
    }

    public ExecutorService executeInNewThread(final Runnable runnable) {
        return executeOnNewThread(runnable);
    }

    public ExecutorService executeOnNewThread(final Runnable runnable) {
        return executeOnNewThread(runnable, Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Each call builds a new single-thread executor whose core thread stays alive until the caller
     * shuts down the returned executor.
     */
    public ExecutorService executeOnNewThread(final Runnable runnable, int priority) {
        // Clamp the thread priority to [-19, 19]
        if (priority >= 19) {
            priority = Math.min(priority, 19);
        }

        if (priority <= -19) {
            priority = Math.max(priority, -19);
        }

        ExecutorService executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(priority));
        executor.execute(runnable);
        return executor;
    }

    public <T> ExecutorService submitOnNewThread(final Callable<T> callable,
                                                final ResultCallback<T> resultCallback) {
        return submitOnNewThread(callable, resultCallback, Process.THREAD_PRIORITY_DEFAULT);
    }

    public <T> ExecutorService submitOnNewThread(final Callable<T> callable,
                                                final ResultCallback<T> resultCallback,
                                                int priority) {
        // Clamp the thread priority to [-19, 19]
        if (priority >= 19) {
            priority = Math.min(priority, 19);
        }

        if (priority <= -19) {
            priority = Math.max(priority, -19);
        }

        ExecutorService executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory(priority));
        // The result callback runs directly on the new thread, with no handler; if the callable
        // throws, the exception is held in the discarded Future and resultCallback is not called.
        executor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                T ret = callable.call();
                resultCallback.onResult(ret);
                return ret;
            }
        });
        return executor;
    }

    /**
     * Core and maximum size are both CPU_COUNT, so the keep-alive of 0 never removes threads. The
     * pool starts a new thread for each task until CPU_COUNT threads exist and only then queues,
     * so priority matters only once every thread is busy. For example, with 4 CPUs and 6 tasks,
     * the first 4 run in submission order and the last 2 leave the queue high before low. Because
     * the queue is unbounded, DiscardPolicy applies only after shutdown.
     */
    private AsyncTaskCenter() {
        int coresCount = CPU_COUNT;
        executor = new ThreadPoolExecutor(coresCount, coresCount, 0, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new PriorityThreadFactory(PRIORITY_DEFAULT),
                new ThreadPoolExecutor.DiscardPolicy()) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // The finishing task still counts as active here.
                if (taskCallback != null && getQueue().isEmpty() && getActiveCount() <= 1) {
                    // Copying and then clearing means later task ends see null, so this callback
                    // fires once; it is posted to the main looper whatever thread set it.
                    final TaskCallback callback = taskCallback;
                    taskCallback = null;
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished();
                            }
                        });
                    }
                }
            }
        };
    }
}
