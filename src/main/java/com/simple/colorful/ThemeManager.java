package com.simple.colorful;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Holds the builder of a page's theme setters under this name; see builder.ThemeBuilder.
 */
public class ThemeManager {

    private ThemeManager() {
    }

    public static boolean isDayMode() {
        return ThemeUtils.isDayMode();
    }

    /** 0 for day, 1 for night. */
    public static int getThemeType() {
        return ThemeUtils.getThemeId();
    }

    public static int getAttrResourceId(android.content.Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }

    public static class ThemeBuilder extends com.simple.colorful.builder.ThemeBuilder<ThemeBuilder> {

        public ThemeBuilder(Activity activity) {
            super(activity);
        }

        public ThemeBuilder(Fragment fragment) {
            super(fragment);
        }
    }
}
