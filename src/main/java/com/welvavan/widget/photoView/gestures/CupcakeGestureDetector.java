/*
 * Turns single-pointer touch events into drag and fling callbacks on the listener. ACTION_DOWN
 * starts a VelocityTracker and records the start point. ACTION_MOVE waits until the finger has
 * moved at least the touch slop, then reports each step through onDrag. ACTION_UP fires onFling if
 * the release velocity is large enough, and both ACTION_UP and ACTION_CANCEL recycle the tracker.
 * getActiveX and getActiveY are the hooks a subclass overrides to read a particular pointer
 * instead of the primary one.
 */
package com.welvavan.widget.photoView.gestures;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class CupcakeGestureDetector implements GestureDetector {

    private static final String TAG = "CupcakeGestureDetector";

    /**
     * Exists only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, and is null outside a
     * gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * Latches true once the slop is crossed and is reset only by the next ACTION_DOWN.
     */
    private boolean dragging;

    /**
     * Left package-visible so a subclass can rebase the last point when the tracked pointer
     * changes.
     */
    float lastX;
    float lastY;

    final float touchSlop;
    final float minFlingVelocity;

    protected OnGestureListener listener;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration
            .get(context);
        // Both thresholds come already scaled to the screen density, and the fling velocity is in
        // pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setGestureListener(final OnGestureListener listener) {
        this.listener = listener;
    }

    /**
     * 判断是否拖动了
     */
    @Override
    public boolean isDragging() {
        return dragging;
    }

    /**
     * 获取当前的位置
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The raw action is compared without masking, so multi-pointer actions that carry a
        // pointer index match no case and are ignored here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();

                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i(TAG, "Velocity tracker is null");
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Deltas are taken from the last reported point. Before dragging starts that point
                // stays at the touch-down position, so the slop test measures total displacement:
                // with slop 8, a move to (3,4) gives distance 5 and no drag, then (6,8) gives 10,
                // which starts dragging and calls onDrag(6,8).
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= touchSlop;
                }

                // The listener must be set before a gesture reaches the slop, since it is called
                // here without a check.
                if (dragging) {
                    // 回调拖动
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only the down event and moves after the slop is crossed feed the tracker, so
                    // the fling velocity reflects the drag itself.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (null != velocityTracker) {

                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // 获取滑动速度
                        velocityTracker.addMovement(ev);
                        // A unit of 1000 yields pixels per second, matching the units of
                        // minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        // x,y方向的触摸速度
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // 比较最小的fling速度和触摸速度
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(
                                    lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Every event is reported as consumed.
        return true;
    }

    @Override
    public boolean isScaling() {
        // This detector never reports scaling.
        return false;
    }
}
