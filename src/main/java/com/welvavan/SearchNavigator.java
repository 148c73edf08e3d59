package com.welvavan;

import android.content.Context;

import com.welvavan.utils.ToastUtil;

/**
 * Search entry, toasts and the guide message of the game and parallel-game screens.
 */
public class SearchNavigator {

    public static void open(Context context) {
        ActivityLauncher.openResourceSearch(context);
    }

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    /** Shows the guide text (the prefix, then the string resource) as a long toast. */
    public static void showGuide(Context context, String prefix, int textRes) {
        ToastUtil.showLong(prefix + context.getString(textRes));
    }
}
