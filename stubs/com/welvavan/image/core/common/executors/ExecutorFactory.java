// Stand-in for an outside image pipeline that no registry serves under these names:
// the executors callbacks are delivered on. The UI executor runs a task at once when called on the
// main thread and posts it to the main looper otherwise; the default executor runs it on the
// calling thread.
package com.welvavan.image.core.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorFactory {

    private static final Executor CALLER_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private static final Executor UI_THREAD_IMMEDIATE = new Executor() {
        private Handler handler;

        @Override
        public void execute(Runnable command) {
            Looper main = Looper.getMainLooper();
            if (Looper.myLooper() == main) {
                command.run();
                return;
            }
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(main);
                }
            }
            handler.post(command);
        }
    };

    private ExecutorFactory() {
    }

    public static Executor uiThreadImmediateExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor mainThreadExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor uiThreadExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor getMainExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor callbackExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor getExecutor() {
        return CALLER_THREAD;
    }

    public static Executor defaultExecutor() {
        return CALLER_THREAD;
    }

    public static Executor getDefaultExecutor() {
        return CALLER_THREAD;
    }
}
