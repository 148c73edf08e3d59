package com.welvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the app's badges and frames.
 */
public class HtImageView extends ImageView {

    public HtImageView(Context context) {
        super(context);
    }

    public HtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
