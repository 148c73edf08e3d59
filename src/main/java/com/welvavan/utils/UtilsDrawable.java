package com.welvavan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welvavan.framework.AppContext;

/**
 * Outlined labels of the game lists, in the colour of their category or game type.
 */
public class UtilsDrawable extends DrawableUtils {

    public static Drawable getCateDrawable(String category) {
        return createTagBorderDrawable(AppContext.getInstance().getAppContext(), category);
    }

    public static Drawable getTagDrawable(String gameType) {
        Context context = AppContext.getInstance().getAppContext();
        return createDpBorderDrawable(context, getGameTypeColor(gameType, context), Color.TRANSPARENT, 4);
    }
}
