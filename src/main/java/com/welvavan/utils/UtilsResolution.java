package com.welvavan.utils;

import android.content.Context;

/**
 * DisplayUtils under the names the chat list uses.
 */
public class UtilsResolution extends DisplayUtils {

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
