package com.welvavan.widget.textview.spannable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * A {@link SpEditText} inside a scrolling page: while its own text can scroll, a drag scrolls the
 * text instead of the page.
 */
public class ScrollSpEditText extends SpEditText {

    public ScrollSpEditText(Context context) {
        super(context);
    }

    public ScrollSpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(canScrollVertically(-1) || canScrollVertically(1));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
