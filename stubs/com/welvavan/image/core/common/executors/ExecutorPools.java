// Stand-in for an outside image pipeline that no registry serves under these names:
// ExecutorFactory's executors under other names.
package com.welvavan.image.core.common.executors;

import java.util.concurrent.Executor;

public final class ExecutorPools {

    private ExecutorPools() {
    }

    public static Executor getExecutor() {
        return ExecutorFactory.getExecutor();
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
