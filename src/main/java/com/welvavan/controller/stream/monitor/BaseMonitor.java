/*
 * Guards a monitor's callbacks so that nothing reaches the handlers after a terminal event. All
 * four callbacks synchronize on the monitor, so handlers run one at a time. Each callback checks
 * the finished flag and sends handler exceptions to overridable hooks that only log.
 */
package com.welvavan.controller.stream.monitor;

import androidx.annotation.Nullable;

import com.welvavan.logger.Logger;

public abstract class BaseMonitor<T> implements Monitor<T> {

    private static final String TAG = "BaseMonitor";
    /**
     * Set by a last result, a cancel or a failure and never reset; after that every callback is
     * logged and dropped.
     */
    private boolean finished = false;

    @Override
    synchronized public void onProgress(long downloaded, long totalRequired) {
        if (finished) {
            Logger.warn(TAG, "unexpected progress [ " + this + "]");
            return;
        }

        try {
            handleProgress(downloaded, totalRequired);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    synchronized public void onResult(@Nullable T result, boolean isLast) {
        if (finished) {
            Logger.warn(TAG, "unexpected result");
            return;
        }

        // Set before the handler runs, so a throwing handler still ends the monitor; isLast false
        // leaves room for more results.
        finished = isLast;
        try {
            handleResult(result, isLast);
        } catch (Exception e) {
            onResultException(e);
        }
    }

    /**
     * Subclasses can override these hooks; the defaults only log, so handler exceptions never
     * reach the caller.
     */
    protected void onException(Exception e) {
        Logger.error(TAG, "unhandled exception", e);
    }

    protected void onResultException(Exception e) {
        Logger.error(TAG, "unhandled result exception", e);
    }

    @Override
    synchronized public void onCancel() {
        if (finished) {
            Logger.warn(TAG, "unexpected cancel");
            return;
        }

        finished = true;
        try {
            handleCancel();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    synchronized public void onFailure(Throwable throwable) {
        if (finished) {
            Logger.warn(TAG, "unexpected failure");
            return;
        }
        finished = true;
        try {
            handleFailure(throwable);
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Progress handling is optional; by default it is ignored.
     */
    protected void handleProgress(long downloaded, long totalRequired) {
    }

    abstract protected void handleFailure(Throwable throwable);

    abstract protected void handleResult(T result, boolean isLast);

    abstract protected void handleCancel();
}
