package com.welvavan.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

/**
 * The comment page of the game detail screen: the game's comment list (CommentCuzLayout) in the
 * default sort. flushList reloads it, for example after the user has written a comment.
 */
public class CommentLayout extends CommentCuzLayout {

    public CommentLayout(Activity activity, View.OnClickListener host, long appID, String appTitle) {
        super(activity, activity, appID, appTitle, 0, "GameDetailActivity");
    }

    /**
     * The list scrolls by itself (pull to refresh, load more), so the detail page's outer scroll
     * view and header are not tied to it.
     */
    public void setParentView(ScrollView parent) {
    }

    public void setParentHeader(View header) {
    }

    public void flushList() {
        setFlag(0, false);
    }
}
