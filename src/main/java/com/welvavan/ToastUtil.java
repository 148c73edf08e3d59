package com.welvavan;

import android.content.Context;

/**
 * Toast shortcuts of the ring and resource screens, over ActivityLauncher's themed toasts.
 */
public class ToastUtil {

    public static void showToastError(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void showToastInfo(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }
}
