// Stand-in for an outside image pipeline that no registry serves under these names:
// OrientedDrawable under another name.
package com.welvavan.image.drawee.drawable;

import android.graphics.drawable.Drawable;

public class AutoRotateDrawable extends OrientedDrawable {

    public AutoRotateDrawable(Drawable drawable, int rotationAngle) {
        super(drawable, rotationAngle);
    }
}
