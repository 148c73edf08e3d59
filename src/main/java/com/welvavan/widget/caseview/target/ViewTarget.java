/*
 * Describes a highlight target tied to a View. The view's position in the window is read each time
 * a rectangle is requested, so later layout moves are picked up. getRect gives the view's measured
 * bounds in window coordinates. getMarginRect builds the tip placement rectangle from the stored
 * offsets, relative to the view when outside is set. Both return null when no view was given.
 */
package com.welvavan.widget.caseview.target;

import android.graphics.RectF;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 视图高亮目标
 */

public class ViewTarget implements Target {
    private View view;
    private boolean outside; // 提示是显示在高亮内部，还是显示在高亮外部
    // 提示向左右边的延伸
    private int left;
    private int right;
    // 提示上下边的延伸/偏移
    private int topMargin;
    private int bottomMargin;
    /**
     * getGravity returns this unchanged.
     */
    private int shape;

    public ViewTarget(View view, boolean outSideTip, int shape, int left, int topMargin, int right, int bottomMargin) {
        this.view = view;
        this.outside = outSideTip;
        this.shape = shape;
        this.left = left;
        this.topMargin = topMargin;
        this.right = right;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getGravity() {
        return shape;
    }

    @Override
    public RectF getRect(PopupWindow popupWindow) {
        if (view != null) {
            int[] location = new int[2];
            // getLocationInWindow fills x and y relative to the view's window. Width and height
            // come from measurement, so a view that has not been measured yields a zero-size
            // rectangle at its location.
            view.getLocationInWindow(location);
            return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
        }
        return null;
    }

    @Override
    public RectF getMarginRect(PopupWindow popupWindow) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            RectF rectF = new RectF();
            // Outside: a view at y 300 with measured height 50 and topMargin 8 gives top 358, and
            // bottomMargin 8 gives bottom 292. Zero margins leave the side at 0.
            if (outside) {
                if (topMargin != 0) {
                    rectF.top = location[1] + view.getMeasuredHeight() + topMargin;
                } else {
                    rectF.top = 0;
                }
                if (bottomMargin != 0) {
                    rectF.bottom = location[1] - bottomMargin;
                } else {
                    rectF.bottom = 0;
                }
            } else {
                // Inside: the margins pass through unchanged, ignoring the view's position.
                rectF.top = topMargin;
                rectF.bottom = bottomMargin;
            }
            rectF.left = left;
            rectF.right = right;
            return rectF;
        }
        return null;
    }
}
