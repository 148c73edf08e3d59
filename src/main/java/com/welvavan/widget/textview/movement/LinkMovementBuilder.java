package com.welvavan.widget.textview.movement;

import android.widget.TextView;

import java.util.List;

/**
 * {@link LinkBinder} under the names setTextView or attach, setSpanProvider or addHandler, apply.
 */
public class LinkMovementBuilder extends LinkBinder {

    public LinkMovementBuilder setTextView(TextView textView) {
        bindTo(textView);
        return this;
    }

    public LinkMovementBuilder attach(TextView textView) {
        bindTo(textView);
        return this;
    }

    public LinkMovementBuilder setSpanProvider(List<? extends LinkRule> links) {
        setLinks(links);
        return this;
    }

    public LinkMovementBuilder addHandler(LinkRule link) {
        addLink(link);
        return this;
    }
}
