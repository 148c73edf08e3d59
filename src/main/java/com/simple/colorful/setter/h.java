package com.simple.colorful.setter;

import android.widget.TextView;

/**
 * Text colour of a view.
 */
public class h extends TextColorSetter {
    public h(TextView textView, int resId) {
        super(textView, resId);
    }

    public h(int viewId, int resId) {
        super(viewId, resId);
    }
}
