package com.simple.colorful;

/**
 * A view that names its own parts to theme.
 */
public interface ThemeView {
    ThemeSwitcher.Builder buildTheme(ThemeSwitcher.Builder builder);
}
