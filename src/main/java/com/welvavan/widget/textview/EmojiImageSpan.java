package com.welvavan.widget.textview;

import android.graphics.drawable.Drawable;

/**
 * The span of an emoji picture in text; see {@link VerticalImageSpan} for the alignments.
 */
public class EmojiImageSpan extends VerticalImageSpan {

    public EmojiImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
