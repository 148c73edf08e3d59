// Stand-in for an outside image pipeline that no registry serves under these names:
// WrappingUtils under another name.
package com.welvavan.image.drawee.generic;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class GenericDrawableUtils {

    private GenericDrawableUtils() {
    }

    public static Drawable wrapWithScaleType(Drawable drawable, ImageView.ScaleType scaleType) {
        return WrappingUtils.wrapWithScaleType(drawable, scaleType);
    }
}
