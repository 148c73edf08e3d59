package com.welvavan.utils;

import android.content.Context;

/**
 * Plain toasts; the context only names the caller, the toast is built on the application context.
 */
public class ToastHelper {

    public static void show(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(msg);
    }
}
