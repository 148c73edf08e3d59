package com.welvavan.framework.base.widget.pager;

import android.support.v4.app.Fragment;

/**
 * A page of a SelectedViewPager (through a PagerSelectedAdapter).
 */
public class PagerFragment extends Fragment {

    /**
     * The tag the page is known by in its host; pages that are looked up by tag override it.
     */
    public String getPagerTag() {
        return null;
    }
}
