package com.welvavan.widget.textview.movement;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the matches of {@link LinkRule}s in a text view's current text into clickable links and
 * makes the view hear taps and long presses on them. Set the text first, then apply.
 */
public class LinkBinder {

    private TextView textView;
    private final List<LinkRule> links = new ArrayList<>();

    public LinkBinder bindTo(TextView textView) {
        this.textView = textView;
        return this;
    }

    public LinkBinder setLinks(List<? extends LinkRule> links) {
        this.links.clear();
        if (links != null) {
            this.links.addAll(links);
        }
        return this;
    }

    public LinkBinder addLink(LinkRule link) {
        links.add(link);
        return this;
    }

    public void apply() {
        if (textView == null) {
            return;
        }
        CharSequence current = textView.getText();
        Spannable spannable = current instanceof Spannable ? (Spannable) current : new SpannableString(current);
        String plain = spannable.toString();
        boolean any = false;
        for (LinkRule link : links) {
            Pattern pattern = link.pattern != null ? link.pattern
                    : (link.text != null && link.text.length() > 0 ? Pattern.compile(Pattern.quote(link.text)) : null);
            boolean matched = false;
            if (pattern != null) {
                Matcher matcher = pattern.matcher(plain);
                while (matcher.find()) {
                    if (matcher.end() <= matcher.start() || isLinked(spannable, matcher.start(), matcher.end())) {
                        continue;
                    }
                    spannable.setSpan(new RuleSpan(link, matcher.group()), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    matched = true;
                }
            }
            if (link.resultListener != null) {
                link.resultListener.onResult(matched, link.data);
            }
            any |= matched;
        }
        if (any) {
            if (spannable != current) {
                textView.setText(spannable);
            }
            textView.setMovementMethod(TouchMovement.get());
            // The movement method makes the view focusable; a list row must still get its taps.
            textView.setFocusable(false);
        }
    }

    private static boolean isLinked(Spanned text, int start, int end) {
        return text.getSpans(start, end, RuleSpan.class).length > 0;
    }

    /**
     * A link of a rule: drawn in the rule's colour, with or without underline.
     */
    static final class RuleSpan extends ClickableSpan {

        final LinkRule rule;
        final String clickText;

        RuleSpan(LinkRule rule, String clickText) {
            this.rule = rule;
            this.clickText = clickText;
        }

        @Override
        public void onClick(View widget) {
            if (rule.enabled && rule.clickListener != null) {
                rule.clickListener.onLinkClick(clickText);
            }
        }

        void onLongClick() {
            if (rule.enabled && rule.longClickListener != null) {
                rule.longClickListener.onLinkLongClick(clickText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(rule.color != 0 ? rule.color : ds.linkColor);
            ds.setUnderlineText(rule.underline);
        }
    }

    /**
     * Taps run a link's click listener, presses held past the long-press time its long-click one.
     */
    static final class TouchMovement extends LinkMovementMethod {

        private static TouchMovement instance;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RuleSpan pressed;
        private boolean longPressed;
        private final Runnable longPress = new Runnable() {
            @Override
            public void run() {
                if (pressed != null) {
                    longPressed = true;
                    pressed.onLongClick();
                }
            }
        };

        static TouchMovement get() {
            if (instance == null) {
                instance = new TouchMovement();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pressed = spanAt(widget, buffer, event);
                longPressed = false;
                if (pressed != null) {
                    Selection.setSelection(buffer, buffer.getSpanStart(pressed), buffer.getSpanEnd(pressed));
                    handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    return true;
                }
                return false;
            }
            if (pressed == null) {
                return false;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                if (spanAt(widget, buffer, event) != pressed) {
                    cancel(buffer);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_UP && !longPressed && spanAt(widget, buffer, event) == pressed) {
                pressed.onClick(widget);
            }
            cancel(buffer);
            return true;
        }

        private void cancel(Spannable buffer) {
            handler.removeCallbacks(longPress);
            pressed = null;
            Selection.removeSelection(buffer);
        }

        static RuleSpan spanAt(TextView widget, Spanned buffer, MotionEvent event) {
            Layout layout = widget.getLayout();
            if (layout == null) {
                return null;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
                return null;
            }
            int offset = layout.getOffsetForHorizontal(line, x);
            RuleSpan[] spans = buffer.getSpans(offset, offset, RuleSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
    }
}
