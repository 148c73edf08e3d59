package com.welvavan.widget.dialog;

import android.app.Activity;

/**
 * Asks whether to overwrite an existing file: cancel, an optional middle button, confirm.
 */
public class OverwriteDialog extends ConfirmDialog {

    public interface OverwriteCallback {
        void onConfirm();

        void onMiddle();

        void onCancel();

        void onDismiss();
    }

    public OverwriteDialog(Activity activity, final OverwriteCallback callback) {
        super(activity, new ConfirmDialogListener() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onNeutral() {
                callback.onMiddle();
            }

            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void onDismiss() {
                callback.onDismiss();
            }
        });
    }
}
