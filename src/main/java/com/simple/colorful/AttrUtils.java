package com.simple.colorful;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Theme attribute lookups; the same as ThemeUtils.
 */
public class AttrUtils {

    private AttrUtils() {
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        return ThemeUtils.getDrawable(context, attr);
    }

    public static int getAttrResourceId(Context context, int attr) {
        return ThemeUtils.getResourceId(context, attr);
    }
}
