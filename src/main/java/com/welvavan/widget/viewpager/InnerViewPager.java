/*
 * Lets a ViewPager placed in a ListView pause the adapter's auto-paging while a finger is down. It
 * also stops the list from taking horizontal drags. On ACTION_DOWN, the intercept handler records
 * x and the adapter position and switches autoPlay off. UP, CANCEL and other actions write that
 * position back and switch autoPlay on without scheduling a tick. Between DOWN and UP,
 * onTouchEvent drops setCurrentItem calls and asks the list not to intercept when x changes. With
 * no ListView set, both handlers behave like a plain ViewPager.
 */
package com.welvavan.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

public class InnerViewPager extends ViewPager {
    /**
     * This holds the last touch x in pixels, truncated to int.
     */
    int lastX;
    /**
     * While this is false, every setCurrentItem call is dropped, including the adapter timer's.
     */
    private boolean scrollEnabled = true;
    private AutoViewPagerAdapter autoAdapter;
    /**
     * The adapter position is captured at DOWN and restored on release, so the timer resumes from
     * where it was touched.
     */
    private int savedPosition = 0;
    public ListView listView;

    private void setParentIntercept(boolean isIntercept) {
        // Passing false asks the ListView not to intercept. This requires listView to be non-null.
        listView.requestDisallowInterceptTouchEvent(!isIntercept);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
    
    public InnerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        if (listView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // 按下时暂停自动轮播，抬起、取消等事件时恢复
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = (int)ev.getX();
            // The cast requires the adapter to be an AutoViewPagerAdapter. Any other adapter type
            // throws ClassCastException.
            autoAdapter = (AutoViewPagerAdapter)getAdapter();
            if (autoAdapter != null) {
                savedPosition = autoAdapter.getCurrentPosition();
                autoAdapter.setAutoPlay(false, false);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            autoAdapter = (AutoViewPagerAdapter)getAdapter();
            if (autoAdapter != null) {
                autoAdapter.setCurrentPosition(savedPosition);
                autoAdapter.setAutoPlay(true, false);
            }
            break;
        // Other actions, such as secondary-pointer events, also restore the position and autoPlay.
        default:
            autoAdapter = (AutoViewPagerAdapter)getAdapter();
            if (autoAdapter != null) {
                autoAdapter.setCurrentPosition(savedPosition);
                autoAdapter.setAutoPlay(true, false);
            }
            break;

        }
        
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listView != null) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrollEnabled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollEnabled = true;
                autoAdapter = (AutoViewPagerAdapter)getAdapter();
                if (autoAdapter != null) {
                    autoAdapter.setCurrentPosition(savedPosition);
                    autoAdapter.setAutoPlay(true, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int)ev.getX();
                // Only a change in x is checked. A purely vertical move leaves the ListView free
                // to intercept.
                if (lastX != x) {
                    setParentIntercept(false);
                }
                lastX = x;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int index) {
        // Programmatic page changes are ignored while a finger is down, so the timer cannot move
        // the page under the user.
        if (scrollEnabled) {
            super.setCurrentItem(index);
        }
    }
}
