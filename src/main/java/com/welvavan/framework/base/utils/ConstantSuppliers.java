/*
 * Builds a Supplier that returns the same captured value on every get call.
 */
package com.welvavan.framework.base.utils;

public class ConstantSuppliers {

    public static <T> Supplier<T> constant(final T value) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }
}
