/*
 * Places a theme-resolved drawable on one side of a text view, chosen by a position code fixed at
 * construction. Each apply call sets all four compound drawables at once, so the chosen side gets
 * the drawable and the other three are cleared.
 */
package com.simple.colorful.setter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 文字的图片设置
 */
public class TextDrawableSetter extends ThemeSetter {

    /**
     * Position codes differ from the argument order of setCompoundDrawablesWithIntrinsicBounds
     * (left, top, right, bottom); for example TOP is 0 but fills the second slot.
     */
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    public @interface DrawablePosition {
    }

    private int mPosition;

    public TextDrawableSetter(TextView targetView, int resId, @DrawablePosition int position) {
        super(targetView, resId);
        this.mPosition = position;
    }

    public TextDrawableSetter(int viewId, int resId, @DrawablePosition int position) {
        super(viewId, resId);
        this.mPosition = position;
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeId) {
        if (!isViewNull()) {
            TextView textView = (TextView) mView;
            Drawable drawable = getDrawable(newTheme);
            // A position outside 0 to 3 matches no case and leaves the view untouched.
            switch (mPosition) {
                case TOP:
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    break;
                case LEFT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    break;
                case RIGHT:
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    break;
                case BOTTOM:
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                    break;
            }
        }
    }
}
