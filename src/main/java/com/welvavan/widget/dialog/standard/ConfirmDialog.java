package com.welvavan.widget.dialog.standard;

import android.content.Context;

/**
 * The standard dialog with a cancel and a confirm button.
 */
public class ConfirmDialog extends StandardDialog {

    public interface OnDialogClickListener extends DialogClickListener {
    }

    public ConfirmDialog(Context context) {
        super(context);
        setCancelText(context.getString(android.R.string.cancel));
        setConfirmText(context.getString(android.R.string.ok));
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        setDialogClickListener(listener);
    }

    /**
     * A null title hides the title.
     */
    public void setContent(String title, String message) {
        if (title == null) {
            setTitleVisible(false);
        } else {
            setTitle(title);
        }
        setMessage(message);
    }
}
