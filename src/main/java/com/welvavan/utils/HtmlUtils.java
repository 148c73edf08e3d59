package com.welvavan.utils;

/**
 * StringUtils' html colour markup under the name the screenshot and QZone tail screens use.
 */
public class HtmlUtils extends StringUtils {
}
