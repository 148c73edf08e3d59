/*
 * Abstract pager fragment base whose prepare hook does nothing unless overridden.
 */
package com.welvavan.ui.game;

import com.welvavan.framework.base.widget.pager.PagerFragment;

public abstract class FineFragmentProduct extends PagerFragment
{
    public void prepare()
    {
    }
}
