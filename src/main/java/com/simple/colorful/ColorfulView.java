package com.simple.colorful;

import com.simple.colorful.setter.ThemeBuilder;

/**
 * A view that names its own parts to theme.
 */
public interface ColorfulView {
    /**
     * Sets the view's colours from the current theme.
     */
    void applyTheme();

    ThemeBuilder buildTheme(ThemeBuilder builder);
}
