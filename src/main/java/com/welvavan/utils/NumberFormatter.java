package com.welvavan.utils;

/**
 * StringUtils under the name the profile counters use: counts are cut like any text.
 */
public class NumberFormatter extends StringUtils {
}
