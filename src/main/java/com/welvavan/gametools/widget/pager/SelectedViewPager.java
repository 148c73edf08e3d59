/*
 * A ViewPager that makes sure its page-change listener hears about the initial selection. When a
 * listener or an adapter is set, it either calls onPageSelected and an idle scroll state through
 * the PageChangeDispatcher's listener, or marks a SelectedPagerAdapter with
 * setSelectedInitialize(true).
 */
package com.welvavan.gametools.widget.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;

public class SelectedViewPager extends ViewPager
{
    private PageChangeDispatcher pageListener;

    public SelectedViewPager(Context context)
    {
        super(context);
    }

    public SelectedViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        super.setAdapter(adapter);

        if (pageListener != null)
        {
            // Once an adapter is attached, a listener that is already set is told that page 0 is
            // selected and that scrolling is idle (state 0).
            pageListener.getListener().onPageSelected(0);
            pageListener.getListener().onPageScrollStateChanged(0);
        }
        else
        {
            // With no listener yet, nothing can be reported, so a SelectedPagerAdapter is flagged
            // instead.
            if (this.getAdapter() != null && this.getAdapter() instanceof SelectedPagerAdapter)
            {
                ((SelectedPagerAdapter) this.getAdapter()).setSelectedInitialize(true);
            }

        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        setOnClickListener(null);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener)
    {
        // Each call replaces the previous dispatcher; it is kept so that a later setAdapter can
        // replay the initial callbacks through it.
        pageListener = new PageChangeDispatcher(this, listener);
        super.setOnPageChangeListener(pageListener.getListener());

        if (this.getAdapter() != null && this.getAdapter() instanceof SelectedPagerAdapter)
        {
            ((SelectedPagerAdapter) this.getAdapter()).setSelectedInitialize(true);
        }
        else
        {
            // A plain ViewPager only calls the listener on later changes, so the current item and
            // an idle state are reported right away.
            pageListener.getListener().onPageSelected(getCurrentItem());
            pageListener.getListener().onPageScrollStateChanged(0);
        }

    }
}
