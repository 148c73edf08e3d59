package com.simple.colorful.setter;

import android.view.View;

/**
 * A group setter (see GroupThemeSetter) for the rows of an adapter that is a Themeable.
 */
public class ListViewThemeSetter extends GroupThemeSetter<ListViewThemeSetter> {

    public ListViewThemeSetter(View group) {
        super(group);
    }

    public ListViewThemeSetter(View group, int bgAttr) {
        super(group, bgAttr);
    }
}
