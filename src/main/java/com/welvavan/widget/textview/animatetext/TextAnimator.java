package com.welvavan.widget.textview.animatetext;

import android.graphics.Canvas;
import android.util.AttributeSet;

import com.welvavan.widget.textview.HTextView;

/**
 * Draws the text of an {@link HTextView} and animates a change to new text.
 */
public interface TextAnimator {

    void init(HTextView textView, AttributeSet attrs, int defStyle);

    /** Shows the text with the animation. */
    void animateText(CharSequence text);

    /** Shows the text at once. */
    void setText(CharSequence text);

    void draw(Canvas canvas);
}
