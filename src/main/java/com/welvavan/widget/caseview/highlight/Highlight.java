/*
 * Contract for a shape that CaseView draws onto its mask canvas for the current target.
 */
package com.welvavan.widget.caseview.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.PopupWindow;

import com.welvavan.widget.caseview.target.Target;

public interface Highlight {
    void draw(PopupWindow popupWindow, Target target, Canvas canvas, Paint paint);
}
