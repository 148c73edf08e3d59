/*
 * Recolors a text view's text with the color state list the theme attribute resolves to, so
 * per-state colors follow the theme.
 */
package com.simple.colorful.setter;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.TextView;

public class TextColorSetter extends ThemeSetter {
    public TextColorSetter(TextView textView, int resId) {
        super(textView, resId);
    }

    public TextColorSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            ColorStateList colorStateList = getColorStateList(newTheme);
            // A null list leaves the current text color unchanged rather than clearing it.
            if (colorStateList != null) {
                ((TextView) mView).setTextColor(colorStateList);
            }
        }
    }
}
