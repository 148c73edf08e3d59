package com.welvavan.widget.photoView.scrollerproxy;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Runs the fling of a zoomed photo over an {@link OverScroller}.
 */
public abstract class ScrollerProxy {

    protected final OverScroller mScroller;

    public ScrollerProxy(Context context) {
        mScroller = new OverScroller(context);
    }

    public static ScrollerProxy getScroller(Context context) {
        return new IcsScrollerProxy(context);
    }

    public abstract boolean computeScrollOffset();

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                      int maxY, int overX, int overY) {
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public void forceFinished(boolean finished) {
        mScroller.forceFinished(finished);
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }

    public int getCurrX() {
        return mScroller.getCurrX();
    }

    public int getCurrY() {
        return mScroller.getCurrY();
    }
}
