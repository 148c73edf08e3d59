package com.welvavan.widget.textview.movement;

/**
 * A {@link LinkRule} built with the names text, underline, color, clickListener.
 */
public class SpanBuilder extends LinkRule {

    public SpanBuilder text(String text) {
        setText(text);
        return this;
    }

    public SpanBuilder underline(boolean underline) {
        setUnderline(underline);
        return this;
    }

    public SpanBuilder color(int color) {
        setColor(color);
        return this;
    }

    public SpanBuilder clickListener(final ClickListener listener) {
        setClickListener(listener == null ? null : new OnLinkClickListener() {
            @Override
            public void onLinkClick(String clickText) {
                listener.onClick(clickText);
            }
        });
        return this;
    }

    public interface ClickListener {
        void onClick(String text);
    }
}
