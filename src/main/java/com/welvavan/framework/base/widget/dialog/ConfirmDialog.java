package com.welvavan.framework.base.widget.dialog;

import android.content.Context;

/**
 * The dialogs of a screen: those of DialogManager.
 */
public class ConfirmDialog extends DialogManager {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public ConfirmDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }
}
