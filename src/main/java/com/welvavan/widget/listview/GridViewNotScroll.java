package com.welvavan.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid inside a scrolling page that shows all its rows and never scrolls itself; the same as
 * the tools' one.
 */
public class GridViewNotScroll extends com.welvavan.gametools.widget.GridViewNotScroll {

    public GridViewNotScroll(Context context) {
        super(context);
    }

    public GridViewNotScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNotScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
