package com.welvavan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * DrawableUtils under the name the chat bot screen uses.
 */
public class DrawableUtil extends DrawableUtils {

    public static Drawable createRoundRect(Context context, int color, int radiusDp) {
        return createSolidDpRadiusDrawable(context, color, radiusDp);
    }
}
