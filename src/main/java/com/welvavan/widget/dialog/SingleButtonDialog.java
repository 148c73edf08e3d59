/*
 * One-button dialog with a title, a message and an optional tip checkbox. The constructor shows
 * the dialog only for a live activity, and onCreate, run by that first show, inflates the layout
 * and binds the views. The setters therefore need the dialog to have been shown, since the view
 * fields stay null until then. Confirm dismisses while the activity is alive and then calls
 * onConfirm.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

public class SingleButtonDialog extends Dialog {

    public interface SingleButtonListener {
        void onTipChecked();
        void onConfirm();
    }

    private Activity activity = null;
    private SingleButtonDialog selfDialog;
    private SingleButtonListener listener = null;

    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;

    public SingleButtonDialog(Activity activity, SingleButtonListener listener) {
        super(activity, ThemeUtils.getDialogTheme());
        this.activity = activity;
        this.listener = listener;
        this.selfDialog = this;
        // Skipped for a missing or finishing activity; in that case onCreate has not run and the
        // view fields stay null.
        if(activity != null && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * Null keeps the layout's label.
     */
    public void setConfirmText(String confirm) {
        if (confirm != null) {
            this.confirmButton.setText(confirm);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Null hides a view; a non-null value sets text but does not re-show a view that was hidden.
     */
    public void setTitleAndMessage(String title, CharSequence msg) {
        if (title == null) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setText(title);
        }

        if (msg == null) {
            this.messageView.setVisibility(View.GONE);
        } else {
            this.messageView.setText(msg);
        }
    }

    public void setTitleAndMessageText(String title, String msg) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (msg == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(msg);
        }
    }

    public void showTipCheckbox() {
        findViewById(R.id.cb_tip).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_global_one);

        findViewById(R.id.cb_tip).setOnClickListener(clickListener);

        int confirmButtonId = R.id.tv_confirm;
        findViewById(confirmButtonId).setOnClickListener(clickListener);

        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_msg);
        this.confirmButton = (TextView) findViewById(confirmButtonId);
    }

    @Override
    public void show() {
        // Same guard as the constructor, applied to every later show call.
        if(activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The checkbox only notifies and leaves the dialog open.
            if (id == R.id.cb_tip) {
                if (listener != null) {
                    listener.onTipChecked();
                }
            } else if (id == R.id.tv_confirm) {
                // Dismisses only while the activity is alive; onConfirm is called either way.
                if (activity != null && !activity.isFinishing()) {
                    selfDialog.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }
    };

    public void doNothing() {}

}
