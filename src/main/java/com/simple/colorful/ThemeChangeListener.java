package com.simple.colorful;

/**
 * A view that names its own parts to theme.
 */
public interface ThemeChangeListener {
    ThemeManager.ThemeBuilder buildTheme(ThemeManager.ThemeBuilder builder);
}
