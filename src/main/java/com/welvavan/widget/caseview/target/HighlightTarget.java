/*
 * Declares what a highlight target supplies: an int shape value, its bounds, and the rectangle
 * where a tip is shown.
 */
package com.welvavan.widget.caseview.target;

import android.graphics.RectF;
import android.widget.PopupWindow;

/**
 * 高亮目标
 */

public interface HighlightTarget {
    int getShape();

    RectF getBounds(PopupWindow popupWindow);

    /**
     * 显示提示的矩形
     */
    RectF getHighlightRect(PopupWindow popupWindow);

}
