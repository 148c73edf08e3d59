package com.simple.colorful.setter;

import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

/**
 * Adds the attribute's integer to the R, G and B of an ImageView's image (the night theme
 * darkens pictures this way); zero clears the filter.
 */
public class BrightnessSetter extends ThemeSetter {
    public BrightnessSetter(View target, int resId) {
        super(target, resId);
    }

    public BrightnessSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (isViewNull() || !(mView instanceof ImageView)) {
            return;
        }
        int brightness = resolveAttrValue(newTheme);
        ImageView imageView = (ImageView) mView;
        if (brightness == 0) {
            imageView.clearColorFilter();
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.set(new float[]{
                    1, 0, 0, 0, brightness,
                    0, 1, 0, 0, brightness,
                    0, 0, 1, 0, brightness,
                    0, 0, 0, 1, 0});
            imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }
}
