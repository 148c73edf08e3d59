package com.welvavan.framework.base.widget.pager;

// SKELETON
public class SelectedViewPager extends android.support.v4.view.ViewPager {
    public SelectedViewPager(android.content.Context c) { super(c); }
}
