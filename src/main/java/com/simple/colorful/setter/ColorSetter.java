package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see GroupThemeSetter) for the rows of an adapter that is a Colorable.
 */
public class ColorSetter extends GroupThemeSetter<ColorSetter> {

    public ColorSetter(View group) {
        super(group);
    }

    public ColorSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
