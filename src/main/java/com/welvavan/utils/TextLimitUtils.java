package com.welvavan.utils;

/**
 * StringUtils under the name the bbs title view use.
 */
public class TextLimitUtils extends StringUtils {
}
