package com.welvavan.widget.textview.movement;

/**
 * A {@link LinkRule} built with the names setText, setColor, setClickable, setOnClickListener.
 */
public class TextMovementSpan extends LinkRule {

    @Override
    public TextMovementSpan setText(String text) {
        super.setText(text);
        return this;
    }

    @Override
    public TextMovementSpan setColor(int color) {
        super.setColor(color);
        return this;
    }

    public TextMovementSpan setClickable(boolean clickable) {
        setEnabled(clickable);
        return this;
    }

    public TextMovementSpan setOnClickListener(final OnSpanClickListener listener) {
        setClickListener(listener == null ? null : new OnLinkClickListener() {
            @Override
            public void onLinkClick(String clickText) {
                listener.onClick(clickText);
            }
        });
        return this;
    }

    public interface OnSpanClickListener {
        void onClick(String text);
    }
}
