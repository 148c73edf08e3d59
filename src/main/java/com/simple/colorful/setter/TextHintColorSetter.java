/*
 * Sets a text view's hint color from the theme attribute in mResId, using the attribute's resolved
 * data directly as a single color.
 */
package com.simple.colorful.setter;

import android.content.res.Resources;
import android.widget.TextView;

/**
 * 文字提示颜色设置
 */
public class TextHintColorSetter extends ThemeSetter {
    public TextHintColorSetter(TextView targetView, int resId) {
        super(targetView, resId);
    }

    public TextHintColorSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            // An unresolved attribute leaves the data at 0, giving a transparent hint.
            int color = resolveAttrValue(newTheme);
            TextView textView = (TextView) mView;
            textView.setHintTextColor(color);
        }
    }
}
