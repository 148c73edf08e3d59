package com.welvavan.ui.base;

import com.welvavan.framework.base.widget.pager.PagerFragment;

/**
 * Root of the app's fragments (themed, loading and web pages extend it).
 */
public class BaseFragment extends PagerFragment {
}
