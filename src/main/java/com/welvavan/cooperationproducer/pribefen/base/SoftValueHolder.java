/*
 * Holds one value through a soft reference, so get returns null once the garbage collector clears
 * it.
 */
package com.welvavan.cooperationproducer.pribefen.base;

import java.lang.ref.SoftReference;

public abstract class SoftValueHolder<T> {
    private final SoftReference<T> reference;

    public SoftValueHolder(T value) {
        reference = new SoftReference<>(value);
    }

    public T get() {
        return reference.get();
    }
}
