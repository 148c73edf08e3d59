package com.welvavan.framework.base.utils;

// SKELETON
public interface ValueSupplier<T> extends Supplier<T> {
}
