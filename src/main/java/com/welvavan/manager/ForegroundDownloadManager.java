/*
 * Starts the foreground download service, using the Activity held by CurrentActivityManager as its
 * context. It does nothing when the preconditions are not met.
 */
package com.welvavan.manager;

import android.app.Activity;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.service.ForegroundDownServer;

public class ForegroundDownloadManager {

    private static class InstanceHolder {
        private static final ForegroundDownloadManager instance = new ForegroundDownloadManager();
    }

    public static ForegroundDownloadManager getInstance() {
        return InstanceHolder.instance;
    }

    private ForegroundDownloadManager() {
    }

    /**
     * Does nothing.
     */
    public void onCleanup() {
    }

    /**
     * 尝试开启前台下载服务
     */
    public void tryStartForegroundService() {
        // Continues only when StreamManager reports itself empty.
        if (!StreamManager.getInstance().isEmpty()) {
            return;
        }

        Activity activity = CurrentActivityManager.getInstance().getActivity();
        // With no live Activity the service is not started, and nothing retries later.
        if (activity == null) {
            return;
        }

        ForegroundDownServer.start(activity);
    }
}
