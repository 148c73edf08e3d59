/*
 * Paints a view's background with a solid color resolved from the theme attribute in mResId;
 * nothing happens while the setter has no view yet.
 */
package com.simple.colorful.setter;

import android.content.res.Resources;
import android.view.View;

public class BackgroundColorSetter extends ThemeSetter {
    public BackgroundColorSetter(View target, int resId) {
        super(target, resId);
    }

    public BackgroundColorSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            mView.setBackgroundColor(resolveAttrValue(newTheme));
        }
    }
}
