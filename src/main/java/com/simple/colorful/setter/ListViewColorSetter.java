package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see GroupThemeSetter) for the rows of an adapter that is a ThemeAware.
 */
public class ListViewColorSetter extends GroupThemeSetter<ListViewColorSetter> {

    public ListViewColorSetter(View group) {
        super(group);
    }

    public ListViewColorSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
