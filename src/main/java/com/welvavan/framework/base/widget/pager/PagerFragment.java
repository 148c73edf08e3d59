package com.welvavan.framework.base.widget.pager;

// SKELETON
public class PagerFragment extends android.support.v4.app.Fragment {
}
