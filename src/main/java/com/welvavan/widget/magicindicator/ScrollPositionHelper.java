/*
 * Tracks, for each page of a pager, an enter or leave progress and reports it through Callback2.
 * Call setTotalCount first, then forward setScrollState, onPageSelected and onPageScrolled. While
 * scrolling, onPageScrolled derives a direction and a next page, pushes every uninvolved page to
 * full enter progress, and reports progress for the two pages involved. When idle, it settles
 * every page. The selected page is reported through the leave callbacks and every other page
 * through the enter callbacks. enterStates and selectPercents remember the last report for each
 * page so that repeats can be skipped.
 */
package com.welvavan.widget.magicindicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class ScrollPositionHelper {

    /**
     * Only these two states are named; any other value counts as non-idle in onPageScrolled.
     */
    public static int SCROLL_STATE_IDLE = 0;
    public static int SCROLL_STATE_DRAGGING = 1;

    private int scrollState;

    // 滑动页面时目标页的Position
    private int currentPosition;
    // 滑动页面时原页的Position
    private int lastPosition;
    /**
     * Holds position plus offset from the previous onPageScrolled, used to find the direction and
     * to drop repeated calls.
     */
    private float lastOffset;
    private int totalCount;
    /**
     * Set true by onEnter and false by onLeave; a page never reported reads as false.
     */
    private SparseBooleanArray enterStates = new SparseBooleanArray();
    /**
     * Enter progress stores its percent and leave progress stores 1 minus it; a page never
     * reported reads as 0.
     */
    private SparseArray<Float> selectPercents = new SparseArray<>();
    private boolean followTouch;

    private Callback2 callback;

    private void dispatchOnEnter(int position) {
        if (callback != null) {
            callback.onEnter(position, totalCount);
        }
        enterStates.put(position, true);
    }

    private void dispatchLeaveProgress(int position, float percent, boolean leftToRight, boolean force) {
        // Otherwise the report is dropped and selectPercents is left unchanged.
        if (followTouch || position == currentPosition || scrollState == SCROLL_STATE_DRAGGING || force) {
            if (callback != null) {
                callback.onLeaveProgress(position, totalCount, percent, leftToRight);
            }
            float selectPercent = 1.0f - percent;
            selectPercents.put(position, selectPercent);
        }
    }

    private void dispatchEnterProgress(int position, float percent, boolean leftToRight, boolean force) {
        // Example with followTouch off, not dragging, currentPosition 2 and lastPosition 0: an
        // unforced report for page 4 is skipped as non-adjacent, and one for page 3 is skipped if
        // page 3 already holds 1.0. Passing force overrides both checks.
        boolean isFollow = !followTouch && position != lastPosition && scrollState != SCROLL_STATE_DRAGGING;
        boolean condition1 = isFollow && position != currentPosition - 1 && position != currentPosition + 1;
        float selectPercent = selectPercents.get(position, 0f);
        boolean condition2 = isFollow && selectPercent == 1.0;
        if (condition1 || condition2) {
            if (!force) {
                return;
            }
        }

        if (callback != null) {
            callback.onEnterProgress(position, totalCount, percent, leftToRight);
        }
        selectPercents.put(position, percent);
    }

    private void dispatchOnLeave(int position) {
        if (callback != null) {
            callback.onLeave(position, totalCount);
        }
        enterStates.put(position, false);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float offsetPosition = position + positionOffset;
        // Example: going from 1.3 to 1.6 gives true and from 1.6 to 1.3 gives false; an equal
        // value also gives true.
        boolean leftToRight = !(lastOffset > offsetPosition);

        if (scrollState != SCROLL_STATE_IDLE) {
            if (offsetPosition == lastOffset) {
                return;
            }

            int nextPage;
            boolean leave; //是否正在离开

            // 根据offsetPosition判断出滑动方向，得到nextPage
            if (positionOffset == 0.0f && leftToRight) {
                nextPage = position - 1;
                leave = false;
            } else {
                nextPage = position + 1;
                leave = true;
            }

            // 如果滑动还没结束，让非会经过的页面Enter状态为1
            for (int i = 0; i < totalCount; i++) {
                if (i != position && i != nextPage && selectPercents.get(i, 0f) != 1) {
                    dispatchEnterProgress(i, 1.0f, leftToRight, true);
                }
            }

            if (leave) {
                if (leftToRight) {
                    // position变大
                    dispatchEnterProgress(position, positionOffset, true, false);
                    dispatchLeaveProgress(nextPage, positionOffset, true, false);
                } else {
                    // position变小
                    dispatchEnterProgress(nextPage, 1.0f - positionOffset, false, false);
                    dispatchLeaveProgress(position, 1.0f - positionOffset, false, false);
                }
            } else {
                // positionOffset is 0 on this branch, so both calls receive 1.0 and page position
                // ends up storing 0.
                float enterPercent = 1.0f - positionOffset;
                dispatchEnterProgress(nextPage, enterPercent, true, false);
                dispatchLeaveProgress(position, enterPercent, true, false);
            }
        } else {
            // The idle pass forces every page except currentPosition to enter 1.0, sending onEnter
            // first where it is missing. It then forces leave 1.0 and onLeave on the current page,
            // and it does so on every idle call.
            for (int i = 0; i < totalCount; i++) {
                if (i != currentPosition) {
                    if (!enterStates.get(i)) {
                        dispatchOnEnter(i);
                    }
                    float selectPercent = selectPercents.get(i, 0f);
                    if (selectPercent != 1.0) {
                        dispatchEnterProgress(i, 1.0f, false, true);
                    }
                }
            }
            dispatchLeaveProgress(currentPosition, 1.0f, false, true);
            dispatchOnLeave(currentPosition);
        }
        lastOffset = offsetPosition;
    }

    public void onPageSelected(int position) {
        // lastPosition is what dispatchEnterProgress compares against when deciding whether to
        // skip a page.
        lastPosition = currentPosition;
        currentPosition = position;
        // The newly selected page gets onLeave; every other page gets onEnter unless it is already
        // entered.
        dispatchOnLeave(position);
        for (int i = 0; i < totalCount; i++) {
            if (i == currentPosition) {
                continue;
            }
            if (!enterStates.get(i)) {
                dispatchOnEnter(i);
            }
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Clearing per-page memory makes the next selection or idle pass send onEnter again to
        // every non-current page.
        enterStates.clear();
        selectPercents.clear();
    }

    /**
     * The percents passed are 1.0, positionOffset, or 1 minus positionOffset.
     */
    public interface Callback2 {
        void onEnter(int position, int totalCount);

        void onLeave(int position, int totalCount);

        void onEnterProgress(int position, int totalCount, float enterPercent, boolean leftToRight);

        void onLeaveProgress(int position, int totalCount, float leavePercent, boolean leftToRight);
    }
}
