package com.simple.colorful;

/**
 * A view that names its own parts to theme.
 */
public interface c {
    ThemeSwitcher.Builder b(ThemeSwitcher.Builder builder);
}
