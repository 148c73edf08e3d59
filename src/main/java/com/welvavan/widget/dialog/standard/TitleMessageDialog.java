/*
 * Shows a title, a message and one confirm button. A confirm tap only calls the listener and does
 * not close the dialog, so the listener must dismiss it. setMessage clears the view on empty
 * input, while setTitle and setConfirmText keep the previous text. showSafely uses the same
 * finishing-Activity guard as the other standard dialogs.
 */
package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

/**
 * 带有标题的弹窗
 */
public class TitleMessageDialog extends Dialog {

    private TextView messageView;
    private TextView confirmView;
    private TextView titleView;
    private Context context;
    private TitleConfirmListener confirmListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // With no listener set, a tap does nothing and the dialog stays open.
            if ( id == R.id.tv_confirm && confirmListener != null) {
                confirmListener.onConfirm();
            }
        }
    };

    public TitleMessageDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_type_primary_with_title);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(clickListener);
    }

    public void setConfirmText(String text) {
        // Null or empty text is ignored, so the layout's default label stays.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        confirmView.setText(text);
    }

    public void setConfirmListener(TitleConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String msg) {
        // Null or empty input clears the old message instead of keeping it.
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
    }

    public void centerMessage() {
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * This is a String overload of Dialog.setTitle that writes to tv_title. Null or empty input
     * leaves the current title unchanged.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void setTitleTypeface(Typeface typeface) {
        // A null typeface is ignored and the current one is kept.
        if (typeface == null) {
            return;
        }
        titleView.setTypeface(typeface);
    }

    public interface TitleConfirmListener {

        void onConfirm();
    }

    public void showSafely() {
        // A null context never shows the dialog. An Activity context shows it only while the
        // Activity is not finishing.
        if (this.context != null) {
            if (this.context instanceof Activity) {
                if (!((Activity) this.context).isFinishing()) {
                    super.show();
                }
            } else {
                super.show();
            }
        }
    }
}
