package com.welvavan.utils;

/**
 * ThemeUtils under the name the topic and user search screen uses.
 */
public class HlxThemeUtils extends ThemeUtils {
}
