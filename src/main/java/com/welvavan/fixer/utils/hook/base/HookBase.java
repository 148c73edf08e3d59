package com.welvavan.fixer.utils.hook.base;

/**
 * A hook of a framework object through its stub: inject puts the stub in place, isEnvBad tells
 * whether it was put out again.
 */
public abstract class HookBase<T> {

    private final T invocationStub;

    protected HookBase(T invocationStub) {
        this.invocationStub = invocationStub;
    }

    public T getInvocationStub() {
        return invocationStub;
    }

    public abstract void inject() throws Throwable;

    public abstract boolean isEnvBad();
}
