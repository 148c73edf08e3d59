package com.welvavan.widget.pager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that leaves the drags starting on one of its descendants (a nested pager) to
 * that view.
 */
public class ScrollEnabledViewPager extends ViewPager {

    private int notScrollId;
    private boolean touchInNotScrollView;
    private final Rect rect = new Rect();

    public ScrollEnabledViewPager(Context context) {
        super(context);
    }

    public ScrollEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drags that start on the view of this id are not taken by the pager.
     */
    public void setNotScrollId(int id) {
        notScrollId = id;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchInNotScrollView = isOnNotScrollView(ev);
        }
        if (touchInNotScrollView) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnNotScrollView(MotionEvent ev) {
        if (notScrollId == 0) {
            return false;
        }
        View view = findViewById(notScrollId);
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
