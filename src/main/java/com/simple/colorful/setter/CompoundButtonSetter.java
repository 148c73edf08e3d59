package com.simple.colorful.setter;

import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Sets a CompoundButton's button drawable to the attribute's drawable.
 */
public class CompoundButtonSetter extends ThemeSetter {
    public CompoundButtonSetter(View target, int resId) {
        super(target, resId);
    }

    public CompoundButtonSetter(int viewId, int resId) {
        super(viewId, resId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull() && mView instanceof CompoundButton) {
            ((CompoundButton) mView).setButtonDrawable(getDrawable(newTheme));
        }
    }
}
