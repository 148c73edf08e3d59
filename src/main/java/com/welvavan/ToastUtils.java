package com.welvavan;

import android.content.Context;

import com.welvavan.utils.ToastUtil;

/**
 * Toasts of the video views: plain message, info and error.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showMessage(Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    public static void showErrorToast(Context context, String msg) {
        ToastUtil.showError(msg);
    }
}
