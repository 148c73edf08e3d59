// Stand-in for an outside image pipeline that no registry serves under these names:
// turns a decoded animated image into a drawable.
package com.welvavan.image.base.imagepipeline.animated.factory;

import android.graphics.drawable.Drawable;

import com.welvavan.image.base.imagepipeline.image.CloseableImage;

public interface AnimatedDrawableFactory {

    Drawable create(CloseableImage image);

    Drawable createDrawable(CloseableImage image);
}
