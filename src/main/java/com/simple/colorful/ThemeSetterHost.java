package com.simple.colorful;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Holds the builder of a page's theme setters under this name; see builder.ThemeBuilder.
 */
public class ThemeSetterHost {

    private ThemeSetterHost() {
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
