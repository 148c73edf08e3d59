package com.welvavan.framework.base.utils;

/**
 * Closing streams without caring about their errors: the methods of IoUtils.
 */
public class CloseUtils extends IoUtils {
}
