/*
 * Single shared access point that turns text into spannable text with emoji and expression images,
 * and answers lookups about expressions. Every query goes to one of two parsers held by the
 * singleton. Spans from both parsers are laid onto the same SpannableString, emoji spans first and
 * expression spans second.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.welvavan.framework.base.utils.DeviceUtils;

import java.util.List;

public class FaceManager {
    private static FaceManager instance;
    private ExpressionParser expressionParser = new ExpressionParser();
    private EmojiCodeParser emojiParser = new EmojiCodeParser();

    private FaceManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance after it.
     */
    public static FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    public int getExpressionResId(String text) {
        return expressionParser.getResId(text);
    }

    public int getCodeLength(String text) {
        // Each emoji and each expression counts as one unit, so the result is the sum of both
        // parser counts.
        return emojiParser.countEmojis(text) + expressionParser.countExpressions(text);
    }

    public List<String> getExpressions() {
        return expressionParser.getExpressions();
    }

    /**
     * Spans are located in viewSource but attached to a string built from spannableSource. Emoji
     * spans are applied here whatever the device's emoji support.
     */
    public Spannable createSpannableWithSource(Context context, String viewSource, String spannableSource, int scale) {
        SpannableString result = new SpannableString(spannableSource);
        emojiParser.applyEmojiSpans(context, result, viewSource, scale, 1);
        expressionParser.applyExpressionSpans(context, result, viewSource, scale, 1);
        return result;
    }

    public Spannable createSpannable(Context context, String content, int scale) {
        return createSpannableWithFlags(context, content, scale, 1);
    }

    public Spannable createSpannableWithFlags(Context context, String content, int scale, int alignment) {
        SpannableString result = new SpannableString(content);

        // Emoji images are drawn only when the device cannot render emoji itself. Expressions are
        // always replaced.
        if (!DeviceUtils.isSystemEmojiSupported()) {
            emojiParser.applyEmojiSpans(context, result, content, scale, alignment);
        }

        expressionParser.applyExpressionSpans(context, result, content, scale, alignment);
        return result;
    }
}
