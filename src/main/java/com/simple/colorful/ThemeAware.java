package com.simple.colorful;

import com.simple.colorful.setter.ListViewColorSetter;

/**
 * An adapter that names the views of its rows to theme.
 */
public interface ThemeAware {
    void applyTheme(ListViewColorSetter setter);
}
