package com.simple.colorful;

import com.simple.colorful.setter.ChildViewSetter;

/**
 * An adapter that names the views of its rows to theme.
 */
public interface ThemeSetterAdapter {
    void populateSetter(ChildViewSetter setter);
}
