package com.welvavan.widget.emoInput;

import android.content.Context;
import android.text.Spannable;

/**
 * Turns emoji and expression text into pictures; see FaceManager.
 */
public class EmojiInputHelper {

    private static final EmojiInputHelper INSTANCE = new EmojiInputHelper();

    private EmojiInputHelper() {
    }

    public static EmojiInputHelper getInstance() {
        return INSTANCE;
    }

    public Spannable parseEmoji(Context context, String text, int size) {
        return FaceManager.getInstance().createSpannable(context, text, size);
    }
}
