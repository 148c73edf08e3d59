package com.welvavan.ui.base;

import android.os.Bundle;
import android.view.View;

import com.welvavan.framework.base.widget.pager.PagerFragment;

/**
 * Root of the app's fragments (themed, loading and web pages extend it). A page loads its data
 * lazily: lazyLoadData runs once, when the page's view exists and the page is first shown to the
 * user (a page outside a pager counts as shown as soon as its view is created).
 */
public class BaseFragment extends PagerFragment {

    private boolean viewCreated = false;
    private boolean lazyLoaded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void tryLazyLoad() {
        if (viewCreated && getUserVisibleHint() && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoadData();
        }
    }

    /**
     * Loads the page's data the first time it is shown.
     */
    protected void lazyLoadData() {
    }
}
