/*
 * A ViewPager whose swiping can be turned off with setPagingEnabled. While paging is off it
 * neither intercepts nor handles touches, so they pass to the child views. A finger lift seen
 * during interception turns paging back on.
 */
package com.welvavan.gametools.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollEnabledViewPager extends ViewPager
{
    private boolean pagingEnabled = true;

    public ScrollEnabledViewPager(Context context,AttributeSet attributeSet){
        super(context,attributeSet);

        this.pagingEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if(this.pagingEnabled)
        {
            return super.onInterceptTouchEvent(event);
        }

        // Re-enabling on ACTION_UP makes a disable last only until a lifted finger passes through
        // interception.
        if (!pagingEnabled && event.getAction() == MotionEvent.ACTION_UP)
        {
            pagingEnabled = true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (this.pagingEnabled)
        {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**设置是否允许滑动
     * @param setEnable
     */
    public void setPagingEnabled(boolean setEnable)
    {
        this.pagingEnabled = setEnable;
    }

}
