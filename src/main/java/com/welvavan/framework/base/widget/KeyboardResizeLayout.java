package com.welvavan.framework.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a window that resizes for the soft keyboard: a height that shrinks by more than
 * a quarter of the screen means the keyboard opened, growing back means it closed.
 */
public class KeyboardResizeLayout extends RelativeLayout {

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean shown);
    }

    public interface OnKeyboardListener extends OnKeyboardStateListener {
    }

    private OnKeyboardStateListener listener;
    private boolean keyboardShown;

    public KeyboardResizeLayout(Context context) {
        super(context);
    }

    public KeyboardResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        boolean shown;
        if (oldh - h > threshold) {
            shown = true;
        } else if (h - oldh > threshold) {
            shown = false;
        } else {
            return;
        }
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardStateChanged(shown);
            }
        }
    }
}
