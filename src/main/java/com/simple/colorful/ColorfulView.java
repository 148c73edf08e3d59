package com.simple.colorful;

import com.simple.colorful.setter.ThemeBuilder;

/**
 * A view that names its own parts to theme.
 */
public interface ColorfulView {
    ThemeBuilder buildTheme(ThemeBuilder builder);
}
