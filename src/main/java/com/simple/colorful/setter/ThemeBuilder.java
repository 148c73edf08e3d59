package com.simple.colorful.setter;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * The builder of a page's theme setters under this name; see builder.ThemeBuilder.
 */
public class ThemeBuilder extends com.simple.colorful.builder.ThemeBuilder<ThemeBuilder> {

    public ThemeBuilder(Activity activity) {
        super(activity);
    }

    public ThemeBuilder(Fragment fragment) {
        super(fragment);
    }
}
