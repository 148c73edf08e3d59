package com.simple.colorful;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Theme attribute lookups; the same as ThemeUtils.
 */
public class AttrResolver {

    private AttrResolver() {
    }

    public static Drawable getDrawable(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static int getResourceId(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }
}
