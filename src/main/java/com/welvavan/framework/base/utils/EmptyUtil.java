package com.welvavan.framework.base.utils;

/**
 * Null-tolerant emptiness and size checks; the same as EmptyUtils.
 */
public class EmptyUtil extends EmptyUtils {
}
