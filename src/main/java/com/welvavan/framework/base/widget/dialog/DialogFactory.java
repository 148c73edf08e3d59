package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Makes and shows dialogs (with Dialogs).
 */
public class DialogFactory {

    /** Shows the view as a dialog. */
    public static Dialog createDialog(View view) {
        return Dialogs.createViewDialog(view);
    }

    /** Shows a progress dialog with the message. */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable) {
        Dialog dialog = Dialogs.createProgressDialog(context, message, cancelable);
        dialog.show();
        return dialog;
    }
}
