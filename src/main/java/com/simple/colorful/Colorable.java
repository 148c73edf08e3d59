package com.simple.colorful;

import com.simple.colorful.setter.ColorSetter;

/**
 * An adapter that names the views of its rows to theme.
 */
public interface Colorable {
    void applyColor(ColorSetter setter);
}
