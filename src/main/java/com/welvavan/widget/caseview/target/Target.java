package com.welvavan.widget.caseview.target;

import android.graphics.RectF;
import android.widget.PopupWindow;

/**
 * the target entity in the screen
 */

public interface Target {

    /**
     * the rect the target occupied
     *
     * @return the bounds of the target, relative to the top-left point of the window
     */
    RectF getRect(PopupWindow popupWindow);

    /**
     * @return the gravity of the guide image
     */
    int getGravity();

    /**
     * @return the margins used to place the guide image
     */
    RectF getMarginRect(PopupWindow popupWindow);

}
