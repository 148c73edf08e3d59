package com.welvavan.utils;

import android.content.Context;
import android.view.View;

/**
 * ThemeUtils under the names the recommended topic screen uses.
 */
public class ThemeImageUtils extends ThemeUtils {

    public static boolean isThemeApplied() {
        return isCustomThemeEnabled();
    }

    public static void setThemeImage(Context context, View view, int drawableId) {
        tintViewImage(context, view, drawableId);
    }
}
