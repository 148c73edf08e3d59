// Stand-in for an outside image pipeline that no registry serves under these names:
// ExecutorFactory's UI executor under its short name.
package com.welvavan.image.core.common.executors;

import java.util.concurrent.Executor;

public final class g {

    private g() {
    }

    public static Executor h() {
        return ExecutorFactory.uiThreadImmediateExecutor();
    }
}
