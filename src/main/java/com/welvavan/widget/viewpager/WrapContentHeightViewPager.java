package com.welvavan.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * A ViewPager as tall as its tallest page (a plain ViewPager fills its parent), at most
 * maxRows rows when the pages hold lists or grids.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private int maxRows;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages holding a list or grid show at most this many of its rows (0: all of them).
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
        requestLayout();
    }

    public void setCurrentPage(int page) {
        setCurrentItem(page);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, unspecified);
            int childHeight = child.getMeasuredHeight();
            if (maxRows > 0) {
                AbsListView list = findList(child);
                if (list != null && list.getChildCount() > 0) {
                    int rowHeight = list.getChildAt(0).getMeasuredHeight();
                    int limit = rowHeight * maxRows + child.getPaddingTop() + child.getPaddingBottom();
                    if (rowHeight > 0 && childHeight > limit) {
                        childHeight = limit;
                    }
                }
            }
            height = Math.max(height, childHeight);
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
