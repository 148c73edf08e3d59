package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see GroupThemeSetter) for the rows of an adapter that is a ThemeAware.
 */
public class ViewGroupSetter extends ListViewColorSetter {

    public ViewGroupSetter(View group) {
        super(group);
    }

    public ViewGroupSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
