package com.welvavan.widget.photoView.preview.util.spannable;

/**
 * {@link com.welvavan.widget.photoView.preview.util.span.SpannableBuilder} under this package.
 */
public class SpannableBuilder extends com.welvavan.widget.photoView.preview.util.span.SpannableBuilder {

    private SpannableBuilder() {
    }
}
