package com.welvavan.framework.base.utils;

public interface ValueSupplier<T> extends Supplier<T> {
}
