package com.welvavan.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Emoji text in a list row whose links stay clickable: a touch is located on the text, a tap on
 * a link runs the link, and any other touch is left to the row.
 */
public class TouchLocateTextView extends EmojiTextView {

    private ClickableSpan pressedSpan;

    public TouchLocateTextView(Context context) {
        super(context);
    }

    public TouchLocateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLocateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(event.getX(), event.getY());
            return pressedSpan != null;
        }
        if (pressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan span = spanAt(event.getX(), event.getY());
            if (span == pressedSpan) {
                span.onClick(this);
            }
            pressedSpan = null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressedSpan = null;
        }
        return true;
    }

    private ClickableSpan spanAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        int px = (int) x - getTotalPaddingLeft() + getScrollX();
        int py = (int) y - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(py);
        if (px < layout.getLineLeft(line) || px > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, px);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
