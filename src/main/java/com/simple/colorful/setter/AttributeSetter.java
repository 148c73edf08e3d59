package com.simple.colorful.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Applies an attribute by what it holds: an integer brightness on an image, a colour as the
 * background colour, a reference as the background resource.
 */
public class AttributeSetter extends ThemeSetter {
    public AttributeSetter(View target, int resId) {
        super(target, resId);
    }

    public AttributeSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (isViewNull()) {
            return;
        }
        TypedValue value = new TypedValue();
        if (!newTheme.resolveAttribute(mResId, value, true)) {
            return;
        }
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            mView.setBackgroundColor(value.data);
        } else if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT
                && mView instanceof ImageView) {
            BrightnessSetter brightness = new BrightnessSetter(mView, mResId);
            brightness.apply(newTheme, themeId);
        } else if (value.resourceId != 0) {
            mView.setBackgroundResource(value.resourceId);
        }
    }
}
