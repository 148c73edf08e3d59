package com.welvavan.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows a fixed prefix and postfix around a changing middle part (a count, a
 * value). Both come from the layout's text: the part before "%s" is the prefix, the part after it
 * the postfix; text without "%s" is all prefix.
 */
public class PreOrPostfixTextView extends TextView {

    private static final String MARK = "%s";

    private String prefix = "";
    private String postfix = "";

    public PreOrPostfixTextView(Context context) {
        this(context, null);
    }

    public PreOrPostfixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PreOrPostfixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String template = getText() == null ? "" : getText().toString();
        int mark = template.indexOf(MARK);
        if (mark >= 0) {
            prefix = template.substring(0, mark);
            postfix = template.substring(mark + MARK.length());
            setMiddleText("");
        } else {
            prefix = template;
        }
    }

    /**
     * Shows prefix + text + postfix.
     */
    public void setMiddleText(CharSequence text) {
        setText(prefix + (text == null ? "" : text) + postfix);
    }

    public void setMainText(CharSequence text) {
        setMiddleText(text);
    }

    public void setNumberText(CharSequence text) {
        setMiddleText(text);
    }

    public void setCount(CharSequence text) {
        setMiddleText(text);
    }

    public void setValueText(CharSequence text) {
        setMiddleText(text);
    }

    public void setValue(CharSequence text) {
        setMiddleText(text);
    }
}
