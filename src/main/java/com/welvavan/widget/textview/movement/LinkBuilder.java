package com.welvavan.widget.textview.movement;

import android.widget.TextView;

import java.util.List;

/**
 * {@link LinkBinder} under the names setTextView, setLinks, build.
 */
public class LinkBuilder extends LinkBinder {

    public LinkBuilder setTextView(TextView textView) {
        bindTo(textView);
        return this;
    }

    @Override
    public LinkBuilder setLinks(List<? extends LinkRule> links) {
        super.setLinks(links);
        return this;
    }

    public void build() {
        apply();
    }
}
