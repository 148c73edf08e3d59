package com.welvavan.widget.textview.movement;

import android.widget.TextView;

/**
 * {@link LinkBinder} under the names of the dialogs: setTextView, addLink, build.
 */
public class LinkTextBuilder extends LinkBinder {

    public LinkTextBuilder setTextView(TextView textView) {
        bindTo(textView);
        return this;
    }

    @Override
    public LinkTextBuilder addLink(LinkRule link) {
        super.addLink(link);
        return this;
    }

    public void build() {
        apply();
    }
}
