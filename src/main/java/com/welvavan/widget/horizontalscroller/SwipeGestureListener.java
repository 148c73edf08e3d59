/*
 * Turns vertical touch movement into onSwipeUp and onSwipeDown calls. Set it as a view's
 * OnTouchListener: onTouch feeds each event to a GestureDetector that calls back into this
 * object's onDown, onScroll and onFling. The scroll path measures the finger's y against a
 * reference reset on each down and each change in the sign of distanceY. The fling path goes by
 * the sign of the vertical velocity. setLocked silences both paths. Every handler returns false,
 * so the view still gets the events itself.
 */
package com.welvavan.widget.horizontalscroller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class SwipeGestureListener
        extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {
    private boolean lastDirectionDown;

    private final int touchSlop;

    private boolean locked;

    private final android.view.GestureDetector detector;

    private float lastY;

    public SwipeGestureListener(Context context) {
        detector = new GestureDetector(context, this);
        // getTouchSlop is protected and called from the constructor, so an override runs before
        // any subclass fields are initialised.
        touchSlop = getTouchSlop(context);
    }

    protected int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onSwipeDown();

    public abstract void onSwipeUp();

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return false
     */
    @Override
    public boolean onDown(MotionEvent e) {
        lastY = e.getY();
        return false;
    }

    /**
     * @return false
     */
    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
            float velocityY) {
        if (locked) {
            return false;
        }
        // Zero vertical velocity fires neither callback.
        if (velocityY < 0) {
            onSwipeUp();
        } else if (velocityY > 0) {
            onSwipeDown();
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (locked) {
            return false;
        }
        // The flag follows the sign of distanceY, with zero counted as not positive. When the sign
        // flips, lastY is re-anchored so the slop is measured from the turning point.
        if (lastDirectionDown != distanceY > 0) {
            lastDirectionDown = !lastDirectionDown;
            lastY = e2.getY();
        }
        // Example with touchSlop 8: lastY 100 and current y 120 give -20, which is below -8, so
        // onSwipeDown fires. lastY is not moved here, so every later scroll event past the slop
        // fires again.
        float y = lastY - e2.getY();
        if (y < -touchSlop) {
            onSwipeDown();
        } else if (y > touchSlop) {
            onSwipeUp();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, android.view.MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }
}
