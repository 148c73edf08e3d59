package com.simple.colorful;

import com.simple.colorful.setter.ListViewThemeSetter;

/**
 * An adapter that names the views of its rows to theme.
 */
public interface Themeable {
    void applyTheme(ListViewThemeSetter setter);
}
