/*
 * Serves as the base for objects that restyle one view when the theme changes. Each holds a theme
 * attribute id and either a view or a view id, and subclasses decide in apply how the resolved
 * value is set on the view. Callers with a view hierarchy go through applyIn, which finds the view
 * by id first; the helper getters resolve the attribute against the new theme.
 */
package com.simple.colorful.setter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.simple.colorful.ThemeUtils;

public abstract class ThemeSetter {
    /**
     * Set by the view constructor, or filled in by applyIn once a view with mViewId is found.
     */
    protected View mView;
    protected int mViewId;
    protected int mResId;

    public ThemeSetter(View targetView, int resId) {
        mView = targetView;
        mResId = resId;
    }

    public ThemeSetter(int viewId, int resId) {
        mViewId = viewId;
        mResId = resId;
    }

    protected int getViewId() {
        return mView != null ? mView.getId() : -1;
    }

    protected boolean isViewNull() {
        return mView == null;
    }

    /**
     * 属性统一处理入口
     */
    public abstract void apply(Resources.Theme newTheme, int currentThemeIndex);

    /**
     * For a setter made with a view id: finds that view under root and applies to it; a setter
     * made with a view applies to its own view.
     */
    public void applyIn(View root, Resources.Theme newTheme, int themeId) {
        // mViewId stays 0 for setters built from a view, so those skip the lookup and use mView as
        // is.
        if (mViewId != 0 && root != null) {
            View view = root.getId() == mViewId ? root : root.findViewById(mViewId);
            if (view == null) {
                return;
            }
            mView = view;
        }
        apply(newTheme, themeId);
    }

    protected int resolveAttrValue(Resources.Theme newTheme) {
        TypedValue value = new TypedValue();
        newTheme.resolveAttribute(mResId, value, true);
        return value.data;
    }

    protected ColorStateList getColorStateList(Resources.Theme newTheme) {
        return ThemeUtils.getColorStateList(newTheme, mResId);
    }

    protected int getColor(Resources.Theme newTheme) {
        return ThemeUtils.getResourceId(newTheme, mResId);
    }

    protected Drawable getDrawable(Resources.Theme newTheme) {
        return ThemeUtils.getDrawable(newTheme, mResId);
    }

    protected int getDimension(Resources.Theme newTheme) {
        return ThemeUtils.getDimension(newTheme, mResId);
    }

}
