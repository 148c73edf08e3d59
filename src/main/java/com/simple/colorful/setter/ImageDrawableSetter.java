package com.simple.colorful.setter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets an ImageView's image to the attribute's drawable.
 */
public class ImageDrawableSetter extends ThemeSetter {
    public ImageDrawableSetter(View target, int resId) {
        super(target, resId);
    }

    public ImageDrawableSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull() && mView instanceof ImageView) {
            ((ImageView) mView).setImageDrawable(getDrawable(newTheme));
        }
    }
}
