/*
 * Abstract pager fragment that creates a FineFragmentProduct of the requested class.
 */
package com.welvavan.ui.game;

import com.welvavan.framework.base.widget.pager.PagerFragment;

public abstract class FineFragmentCreator extends PagerFragment
{
    public abstract <T extends FineFragmentProduct> T createProduct(Class<T> classOfT);
}
