/*
 * Fluent helper that copies source text into a Spannable and lets callers add color and click
 * spans by index range. The result is written into the target TextView only when apply is called.
 * highlightFirst is a standalone static variant that colors the first literal match.
 */
package com.welvavan.widget.textview.spannable;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * builder interface
 */
public class SpannableBuilder {
    private TextView textView;
    private Spannable spannable;

    private SpannableBuilder(TextView view, CharSequence source) {
        textView = view;
        spannable = Spannable.Factory.getInstance().newSpannable(source);
    }

    /**
     * create builder
     * @return builder instance
     */
    public static SpannableBuilder create(TextView textView, CharSequence source) {
        return new SpannableBuilder(textView, source);
    }

    /**
     * highlight at first only
     * @return highlight spannable
     */
    public static Spannable highlightFirst(@NonNull String builder, @NonNull String str, @ColorInt int color) {
        Spannable sp = new SpannableString(builder);
        // The search string is matched literally via Pattern.quote; if it is absent, the text
        // comes back without any span.
        Matcher matcher = Pattern.compile(Pattern.quote(str)).matcher(builder);
        if (matcher.find()) {
            sp.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * add color span
     * @return builder
     */
    public SpannableBuilder addColorSpan(int start, int end, int color) {
        return addColorSpanWithFlags(start, end, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * add color span
     * @return builder
     */
    public SpannableBuilder addColorSpanWithFlags(int start, int end, int color, int flags) {
        // start and end index the source text; flags decide whether text typed at the edges joins
        // the span.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, flags);
        return this;
    }

    /**
     * add click span
     * @return builder
     */
    public SpannableBuilder addClickSpan(int start, int end, @NonNull final View.OnClickListener listener) {
        return addClickSpanWithFlags(start, end, listener, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * add click span
     * @return builder
     */
    public SpannableBuilder addClickSpanWithFlags(int start, int end, @NonNull final View.OnClickListener listener, int flags) {
        // Clicks forward to the listener. The span draws without an underline and sets the
        // TextView's highlight color to 0, so a press shows no highlight background.
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                textView.setHighlightColor(0);
            }
        }, start, end, flags);
        // LinkMovementMethod is what delivers touches to ClickableSpan, so it is set on the view
        // every time a click span is added.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * apply the builder to textView
     */
    public void apply() {
        // Until this runs, the TextView keeps its previous text.
        textView.setText(spannable);
    }
}
