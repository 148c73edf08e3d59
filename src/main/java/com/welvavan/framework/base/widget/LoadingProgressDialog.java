package com.welvavan.framework.base.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.welvavan.ui.component.R;

/**
 * The custom progress dialog (spinner and message) shown at once with show.
 */
public class LoadingProgressDialog extends CustomProgressDialog {

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows a progress dialog with the message (none when empty).
     */
    public static LoadingProgressDialog show(Context context, CharSequence message, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_custom);
        dialog.setMessage(message);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(android.view.View.GONE);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
