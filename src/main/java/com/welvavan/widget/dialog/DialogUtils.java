package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows dialogs only while their activity is alive, and dismisses them whenever they are showing.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    private static boolean isAlive(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public static void showDialog(Context context, Dialog dialog) {
        if (dialog != null && !dialog.isShowing() && isAlive(context)) {
            dialog.show();
        }
    }

    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
