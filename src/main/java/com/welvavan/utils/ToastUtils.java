package com.welvavan.utils;

import android.content.Context;

/**
 * Toast shortcuts over ToastUtil. show, showToast, showText and showMessage show a plain toast;
 * showContextToast uses the given context; showError shows the error style.
 */
public class ToastUtils {

    public static void show(String msg) {
        ToastUtil.showToast(msg);
    }

    public static void show(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showText(String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showMessage(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showContextToast(Context context, String msg) {
        ToastUtil.showShortWithContext(context, msg);
    }

    public static void showError(Context context, String msg) {
        ToastUtil.showError(msg);
    }
}
