package com.welvavan.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.welvavan.data.theme.HlxTheme;

/**
 * ThemeUtils under the names the topic chooser and school search screens use, plus keeping the
 * status bar in the colour of a themed title bar.
 */
public class CustomThemeUtils extends ThemeUtils {

    public static String getTitleBarImage(HlxTheme theme) {
        return getBackgroundImage0(theme);
    }

    public static void setTintedImage(Activity activity, View view, int drawableId) {
        tintViewImage(activity, view, drawableId);
    }

    /**
     * Colours the status bar like the title bar background: its colour, or the colour at the top
     * left of its picture. Before Android 5.0 the status bar colour cannot be set.
     */
    public static void syncStatusBar(Activity activity, Drawable background) {
        if (Build.VERSION.SDK_INT < 21 || background == null) {
            return;
        }
        Integer color = null;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        } else if (background instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                color = bitmap.getPixel(0, 0);
            }
        }
        if (color != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
