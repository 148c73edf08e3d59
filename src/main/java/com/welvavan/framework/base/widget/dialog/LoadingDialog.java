/*
 * Subclass of DialogManager that adds no behavior; each of its three constructors passes its
 * arguments unchanged to the matching DialogManager constructor.
 */
package com.welvavan.framework.base.widget.dialog;

import android.content.Context;

/**
 * The dialogs of a screen: those of DialogManager.
 */
public class LoadingDialog extends DialogManager {

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Both flags are handed to DialogManager without any checks.
     */
    public LoadingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside);
    }
}
