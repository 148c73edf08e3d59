package com.welvavan;

import android.content.Context;

/**
 * Error toast of the floating tool window.
 */
public class ToastHelper {

    public static void showToastError(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }
}
