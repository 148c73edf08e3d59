package com.welvavan.framework.base.widget.dialog;

import android.content.Context;

/**
 * The dialogs of a screen: those of DialogManager.
 */
public class DialogHelper extends DialogManager {

    public DialogHelper(Context context) {
        super(context);
    }

    public DialogHelper(Context context, int theme) {
        super(context, theme);
    }

    public DialogHelper(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }
}
