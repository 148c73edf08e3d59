package com.simple.colorful;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Theme attribute lookups; the same as ThemeUtils.
 */
public class ThemeAttrUtils {

    private ThemeAttrUtils() {
    }

    /**
     * Theme dress-up pictures are shown over the day theme only.
     */
    public static boolean isColorfulEnabled() {
        return ThemeUtils.isDayMode();
    }

    public static int getThemeResId(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }
}
