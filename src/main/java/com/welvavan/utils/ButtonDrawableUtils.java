package com.welvavan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.io.File;

/**
 * DrawableUtils under the names the download buttons and gift lists use.
 */
public class ButtonDrawableUtils extends DrawableUtils {

    /** A pressable button: the normal colour, the pressed colour, both with the stroke colour. */
    public static Drawable createButtonDrawable(Context context, int normalColor, int pressedColor,
                                                int strokeColor, int radiusDp) {
        return createSelectorDrawable(context, normalColor, pressedColor, strokeColor, radiusDp);
    }

    public static LayerDrawable tintProgressDrawable(Context context, LayerDrawable source, int strokeColor,
                                                     int secondaryColor, int primaryColor, int radiusDp) {
        return buildProgressDrawable(context, source, strokeColor, secondaryColor, primaryColor, radiusDp);
    }

    /** A rounded shape with a one-pixel stroke; the radius is in pixels. */
    public static Drawable createRoundDrawable(Context context, int strokeColor, int fillColor, int radiusPx) {
        return createStrokeSolidDrawable(strokeColor, 1, fillColor, radiusPx);
    }

    /** A rounded shape filled and stroked in one colour; stroke width and radius in pixels. */
    public static Drawable createRoundRectDrawable(Context context, int color, int strokeWidth, int radiusPx) {
        return createStrokeSolidDrawable(color, strokeWidth, color, radiusPx);
    }

    public static File getCachedFile(String gifUrl) {
        return GifCacheUtils.getCacheFile(gifUrl);
    }
}
