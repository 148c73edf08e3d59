// Stand-in for an outside image pipeline that no registry serves under these names:
// ExecutorFactory's UI executor under another name.
package com.welvavan.image.core.common.executors;

import java.util.concurrent.Executor;

public final class UiExecutors {

    private UiExecutors() {
    }

    public static Executor getMainExecutor() {
        return ExecutorFactory.getMainExecutor();
    }
}
