package com.welvavan.framework.base.utils;

/**
 * Address to Uri conversion: the methods of UriUtils.
 */
public class UriUtil extends UriUtils {
}
