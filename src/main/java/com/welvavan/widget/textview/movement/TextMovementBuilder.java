package com.welvavan.widget.textview.movement;

import android.widget.TextView;

/**
 * {@link LinkBinder} under the names setTextView, addMovement, build.
 */
public class TextMovementBuilder extends LinkBinder {

    public TextMovementBuilder setTextView(TextView textView) {
        bindTo(textView);
        return this;
    }

    public TextMovementBuilder addMovement(LinkRule link) {
        addLink(link);
        return this;
    }

    public void build() {
        apply();
    }
}
