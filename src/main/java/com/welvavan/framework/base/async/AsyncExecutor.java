package com.welvavan.framework.base.async;

/**
 * Runs work off the main thread on AsyncTaskCenter's pool.
 */
public class AsyncExecutor {

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        AsyncTaskCenter.getInstance().execute(runnable);
    }

    public void submit(Runnable runnable) {
        execute(runnable);
    }

    public void post(Runnable runnable) {
        execute(runnable);
    }
}
