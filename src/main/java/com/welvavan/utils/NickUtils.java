package com.welvavan.utils;

/**
 * StringUtils under the name the credit and profile lists use.
 */
public class NickUtils extends StringUtils {
}
