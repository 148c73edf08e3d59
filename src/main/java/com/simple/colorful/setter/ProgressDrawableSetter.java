/*
 * Replaces a progress bar's progress drawable with the one the theme attribute resolves to, sized
 * to a fixed width and height given at construction.
 */
package com.simple.colorful.setter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

/**
 * 进度条背景图片设置
 */
public class ProgressDrawableSetter extends ThemeSetter {
    /**
     * Pixel bounds applied to every drawable this setter installs.
     */
    private int width;
    private int height;

    public ProgressDrawableSetter(ProgressBar targetView, int resId, int width, int height) {
        super(targetView, resId);
        this.width = width;
        this.height = height;
    }

    public ProgressDrawableSetter(int viewId, int resId, int width, int height) {
        super(viewId, resId);
        this.width = width;
        this.height = height;
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            Drawable drawable = getDrawable(newTheme);
            // Bounds start at the origin, so the drawable spans exactly width by height.
            drawable.setBounds(0, 0, width, height);
            ((ProgressBar) mView).setProgressDrawable(drawable);
        }
    }
}
