// Stand-in for an outside image pipeline that no registry serves under these names:
// ExecutorFactory's executors under other names. getExecutor is the UI one: the modules that use it
// (topics, game detail) hand their answers straight to screens, which touch views.
package com.welvavan.image.core.common.executors;

import java.util.concurrent.Executor;

public final class ExecutorPools {

    private ExecutorPools() {
    }

    public static Executor getExecutor() {
        return ExecutorFactory.uiThreadExecutor();
    }

    public static Executor defaultExecutor() {
        return ExecutorFactory.defaultExecutor();
    }

    public static Executor callbackExecutor() {
        return ExecutorFactory.callbackExecutor();
    }

    public static Executor uiThreadExecutor() {
        return ExecutorFactory.uiThreadExecutor();
    }
}
