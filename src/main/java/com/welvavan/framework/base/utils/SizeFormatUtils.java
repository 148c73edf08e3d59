package com.welvavan.framework.base.utils;

/**
 * Byte sizes and other display texts: the methods of FormatUtils.
 */
public class SizeFormatUtils extends FormatUtils {
}
