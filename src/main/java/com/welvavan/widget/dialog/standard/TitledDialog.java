/*
 * Shows a themed dialog with a title, a message and one confirm button. The constructor inflates
 * the layout and wires the button, setters fill the views, and showDialog displays it unless the
 * context is null or a finishing Activity. The title and typeface setters only touch the title
 * view, and pressing confirm just calls the registered callback without dismissing the dialog.
 */
package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.simple.colorful.ThemeUtils;

public class TitledDialog extends Dialog {

    private Context mContext;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ConfirmCallback callback;

    public TitledDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        mContext = context;
        initViews();
    }

    private void initViews() {
        setContentView(AppResources.layout.dialog_type_primary_with_title);

        titleView = (TextView) findViewById(AppResources.id.tv_title);
        messageView = (TextView) findViewById(AppResources.id.tv_msg);

        confirmButton = (TextView) findViewById(AppResources.id.tv_confirm);
        confirmButton.setOnClickListener(clickListener);
    }

    public void showDialog() {
        if (mContext == null) {
            return;
        }

        if (mContext instanceof Activity) {
            // A finishing Activity can no longer host a new window, so the dialog stays hidden;
            // contexts that are not Activities show directly.
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    public void setMessage(String msg) {
        // Null or empty text clears the message instead of keeping earlier text.
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
    }

    public void setConfirmText(String confirmText) {
        // Null or empty keeps the button's label from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence): String arguments land here and write the title view
     * in the layout, not the window title, and null or empty leaves the current title untouched.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTypeface(Typeface typeface) {
        // Null keeps the title's current typeface.
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
    }

    public void setConfirmListener(ConfirmCallback listener) {
        callback = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.id.tv_confirm) {
                // With no callback set, a click does nothing.
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    };

    public interface ConfirmCallback {
        void onConfirm();
    }

}
