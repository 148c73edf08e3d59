package com.welvavan.widget.textview;

import android.view.View;

import com.welvavan.data.UserBaseInfo;

/**
 * Hears a tap on a user's nick in {@link HyperlinkEmojiTextView}.
 */
public interface OnUserNickClickListener {
    void onUserNickClick(View widget, String nick, UserBaseInfo user);
}
