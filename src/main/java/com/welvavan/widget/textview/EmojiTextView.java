/*
 * Text view that renders emoji via FaceManager at a size derived from the text size, and shortens
 * text that does not fit. The emoji size is the average of the text size and the font's
 * top-to-bottom line height, times emojiScale read from the emojiscale styled attribute (default
 * 1.0). setEllipsizedText, used when ellipsize is END, finds by trial how many characters fit on
 * one line and hands the cut and the full text to FaceManager. The static helpers ellipsizeText
 * and exceedsLineLimit measure wrapped text with a DynamicLayout and need no view instance.
 */
package com.welvavan.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.PatchedTextView;
import com.welvavan.widget.emoInput.FaceManager;

public class EmojiTextView extends PatchedTextView {

    /**
     * Multiplier on the derived emoji size; only the two attribute-reading constructors change it.
     */
    private float emojiScale = 1.0f;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.EmojiText);
        int key = R.styleable.EmojiText_emojiscale;
        if (a.hasValue(key)) {
            emojiScale = a.getFloat(key, 1.0f);
        }
        a.recycle();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.EmojiText);
        int key = R.styleable.EmojiText_emojiscale;
        if (a.hasValue(key)) {
            emojiScale = a.getFloat(key, 1.0f);
        }
        a.recycle();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Uses a fresh Paint with only the text size set, so this view's typeface is not used; the
     * result is the ceiling of bottom minus top, e.g. 12.3 becomes 13.
     */
    private int getTextLineHeight() {
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    /**
     * 如果文本超出，则截断并添加省略号
     */
    public static String ellipsizeText(TextPaint tp, int lineWidth, @NonNull String text, int maxLine, @NonNull String endOfLine, @NonNull String targetEolStr) {
        // Lays the text out at lineWidth with no extra spacing and no font padding; text that
        // wraps to maxLine lines or fewer is returned unchanged.
        DynamicLayout measuringTextLayout = new DynamicLayout(text, tp, lineWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (measuringTextLayout.getLineCount() <= maxLine) {
            return text;
        }
        // Works on the last allowed line (index maxLine - 1): the cut first steps back from the
        // line end by endOfLine's length, unless that would reach the line start.
        int lineStart = measuringTextLayout.getLineStart(maxLine - 1);
        int lineEnd = measuringTextLayout.getLineEnd(maxLine - 1);
        int lineEndIndex = (lineEnd - CollectionUtils.stringLength(endOfLine));
        if (lineEndIndex <= lineStart) {
            lineEndIndex = lineEnd;
        }
        // Width left on the line after the kept part, rounded to the nearest pixel; e.g. layout
        // width 300 and a kept part measuring 250.4 give 50.
        int lineWidthMeasured = measuringTextLayout.getWidth() - ((int) (tp.measureText(text.substring(lineStart, lineEndIndex)) + 0.5));
        float eolStrWidth = tp.measureText(endOfLine);

        int lastLineIdx = 0;
        // With room to spare, characters after lineEndIndex are added back one at a time; the loop
        // settles on the largest count whose width plus endOfLine still fits, and never goes past
        // the line end.
        if (lineWidthMeasured > eolStrWidth) {
            int strWidth = 0;
            while (true) {
                int lookupIdx = lineEndIndex + lastLineIdx;
                if (lookupIdx > lineEnd) {
                    lastLineIdx--;
                    break;
                }

                strWidth = (int) (tp.measureText(text.subSequence(lineEndIndex, lookupIdx).toString()) + 0.5);
                if (lineWidthMeasured > strWidth + eolStrWidth) {
                    lastLineIdx++;
                } else {
                    lastLineIdx--;
                    break;
                }
            }
            // Turns the relative step count into an absolute cut index into text.
            lastLineIdx = lineEndIndex + lastLineIdx;
        } else {
            int strWidth = 0;
            // 向前回退字符，直到腾出足够放下行尾字符串的宽度
            while (strWidth + lineWidthMeasured < eolStrWidth) {
                lastLineIdx--;
                int lookupIdx = lineEndIndex + lastLineIdx;
                if (lookupIdx <= lineStart) {
                    break;
                }

                strWidth = (int) (tp.measureText(text.subSequence(lookupIdx, lineEndIndex).toString()) + 0.5);
            }
            lastLineIdx = lineEndIndex + lastLineIdx;
        }

        // A trailing newline at the cut is dropped so targetEolStr stays on the last line instead
        // of starting a new one.
        String substring = text.substring(0, lastLineIdx);
        if (substring.endsWith("\n")) {
            substring = substring.substring(0, substring.length() - 1);
        }
        return substring + targetEolStr;
    }

    /**
     * 指定宽度是否可以显示超出指定行数
     */
    public static boolean exceedsLineLimit(TextPaint tp, int lineWidth, String text, int maxLine) {
        // Same layout parameters as ellipsizeText, so both agree on where lines wrap.
        DynamicLayout measuringTextLayout = new DynamicLayout(text, tp, lineWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return measuringTextLayout.getLineCount() > maxLine;
    }

    /**
     * 测量纯文本长度，如果长度超出可显示长度，则会断行，即有多行。由于使用的是纯文本计算，可能带有表情的文本会不准确
     */
    private boolean isTextOverflowing() {
        // Before layout the width is 0, the content width would be negative and even empty text
        // would count as overflowing, so an unmeasured view reports no overflow.
        if (getWidth() == 0) {
            return false;
        }
        float textWidth = getPaint().measureText(getText().toString());
        return textWidth > getContentWidth();
    }

    /**
     * 手动算行数
     *
     * @param text 原文
     */
    public void setEllipsizedText(String text) {
        if (text == null || text.length() == 0) {
            super.setText("");
            return;
        }

        // Only END ellipsizing uses the trial cut; any other mode shows the full text.
        if (TextUtils.TruncateAt.END == getEllipsize()) {
            int truncatedLength = -1;
            // 使用for循环追加字符，尽可能多显示在同一行
            for (int offset = 0; offset < text.length(); offset++) {
                // 从首字符取offset + 1个字符
                setEmojiTextScaled(text.substring(0, offset + 1));
                // Each step re-sets the view's text; truncatedLength ends up as the index of the
                // first character whose prefix overflows, e.g. 10 when 10 characters fit and the
                // 11th does not.
                if (isTextOverflowing()) {
                    truncatedLength = offset;
                    break;
                }
            }

            if (-1 == truncatedLength) {
                // 没有触发截断，显示原文
                setEmojiTextScaled(text);
                return;
            }

            // The cut keeps characters up to and including that first overflowing one, and the
            // spannable is built from both the cut and the full text.
            String truncatedText = text.substring(0, truncatedLength + 1);
            // Same emoji size formula as setEmojiTextScaled; e.g. text size 30, line height 36 and
            // scale 1.0 give 33.
            float realTextSize = (getTextSize() + getTextLineHeight()) / 2 * emojiScale;
            super.setText(FaceManager.getInstance().createSpannableWithSource(getContext(), truncatedText, text, (int) realTextSize));
        } else {
            setEmojiTextScaled(text);
        }
    }

    /**
     * Display text with a fixed emoji size
     *
     * @see FaceManager#createSpannableWithFlags(Context, String, int, int)
     */
    public void setEmojiTextSized(String textString) {
        // 22dp converted to pixels for the current density, so these emoji ignore the text size
        // and emojiScale.
        int realSize = DisplayUtils.dipToPx(getContext(), 22);
        super.setText(FaceManager.getInstance().createSpannableWithFlags(getContext(), textString, realSize, 0));
    }

    public void setEmojiText(String textString) {
        setEmojiTextScaled(textString);
    }

    /**
     * Display text with emoji sized from the text size, the line height and the emoji scale
     */
    public void setEmojiTextScaled(String textString) {
        if (textString == null) {
            textString = "";
        }
        // E.g. text size 40, line height 47 and scale 1.5 give (40 + 47) / 2 * 1.5 = 65.25, passed
        // on as 65.
        float realTextSize = (getTextSize() + getTextLineHeight()) / 2 * emojiScale;
        super.setText(FaceManager.getInstance().createSpannable(getContext(), textString, (int) realTextSize));
    }
}
