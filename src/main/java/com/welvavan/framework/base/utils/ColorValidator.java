package com.welvavan.framework.base.utils;

import android.graphics.Color;

/**
 * Checks of color texts ("#RRGGBB", "#AARRGGBB" or a color name).
 */
public class ColorValidator {

    public static boolean isValidColor(String color) {
        if (color == null || color.length() == 0) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isValid(String color) {
        return isValidColor(color);
    }
}
