package com.welvavan;

import android.content.Context;

/**
 * Toasts and screen openers of the Xiaomi login and selection screens, over ActivityLauncher and
 * Navigator.
 */
public class UiUtils {

    public static void showError(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void showWarning(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showSuccess(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static void navigateToLogin(Context context) {
        ActivityLauncher.openLoginPage(context);
    }

    public static void openPost(Context context, long postId, boolean isVideo) {
        ActivityLauncher.openTopicDetail(context, postId, isVideo);
    }

    public static void openMessageCenter(Context context) {
        Navigator.openMessageHistory(context);
    }
}
