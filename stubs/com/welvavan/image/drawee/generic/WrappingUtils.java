// Stand-in for an outside image pipeline that no registry serves under these names:
// wraps a drawable so it is drawn with a scale type.
package com.welvavan.image.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvavan.image.drawee.drawable.ScaleTypeDrawable;

public final class WrappingUtils {

    private WrappingUtils() {
    }

    /** The drawable itself when it or the scale type is null. */
    public static Drawable maybeWrapWithScaleType(Drawable drawable, ImageView.ScaleType scaleType) {
        return drawable == null || scaleType == null ? drawable : new ScaleTypeDrawable(drawable, scaleType);
    }

    public static Drawable wrapWithScaleType(Drawable drawable, ImageView.ScaleType scaleType) {
        return maybeWrapWithScaleType(drawable, scaleType);
    }
}
