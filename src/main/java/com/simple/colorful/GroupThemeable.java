package com.simple.colorful;

import com.simple.colorful.setter.GroupThemeSetter;

/**
 * An adapter that names the views of its rows to theme.
 */
public interface GroupThemeable {
    void populateSetter(GroupThemeSetter setter);
}
