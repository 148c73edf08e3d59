package com.welvavan.framework.base.widget.pager;

// SKELETON
public abstract class PagerSelectedAdapter<T extends PagerFragment> extends android.support.v4.app.FragmentStatePagerAdapter {
    public PagerSelectedAdapter(android.support.v4.app.FragmentManager fm) { super(fm); }
}
