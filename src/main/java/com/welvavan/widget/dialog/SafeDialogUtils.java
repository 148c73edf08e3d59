/*
 * Shows or dismisses a Dialog only when the Activity behind it can be found and is not finishing;
 * otherwise the call does nothing. The Activity comes from the given context first, then from the
 * dialog's own context.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * 用来安全的弹出和隐藏 Dialog 的工具
 */
public class SafeDialogUtils {

    /**
     * Checks the given context first, then the dialog's context, and unwraps at most one
     * ContextWrapper level. It returns null when none of these is an Activity, and callers then do
     * nothing.
     */
    private static Activity resolveActivity(@Nullable Context ctx, Context dialog) {
        if (ctx != null && ctx instanceof Activity) {
            return (Activity) ctx;
        } else if (dialog instanceof Activity) {
            return (Activity) dialog;
        } else if (dialog instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) dialog;
            if (wrapper.getBaseContext() instanceof Activity) {
                return (Activity) wrapper.getBaseContext();
            }
        }
        return null;
    }

    /**
     * 安全的隐藏 Dialog
     * @param ctx the context
     * @param dialog the dialog
     */
    public static void dismissSafely(@Nullable Context ctx, @NonNull Dialog dialog) {
        Preconditions.checkNotNull(dialog);
        Activity activity = resolveActivity(ctx, dialog.getContext());
        if (activity == null) {
            return;
        }

        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 安全的弹出 Dialog
     * @param ctx the context
     * @param dialog the dialog
     */
    public static void showSafely(@Nullable Context ctx, @NonNull Dialog dialog) {
        Preconditions.checkNotNull(dialog);
        Activity activity = resolveActivity(ctx, dialog.getContext());
        if (activity == null) {
            return;
        }

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * dismiss, show and showDialog only delegate to the safe versions and add no behaviour.
     */
    public static void dismiss(@Nullable Context ctx, @NonNull Dialog dialog) {
        dismissSafely(ctx, dialog);
    }

    public static void show(@Nullable Context ctx, @NonNull Dialog dialog) {
        showSafely(ctx, dialog);
    }

    public static void showDialog(@Nullable Context ctx, @NonNull Dialog dialog) {
        showSafely(ctx, dialog);
    }
}
