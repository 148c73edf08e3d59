// Stand-in for an outside image pipeline that no registry serves under these names:
// ScaleTypeConverter under its short name.
package com.welvavan.image.drawee.drawable;

import android.widget.ImageView;

public final class o {

    private o() {
    }

    public static ImageView.ScaleType a(ImageView.ScaleType scaleType) {
        return ScaleTypeConverter.fromImageViewScaleType(scaleType);
    }
}
