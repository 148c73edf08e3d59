/*
 * Shows a themed dialog holding only a message and one confirm button. The constructor inflates
 * the layout and wires the button, then callers set the text and listener and call showDialog,
 * which shows nothing for a null context or a finishing Activity. Pressing the button only calls
 * the registered listener; nothing here dismisses the dialog, so that is left to the listener.
 */
package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.simple.colorful.ThemeUtils;

/**
 * 不带任何图标、标题
 * 组成：提示信息，主按钮
 *
 */
public class MessageDialog extends Dialog {

    private Context mContext;
    private TextView messageView;
    private TextView confirmButton;
    private ConfirmListener callback;

    /**
     * The context is kept so showDialog can check it, and the window style comes from
     * ThemeUtils.getDialogTheme().
     */
    public MessageDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        mContext = context;
        initViews();
    }

    private void initViews() {
        setContentView(AppResources.layout.include_dialog_four);
        messageView = (TextView) findViewById(AppResources.id.tv_msg);

        confirmButton = (TextView) findViewById(AppResources.id.tv_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    public void showDialog() {
        // A finishing Activity can no longer host a new window, so it gets no dialog, while any
        // other context shows directly.
        if (mContext == null) {
            return;
        }

        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    public void setMessage(String msg) {
        // Null or empty text clears the view rather than leaving earlier text.
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
    }

    public void setConfirmText(String confirmText) {
        // Null or empty keeps the label the layout already has.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    public void setConfirmListener(ConfirmListener listener) {
        callback = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.id.tv_confirm) {
                // With no listener set, a click does nothing.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    };

    public interface ConfirmListener {

        void onConfirm();
    }

}
