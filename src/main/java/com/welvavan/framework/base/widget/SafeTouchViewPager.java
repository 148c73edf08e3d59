/*
 * A ViewPager whose touch handling first drops events it cannot handle and then swallows any
 * exception the base class throws, so a touch never crashes an empty pager. Both overrides apply
 * the same guards and return false when they skip.
 */
package com.welvavan.framework.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welvavan.logger.Logger;

public class SafeTouchViewPager extends ViewPager {

    private static final String TAG = "SafeTouchViewPager";

    public SafeTouchViewPager(Context context) {
        super(context);
    }

    public SafeTouchViewPager (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // An empty pager still on page 0 has no views to scroll, so the event is reported
        // unhandled.
        if (getCurrentItem() == 0 && getChildCount() == 0)
            return result;

        // A null or zero-count adapter also yields false; if the base call throws, result stays
        // false.
        if (getAdapter() != null && getAdapter().getCount() != 0) {
            try {
                result = super.onTouchEvent(ev);
            } catch (Exception e) {
                Logger.e(TAG,"ERROR: onTouchEvent ViewPagerAdapter was empty");
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Returning false here means the pager does not take the gesture from its children.
        if (getCurrentItem() == 0 && getChildCount() == 0)
            return result;

        if (getAdapter() != null && getAdapter().getCount() != 0) {
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                Logger.e(TAG,"ERROR: onInterceptTouchEvent ViewPagerAdapter was empty");
            }
        }
        return result;
    }
}
