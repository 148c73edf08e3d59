/*
 * Abstract themed fragment that serves as both scrollable host and content, with a generic view
 * lookup and a colour read from its arguments.
 */
package com.welvavan.ui.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.welvavan.widget.scrollable.ScrollableContent;
import com.welvavan.widget.scrollable.ScrollableHost;

public abstract class ScrollableFragment extends BaseThemeFragment implements ScrollableHost, ScrollableContent {
    public static final String ARG_COLOR = "arg.Color";

    protected <V> V findView(View parent, int id) {
        // The cast is unchecked, so the caller's target type decides V.
        return (V) parent.findViewById(id);
    }

    protected int getColor() {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when ARG_COLOR is absent.
        return bundle.getInt(ARG_COLOR);
    }

    public abstract String getTabName();

    public abstract CharSequence getTitle(Resources res);
}
