package com.simple.colorful;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.simple.colorful.builder.ThemeBuilder;

/**
 * Switches a page between themes: the page's activity takes the theme, and the views the builder
 * named are set again from it.
 */
public class ThemeSwitcher {

    private final ThemeBuilder<?> builder;

    protected ThemeSwitcher(ThemeBuilder<?> builder) {
        this.builder = builder;
    }

    public void setTheme(int themeId) {
        builder.applyTheme(themeId);
    }

    /**
     * Builder of a fragment's (or an activity's) theme setters.
     */
    public static class Builder extends ThemeBuilder<Builder> {

        public Builder(Fragment fragment) {
            super(fragment);
        }

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder(Activity activity, View rootView) {
            super(activity, rootView);
        }

        public ThemeSwitcher build() {
            return new ThemeSwitcher(this);
        }
    }
}
