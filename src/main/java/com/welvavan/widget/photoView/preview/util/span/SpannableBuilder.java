package com.welvavan.widget.photoView.preview.util.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds text piece by piece: each appended piece can then be coloured, and the result is put
 * into a text view.
 */
public class SpannableBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int lastStart;

    protected SpannableBuilder() {
    }

    public static SpannableBuilder create() {
        return new SpannableBuilder();
    }

    public SpannableBuilder append(CharSequence text) {
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    /**
     * Colours the piece appended last.
     */
    public SpannableBuilder color(int color) {
        builder.setSpan(new ForegroundColorSpan(color), lastStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder setColor(int color) {
        return color(color);
    }

    public void into(TextView textView) {
        textView.setText(builder);
    }
}
