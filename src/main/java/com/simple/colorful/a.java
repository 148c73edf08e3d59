package com.simple.colorful;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.simple.colorful.builder.ThemeBuilder;

/**
 * Switches a page between themes: the page's activity takes the theme, and the views the builder
 * named are set again from it.
 */
public class a {

    private final ThemeBuilder<?> builder;

    protected a(ThemeBuilder<?> builder) {
        this.builder = builder;
    }

    public void setTheme(int themeId) {
        builder.applyTheme(themeId);
    }

    /**
     * Builder of a fragment's (or an activity's) theme setters.
     */
    public static class a_2 extends ThemeBuilder<a_2> {

        public a_2(Fragment fragment) {
            super(fragment);
        }

        public a_2(Activity activity) {
            super(activity);
        }

        public a_2(Activity activity, View rootView) {
            super(activity, rootView);
        }

        public a asI() {
            return new a(this);
        }

        public a build() {
            return asI();
        }
    }
}
