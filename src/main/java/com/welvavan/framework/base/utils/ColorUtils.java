package com.welvavan.framework.base.utils;

// SKELETON
public class ColorUtils {
}
