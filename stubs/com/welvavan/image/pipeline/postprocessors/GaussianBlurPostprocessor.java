// Stand-in for an outside image pipeline that no registry serves under these names:
// the Gaussian blur: the bitmap is scaled by the given factor (below 1 it shrinks, which widens the
// blur and speeds it up) and blurred with three box passes, which approach a Gaussian.
package com.welvavan.image.pipeline.postprocessors;

import android.graphics.Bitmap;

import com.welvavan.image.pipeline.request.Postprocessor;

public class GaussianBlurPostprocessor implements Postprocessor {

    private final float scale;
    private final int blurRadius;

    public GaussianBlurPostprocessor(float scale, int blurRadius) {
        this.scale = scale;
        this.blurRadius = blurRadius;
    }

    @Override
    public Bitmap process(Bitmap source) {
        Bitmap input = source;
        if (scale > 0 && scale < 1) {
            int w = Math.max(1, Math.round(source.getWidth() * scale));
            int h = Math.max(1, Math.round(source.getHeight() * scale));
            input = Bitmap.createScaledBitmap(source, w, h, true);
        }
        return BoxBlurPostprocessor.blur(input, 3, Math.max(1, blurRadius / 3));
    }

    @Override
    public String getName() {
        return "gaussianBlur(" + scale + "," + blurRadius + ")";
    }
}
