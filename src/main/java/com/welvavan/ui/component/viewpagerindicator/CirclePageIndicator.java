package com.welvavan.ui.component.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One circle per page, the current one filled; the circle indicator of com.viewpagerindicator.
 */
public class CirclePageIndicator extends com.viewpagerindicator.CirclePageIndicator implements PageIndicator {

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Number of real pages of a looping pager; the position is taken modulo it.
     */
    public void setPageCount(int count) {
        xC(count);
    }
}
