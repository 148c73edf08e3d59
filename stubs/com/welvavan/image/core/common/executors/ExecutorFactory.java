// Stand-in for an outside image pipeline that no registry serves under these names:
// the executors callbacks are delivered on. The UI executor runs a task at once when called on the
// main thread and posts it to the main looper otherwise. The default executor is the UI one too:
// the callers' subscribers hand their answers to screens (EventNotifyCenter.notifyEvent), which
// touch views. getExecutor is the UI one as well: its callers (detail, topic, code and image
// modules) hand answers to screens in the same way.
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
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor defaultExecutor() {
        return UI_THREAD_IMMEDIATE;
    }

    public static Executor getDefaultExecutor() {
        return UI_THREAD_IMMEDIATE;
    }
}
