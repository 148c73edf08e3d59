/*
 * Pager adapter of ScrollableFragment pages. It reports whether the page at pageIndex can scroll
 * vertically by dy, returning false when no fragment exists there.
 */
package com.welvavan.widget.viewpager;

import android.support.v4.app.FragmentManager;

import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.ui.base.ScrollableFragment;

abstract public class ScrollablePageAdapter extends PagerSelectedAdapter<ScrollableFragment> {

    public ScrollablePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public boolean canFragmentScrollVertically(int pageIndex, int dy) {
        ScrollableFragment fragment = getPosFragment(pageIndex);
        return fragment != null ? fragment.canScrollVertically(dy) : false;
    }

}
