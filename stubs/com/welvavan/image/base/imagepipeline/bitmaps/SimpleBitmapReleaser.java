// Stand-in for an outside image pipeline that no registry serves under these names:
// releases a bitmap by recycling it.
package com.welvavan.image.base.imagepipeline.bitmaps;

import android.graphics.Bitmap;

import com.welvavan.image.core.common.references.ResourceReleaser;

public class SimpleBitmapReleaser implements ResourceReleaser<Bitmap> {

    private static final SimpleBitmapReleaser INSTANCE = new SimpleBitmapReleaser();

    public static SimpleBitmapReleaser getInstance() {
        return INSTANCE;
    }

    private SimpleBitmapReleaser() {
    }

    @Override
    public void release(Bitmap value) {
        value.recycle();
    }
}
