/*
 * Swaps a view's background for the drawable resource the theme attribute points to, and keeps the
 * view's padding intact on older platform versions.
 */
package com.simple.colorful.setter;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * 背景图片设置
 */
public final class BackgroundResourceSetter extends ThemeSetter {

    public BackgroundResourceSetter(View targetView, int resId) {
        super(targetView, resId);
    }

    public BackgroundResourceSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            // getColor returns ThemeUtils.getResourceId for the attribute, so the value passed on
            // is a resource id, not a color.
            applyBackgroundResource(getColor(newTheme));
        }
    }

    /**
     * 设置背景资源
     */
    private void applyBackgroundResource(int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //小于5.0,backgroundResource切换背景,会重置padding
            int paddingTop = mView.getPaddingTop();
            int paddingStart = mView.getPaddingLeft();
            int paddingEnd = mView.getPaddingRight();
            int paddingBottom = mView.getPaddingBottom();
            mView.setBackgroundResource(resId);
            // Arguments go in left, top, right, bottom order; paddingStart and paddingEnd hold the
            // left and right values.
            mView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        } else {
            mView.setBackgroundResource(resId);
        }
    }
}
