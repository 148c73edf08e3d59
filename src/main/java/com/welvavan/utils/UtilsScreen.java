package com.welvavan.utils;

import android.content.Context;

/**
 * DisplayUtils under the names the game and chat screens use.
 */
public class UtilsScreen extends DisplayUtils {

    public static int getScreenPixWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenPixHeight(Context context) {
        return getScreenHeight(context);
    }
}
