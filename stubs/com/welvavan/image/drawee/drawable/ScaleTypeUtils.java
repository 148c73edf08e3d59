// Stand-in for an outside image pipeline that no registry serves under these names:
// ScaleTypeConverter under another name.
package com.welvavan.image.drawee.drawable;

import android.widget.ImageView;

public final class ScaleTypeUtils {

    private ScaleTypeUtils() {
    }

    public static ImageView.ScaleType forScaleType(ImageView.ScaleType scaleType) {
        return ScaleTypeConverter.fromImageViewScaleType(scaleType);
    }
}
