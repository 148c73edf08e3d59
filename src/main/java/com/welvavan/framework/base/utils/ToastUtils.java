package com.welvavan.framework.base.utils;

/**
 * Toasts: those of ToastCompat.
 */
public class ToastUtils extends ToastCompat {
}
