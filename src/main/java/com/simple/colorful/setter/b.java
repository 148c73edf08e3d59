package com.simple.colorful.setter;

import android.view.View;

/**
 * Image of an ImageView.
 */
public class b extends ImageDrawableSetter {
    public b(View view, int resId) {
        super(view, resId);
    }

    public b(int viewId, int resId) {
        super(viewId, resId);
    }
}
