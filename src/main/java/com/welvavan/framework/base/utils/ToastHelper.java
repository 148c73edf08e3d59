package com.welvavan.framework.base.utils;

/**
 * Toasts: those of ToastCompat.
 */
public class ToastHelper extends ToastCompat {
}
