/*
 * Builds styled text for a TextView: the text is wrapped once in a spannable, each setter attaches
 * a color or click span over start to end and returns the builder for chaining, and done() hands
 * the spannable to the TextView. Calls are meant to run in the order create, any setters, then
 * done, since spans only appear on screen once done() sets the text.
 */
package com.welvavan.widget.textview.spannable;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Utility to simplify TextView span creation and assigning.
 */
public class SpanBuilder {

    private Spannable spannable;

    private TextView textView;

    private SpanBuilder(TextView textView, @NonNull CharSequence text) {
        this.textView = textView;
        // Spannable.Factory wraps the text in a new SpannableString, so spans can be attached even
        // when the caller passes a plain String.
        spannable = Spannable.Factory.getInstance().newSpannable(text);
    }

    public static SpanBuilder create(TextView textView, @NonNull CharSequence text) {
        return new SpanBuilder(textView, text);
    }

    public SpanBuilder setColor(int start, int end, int color) {
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the range is not
        // covered by the color.
        return setColorWithFlags(start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpanBuilder setColorWithFlags(int start, int end, int color, int flags) {
        spannable.setSpan(new ForegroundColorSpan(color), start, end, flags);
        return this;
    }

    public SpanBuilder setClickListener(int start, int end, @NonNull View.OnClickListener onClickListener) {
        return setClickListenerWithFlags(start, end, onClickListener, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpanBuilder setClickListenerWithFlags(int start, int end,
            @NonNull final View.OnClickListener onClickListener, int flags) {
        spannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        onClickListener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);// 去掉下划线
                        textView.setHighlightColor(Color.TRANSPARENT);// 去掉点击背景
                    }
                }, start, end, flags
        );

        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan.onClick,
        // so the listener would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public void done() {
        textView.setText(spannable);
    }
}
