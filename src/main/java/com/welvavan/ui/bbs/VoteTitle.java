/*
 * A LinearLayout built from code that inflates the vote header layout into itself, so those views
 * become its own children.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvavan.bbs.R;

public class VoteTitle extends LinearLayout {

    public VoteTitle(final Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.include_vote_top, this);
    }
}
