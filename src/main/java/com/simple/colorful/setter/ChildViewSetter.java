package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see k) for the rows of an adapter that is a ThemeSetterAdapter.
 */
public class ChildViewSetter extends k<ChildViewSetter> {

    public ChildViewSetter(View group) {
        super(group);
    }

    public ChildViewSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
