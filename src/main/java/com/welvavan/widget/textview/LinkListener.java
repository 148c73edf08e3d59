package com.welvavan.widget.textview;

import android.view.View;

/**
 * Hears a tap on a link of {@link HyperlinkTextView}.
 */
public interface LinkListener {
    void onLinkClicked(View view, String clickedString);
}
