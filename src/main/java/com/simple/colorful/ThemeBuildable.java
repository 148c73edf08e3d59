package com.simple.colorful;

/**
 * A view that names its own parts to theme.
 */
public interface ThemeBuildable {
    ColorTheme.Builder buildTheme(ColorTheme.Builder builder);
}
