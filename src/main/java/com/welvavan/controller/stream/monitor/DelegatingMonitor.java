package com.welvavan.controller.stream.monitor;

public abstract class DelegatingMonitor<I, O> extends BaseMonitor<I> {

    private final Monitor<O> delegate;

    public DelegatingMonitor(Monitor<O> delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void handleCancel() {
        delegate.onCancel();
    }

    @Override
    protected void handleFailure(Throwable throwable) {
        delegate.onFailure(throwable);
    }

    @Override
    protected void handleProgress(long downloaded, long totalRequired) {
        delegate.onProgress(downloaded, totalRequired);
    }

    public Monitor<O> getDelegate() {
        return delegate;
    }
}
