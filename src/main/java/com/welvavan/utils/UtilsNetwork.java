package com.welvavan.utils;

import android.content.Context;

/**
 * NetworkUtils under the name the chat socket uses.
 */
public class UtilsNetwork extends NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }
}
