package com.welvavan.widget.textview.movement;

import android.widget.TextView;

/**
 * {@link LinkBinder} under the names attachTo or bind, setSpan or addSpan, apply.
 */
public class TextMovementHelper extends LinkBinder {

    public TextMovementHelper attachTo(TextView textView) {
        bindTo(textView);
        return this;
    }

    public TextMovementHelper bind(TextView textView) {
        bindTo(textView);
        return this;
    }

    public TextMovementHelper setSpan(LinkRule link) {
        addLink(link);
        return this;
    }

    public TextMovementHelper addSpan(LinkRule link) {
        addLink(link);
        return this;
    }
}
