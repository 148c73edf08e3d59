package com.welvavan.widget.caseview.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.PopupWindow;

import com.welvavan.widget.caseview.target.Target;

/**
 * 直角矩形高亮: the target's rectangle as it is, square corners.
 */
public class CornerRectHighlight implements Highlight {

    @Override
    public void draw(PopupWindow popupWindow, Target target, Canvas canvas, Paint paint) {
        if (target == null) return;
        RectF rectF = target.getRect(popupWindow);
        if (rectF == null) {
            return;
        }
        canvas.drawRect(rectF, paint);
    }
}
