/*
 * Connects a StatefulRunnable's lifecycle hooks to a Monitor. Cancellation, failure and success
 * are forwarded, and success is always reported with a true flag. Subclasses must supply
 * disposeResult.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.framework.base.executors.StatefulRunnable;

public abstract class StatefulChannelRunnable<T> extends StatefulRunnable<T> {

    private final Monitor<T> monitor;

    public StatefulChannelRunnable(Monitor<T> monitor) {
        this.monitor = monitor;
    }

    @Override
    protected void onCancellation() {
        monitor.onCancel();
    }

    @Override
    protected void onFailure(Exception e) {
        monitor.onFailure(e);
    }

    @Override
    protected void onSuccess(T result) {
        monitor.onResult(result, true);
    }

    @Override
    protected abstract void disposeResult(T result);
}
