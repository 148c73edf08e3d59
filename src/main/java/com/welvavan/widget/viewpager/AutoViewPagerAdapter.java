/*
 * Hands a list of views to a ViewPager and pages through them on a timer. An internal Handler
 * drives the loop with message 0. Each delivery moves currentPosition one step modulo pageCount,
 * calls setCurrentItem on the pager, and re-posts itself after intervalMillis. Nothing starts the
 * loop until scheduleNext or setAutoPlay(true, true) is called. InnerViewPager turns autoPlay off
 * and on around touches.
 */
package com.welvavan.widget.viewpager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class AutoViewPagerAdapter extends PagerAdapter {
    /**
     * updateViews clears and refills this same list rather than replacing it, so the list object
     * passed to the constructor is changed in place.
     */
    public List<View> views;
    private int currentPosition = 0;
    private int unusedIndex = 0;
    /**
     * This is the cycle length for the timer and is kept separate from views.size(). Zero is
     * stored as 1, so the modulo never divides by zero.
     */
    private int pageCount = 0;
    private long intervalMillis = 3000;
    private boolean autoPlay = true;
    private ViewPager viewPager;

    /**
     * The Handler is bound to the looper of the thread that builds the adapter. Message code 0 is
     * the only one it handles.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The next tick is queued even when autoPlay is false. While paused, only the page
                // change is skipped.
                scrollToNext();
                scheduleNext(intervalMillis);
            }

        }
    };

    public AutoViewPagerAdapter(List<View> views, ViewPager pager, int pageCount, long intervalMillis) {
        this.views = views;
        viewPager = pager;
        // For example, a pageCount of 0 becomes 1, so each tick computes (0+1)%1 = 0 and stays on
        // the first page.
        this.pageCount = pageCount == 0 ? 1 : pageCount;
        this.intervalMillis = intervalMillis;
    }

    private void scrollToNext() {
        if (autoPlay) {
            if (pageCount != 0) {
                // With pageCount 3 and a start at 0, the sequence is 1, 2, 0, 1 and so on.
                currentPosition = (currentPosition + 1) % (pageCount);
            }
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // A position beyond the current list is ignored instead of throwing.
        if (views != null && views.size() > position) {
            if (views.get(position) != null) {
                ((InnerViewPager)container).removeView(views.get(position));
            }
            
        }
    }
    
    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void scheduleNext(long delayTime) {
        // Pending message 0 is removed first, so at most one tick is ever queued. Repeated calls
        // restart the delay instead of stacking timers.
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setAutoPlay(boolean autoPlay, boolean isScheduleNow) {
        this.autoPlay = autoPlay;
        // With isScheduleNow false, only the flag changes. Any tick already queued then resumes
        // paging.
        if (autoPlay && isScheduleNow) {
            scheduleNext(intervalMillis);
        }
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((InnerViewPager) container).addView(views.get(position), 0);
        // The view itself is the key object, which isViewFromObject compares by identity.
        return views.get(position);
    }

    /**
     * This only swaps the list contents and resets state to position 0 with autoPlay on. No tick
     * is scheduled here.
     */
    public void updateViews(List<View> list, int pageCount) {
        this.views.clear();
        this.views.addAll(list);
        this.pageCount = pageCount == 0 ? 1 : pageCount;
        autoPlay = true;
        currentPosition = 0;
    }
}
