package com.welvavan.widget.textview.animatetext;

/**
 * A {@link TextAnimator} that draws with colours the caller picks.
 */
public interface ColoredTextAnimator extends TextAnimator {
    void setColors(int[] colors);
}
