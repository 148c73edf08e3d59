// Stand-in for an outside image pipeline that no registry serves under these names:
// the scale type a drawee layer uses for an ImageView scale type. The stand-in's layers scale with
// ImageView's own scale types, so the conversion keeps the value.
package com.welvavan.image.drawee.drawable;

import android.widget.ImageView;

public final class ScaleTypeConverter {

    private ScaleTypeConverter() {
    }

    public static ImageView.ScaleType fromImageViewScaleType(ImageView.ScaleType scaleType) {
        return scaleType;
    }

    public static ImageView.ScaleType convert(ImageView.ScaleType scaleType) {
        return fromImageViewScaleType(scaleType);
    }
}
