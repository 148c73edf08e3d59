/*
 * Describes a highlight target at a fixed rectangle, plus a tip placement rectangle built from
 * stored offsets. getRect hands out a copy of the rectangle on each call. getMarginRect places the
 * tip either relative to the rectangle's edges or at the raw offsets, depending on the outside
 * flag.
 */
package com.welvavan.widget.caseview.target;

import android.graphics.RectF;
import android.widget.PopupWindow;

/**
 * 矩形高亮目标
 */

public class RectTarget implements Target {
    /**
     * Kept as passed in. getRect returns a new RectF each time, so drawing code that changes its
     * result leaves this one intact.
     */
    private RectF shape;
    private boolean outside; // 提示是显示在高亮内部，还是显示在高亮外部
    // 提示向左右边的延伸
    private int left;
    private int right;
    // 提示上下边的延伸/偏移
    private int topMargin;
    private int bottomMargin;
    /**
     * The constructor's shape argument lands here, and getGravity returns it unchanged.
     */
    private int shape2;

    public RectTarget(RectF rect, boolean outSideTip, int shape, int left, int topMargin, int right, int bottomMargin) {
        this.shape = rect;
        this.outside = outSideTip;
        this.shape2 = shape;
        this.left = left;
        this.topMargin = topMargin;
        this.right = right;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getGravity() {
        return shape2;
    }

    @Override
    public RectF getRect(PopupWindow popupWindow) {
        return new RectF(shape);
    }

    @Override
    public RectF getMarginRect(PopupWindow popupWindow) {
        RectF rectF = new RectF();
        // Outside: top sits topMargin below the rectangle's bottom edge, and bottom sits
        // bottomMargin above its top edge. A zero margin leaves that side at 0. For example, top
        // 100, bottom 150 and topMargin 10 give top 160.
        if (outside) {
            if (topMargin != 0) {
                rectF.top = shape.bottom + topMargin;
            } else {
                rectF.top = 0;
            }
            if (bottomMargin != 0) {
                rectF.bottom = shape.top - bottomMargin;
            } else {
                rectF.bottom = 0;
            }
        } else {
            // Inside: the margins are used as given and are not offset by the rectangle.
            rectF.top = topMargin;
            rectF.bottom = bottomMargin;
        }
        rectF.left = left;
        rectF.right = right;
        return rectF;
    }
}
