package com.welvavan.utils;

/**
 * StringUtils under the name the plugin loading screen use.
 */
public class TextEllipsizer extends StringUtils {
}
