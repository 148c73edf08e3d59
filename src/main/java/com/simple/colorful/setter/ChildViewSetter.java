package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see GroupThemeSetter) for the rows of an adapter that is a ThemeSetterAdapter.
 */
public class ChildViewSetter extends GroupThemeSetter<ChildViewSetter> {

    public ChildViewSetter(View group) {
        super(group);
    }

    public ChildViewSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
