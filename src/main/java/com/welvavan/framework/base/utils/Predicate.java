package com.welvavan.framework.base.utils;

// SKELETON
public interface Predicate<T> {
}
