/*
 * Runnable that CopyAndCommitTask posts to the main thread to commit the session after copying.
 */
package com.welvavan.ui.multiapkinstall;

class CommitSessionRunnable implements Runnable {
    final CopyAndCommitTask task;

    CommitSessionRunnable(CopyAndCommitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.commitSession(task.session);
    }
}
