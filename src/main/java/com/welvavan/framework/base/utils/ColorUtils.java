package com.welvavan.framework.base.utils;

/**
 * Checks of color texts: those of ColorValidator.
 */
public class ColorUtils extends ColorValidator {
}
