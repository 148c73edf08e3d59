package com.welvavan.framework.base.utils;

// SKELETON
public interface Supplier<T> {
    T get();
}
