package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Base of the pull-to-refresh headers: the header is moved by its top padding, from minus its
 * content height (hidden) up to any positive pull.
 */
public abstract class BaseHeaderLayout extends LinearLayout implements PullHeader {

    private int headerHeight;
    private int headerPadding;

    public BaseHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Measures a view that has not been laid out yet, so its measured size can be read.
     */
    protected void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int heightSpec = params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    protected void setHeaderHeight(int height) {
        headerHeight = height;
    }

    public void setHeaderPadding(int topPadding) {
        headerPadding = topPadding;
    }

    @Override
    public int getCurrentScroll() {
        return headerPadding;
    }

    @Override
    public int getContentHeight() {
        return headerHeight;
    }

    @Override
    public void setScrollOffset(int offset) {
        setHeaderPadding(offset);
    }
}
