package com.welvavan.widget.textview.movement;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view with links that takes a touch only when it lands on a link, so a tap elsewhere
 * reaches the parent (a list row).
 */
public class LinkConsumableTextView extends TextView {

    public LinkConsumableTextView(Context context) {
        super(context);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkConsumableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getText() instanceof Spanned) {
            return LinkBinder.TouchMovement.spanAt(this, (Spanned) getText(), event) != null;
        }
        return handled;
    }
}
