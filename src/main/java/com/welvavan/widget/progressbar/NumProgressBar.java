package com.welvavan.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress bar that writes "progress/max" over itself; the same as the tools' one.
 */
public class NumProgressBar extends com.welvavan.gametools.widget.NumProgressBar {

    public NumProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
