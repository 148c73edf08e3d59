package com.simple.colorful;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Mode and theme attribute lookups; the same as ThemeUtils.
 */
public class ColorfulHelper {

    private ColorfulHelper() {
    }

    public static boolean isDayMode() {
        return ThemeUtils.isDayMode();
    }

    public static boolean isNightMode() {
        return ThemeUtils.isNightMode();
    }

    public static void switchMode() {
        ThemeUtils.switchDayNightMode();
    }

    public static int getDialogTheme() {
        return ThemeUtils.getDialogTheme();
    }

    public static int getColor(Context context, int attr) {
        return ThemeUtils.getColor(context, attr);
    }

    public static Drawable getDrawable(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }
}
