// Stand-in for an outside image pipeline that no registry serves under these names:
// the animated-image module. The stand-in has none (ImagePipelineFactory answers null for it, as
// the pipeline does when the module is absent): animated files decode to their first frame.
package com.welvavan.image.base.imagepipeline.animated.factory;

import android.content.Context;

public interface AnimatedFactory {

    AnimatedDrawableFactory getAnimatedDrawableFactory(Context context);

    AnimatedDrawableFactory getDrawableFactory(Context context);

    AnimatedDrawableFactory forContext(Context context);
}
