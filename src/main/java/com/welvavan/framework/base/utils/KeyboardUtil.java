package com.welvavan.framework.base.utils;

/**
 * Screen metrics, unit conversion and the soft keyboard: the methods of DisplayUtils.
 */
public class KeyboardUtil extends DisplayUtils {
}
