package com.welvavan.framework.base.utils;

public interface Supplier<T> {
    T get();
}
