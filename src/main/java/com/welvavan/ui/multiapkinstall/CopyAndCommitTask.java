/*
 * Background job that copies a directory's APK files into an install session, then hands the
 * commit to the activity's main-thread handler.
 */
package com.welvavan.ui.multiapkinstall;

import android.content.pm.PackageInstaller;

import java.io.IOException;

class CopyAndCommitTask implements Runnable {
    final MultiApkInstallActivity activity;
    final String packageDir;
    final PackageInstaller.Session session;

    CopyAndCommitTask(MultiApkInstallActivity activity, String packageDir, PackageInstaller.Session session) {
        this.activity = activity;
        this.packageDir = packageDir;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            activity.copyApksToSession(packageDir, session);
        } catch (IOException e) {
            // ignore
        }
        // Posted even if copying threw an IOException, so the commit is attempted with whatever
        // data was written.
        activity.uiHandler.post(new CommitSessionRunnable(this));
    }
}
