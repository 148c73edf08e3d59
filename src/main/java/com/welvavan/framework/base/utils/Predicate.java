package com.welvavan.framework.base.utils;

/**
 * A yes/no test of a value.
 */
public interface Predicate<T> {
    boolean apply(T value);
}
