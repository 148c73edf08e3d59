package com.welvavan.widget.dialog;

import android.app.Activity;

import com.welvavan.widget.dialog.standard.StandardDialog;

/**
 * A notice with a title, a message and one button that closes it.
 */
public class TipDialog extends StandardDialog {

    public interface TipCallback {
        void onConfirm();
    }

    public TipDialog(Activity activity, final TipCallback callback) {
        super(activity);
        setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    /**
     * A null title hides the title.
     */
    public void setTitleAndMessage(String title, String message) {
        if (title == null) {
            setTitleVisible(false);
        } else {
            setTitle(title);
        }
        setMessage(message);
    }
}
