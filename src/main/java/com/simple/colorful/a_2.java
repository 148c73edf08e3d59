package com.simple.colorful;

import android.app.Activity;

import com.simple.colorful.builder.ThemeBuilder;

/**
 * Switches an activity between themes; made by its builder b.
 */
public class a_2 extends ThemeSwitcher {

    protected a_2(ThemeBuilder<?> builder) {
        super(builder);
    }

    public void a(int themeId) {
        setTheme(themeId);
    }

    /**
     * Builder of an activity's theme setters.
     */
    public static class b extends com.simple.colorful.ThemeSwitcher.Builder {

        public b(Activity activity) {
            super(activity);
        }

        /**
         * Adds a setter (a list's or a group's).
         */
        public b s(com.simple.colorful.setter.ThemeSetter setter) {
            addSetter(setter);
            return this;
        }

        /**
         * The view adds the setters of its own parts.
         */
        public b h(c view) {
            a(view);
            return this;
        }

        public com.simple.colorful.a_2 i() {
            return new com.simple.colorful.a_2(this);
        }
    }
}
