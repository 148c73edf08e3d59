package com.welvavan.widget.emoInput;

import android.content.Context;
import android.text.Spannable;

import java.util.List;

/**
 * Emoji and expression text of FaceManager under the names the pages use.
 */
public class EmojiManager {

    private static EmojiManager instance;

    private EmojiManager() {
    }

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /** The expression tags of the face panel. */
    public List<String> getTags() {
        return FaceManager.getInstance().getExpressions();
    }

    public int getFaceResId(String tag) {
        return FaceManager.getInstance().getExpressionResId(tag);
    }

    /** Emojis plus expressions in the text. */
    public int countEmojis(String text) {
        return FaceManager.getInstance().getCodeLength(text);
    }

    public int countEmoji(String text) {
        return countEmojis(text);
    }

    public Spannable createSpannable(Context context, String text, int size) {
        return FaceManager.getInstance().createSpannable(context, text, size);
    }

    public Spannable toSpannable(Context context, String text, int size) {
        return createSpannable(context, text, size);
    }

    public Spannable getEmojiSpannable(Context context, String text, int size) {
        return createSpannable(context, text, size);
    }

    public Spannable createSpannableWithSize(Context context, String text, int size, int alignment) {
        return FaceManager.getInstance().createSpannableWithFlags(context, text, size, alignment);
    }

    public Spannable buildEmojiText(Context context, String text, int size, int alignment) {
        return createSpannableWithSize(context, text, size, alignment);
    }
}
