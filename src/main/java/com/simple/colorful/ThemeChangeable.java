package com.simple.colorful;

import com.simple.colorful.setter.ThemeSetter;

/**
 * Told of a theme change with the setter that applies it.
 */
public interface ThemeChangeable {
    void onThemeChanged(ThemeSetter setter);
}
