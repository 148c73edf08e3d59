package com.simple.colorful;

/**
 * The day/night mode; the same as ThemeUtils.
 */
public class ThemeMode {

    private ThemeMode() {
    }

    public static boolean isNightMode() {
        return ThemeUtils.isNightMode();
    }

    public static boolean isDayMode() {
        return ThemeUtils.isDayMode();
    }
}
