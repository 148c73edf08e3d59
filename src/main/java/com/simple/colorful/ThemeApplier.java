package com.simple.colorful;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Holds the builder of a page's theme setters under this name; see builder.ThemeBuilder.
 */
public class ThemeApplier {

    private ThemeApplier() {
    }

    public static class Builder extends com.simple.colorful.builder.ThemeBuilder<Builder> {

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Fragment fragment) {
            super(fragment);
        }
    }
}
