package com.welvavan.framework.base.utils;

/**
 * Address to Uri conversion: the methods of UriUtils.
 */
public class UrlUtils extends UriUtils {
}
