package com.welvavan.widget.emoInput;

import android.content.Context;
import android.text.Spannable;

/**
 * Turns emoji and expression text into pictures; see FaceManager.
 */
public class EmojiParser {

    private static final EmojiParser INSTANCE = new EmojiParser();

    private EmojiParser() {
    }

    public static EmojiParser getInstance() {
        return INSTANCE;
    }

    public Spannable parse(Context context, String text, int size, int alignment) {
        return FaceManager.getInstance().createSpannableWithFlags(context, text, size, alignment);
    }
}
