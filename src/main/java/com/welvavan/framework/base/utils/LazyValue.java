/*
 * Caches create's result on the first get, under this object's lock; if create returns null, the
 * next get calls create again.
 */
package com.welvavan.framework.base.utils;

public abstract class LazyValue<T> {

    private T value;

    protected abstract T create();

    @SuppressWarnings("UnnecessaryLocalVariable")
    public final T get() {
        synchronized (this) {
            T tmp = value;
            if (tmp == null) {
                synchronized (this) {
                    value = create();
                    tmp = value;
                }
            }
            return tmp;
        }
    }
}
