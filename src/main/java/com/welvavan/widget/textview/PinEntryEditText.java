package com.welvavan.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An input for a short code: each character sits in its own cell above an underline, the number
 * of cells being android:maxLength (4 when unset). When the last cell is filled the
 * {@link OnPinEnteredListener} hears the code.
 */
public class PinEntryEditText extends EditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 4;

    private final int pinLength;
    private final float lineStroke;
    private final float cellSpace;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPinEnteredListener onPinEnteredListener;
    private Integer lineColor;
    private Integer lineFocusColor;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pinLength = attrs == null ? DEFAULT_LENGTH : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH);
        lineStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        cellSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        linePaint.setStrokeWidth(lineStroke);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        setBackgroundResource(0);
        setCursorVisible(false);
        setTextIsSelectable(false);
        setLongClickable(false);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(getText().length());
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.onPinEnteredListener = listener;
    }

    /**
     * Colour of the underlines of the empty cells (the hint colour when unset).
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    /**
     * Colour of the underlines of the filled cells and of the next one (the text colour when unset).
     */
    public void setLineFocusColor(int color) {
        this.lineFocusColor = color;
        invalidate();
    }

    /**
     * Focuses the input and opens the soft keyboard on it.
     */
    public void requestInputFocus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setSelection(text.length());
        if (onPinEnteredListener != null && text.length() == pinLength && lengthAfter > lengthBefore) {
            onPinEnteredListener.onPinEntered(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float cellWidth = (available - cellSpace * (pinLength - 1)) / pinLength;
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float lineY = getHeight() - getPaddingBottom() - lineStroke;
        float baseline = (getPaddingTop() + lineY) / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < pinLength; i++) {
            float left = getPaddingLeft() + i * (cellWidth + cellSpace);
            boolean filled = i < text.length();
            if (filled || (i == text.length() && isFocused())) {
                linePaint.setColor(lineFocusColor != null ? lineFocusColor : getCurrentTextColor());
            } else {
                linePaint.setColor(lineColor != null ? lineColor : getCurrentHintTextColor());
            }
            canvas.drawLine(left, lineY, left + cellWidth, lineY, linePaint);
            if (filled) {
                String c = String.valueOf(text.charAt(i));
                float textWidth = textPaint.measureText(c);
                canvas.drawText(c, left + (cellWidth - textWidth) / 2, baseline, textPaint);
            }
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
