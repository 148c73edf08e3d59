/*
 * General dialog with an optional title, a message, a tip checkbox and up to three buttons. Views
 * are inflated and wired in the constructor, so the setters can be called before showIfAlive. Each
 * button press dismisses the dialog only while the owning activity is not finishing, then forwards
 * to the listener whether or not it dismissed. The checkbox forwards onTipChecked and leaves the
 * dialog open.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

public class GlobalDialog extends Dialog {

    public interface GlobalDialogListener {
        void onTipChecked();
        void onCancel();
        void onOther();
        void onConfirm2();
    }

    private Activity activity = null;
    /**
     * This dialog, used by the anonymous listener to dismiss itself.
     */
    private GlobalDialog selfDialog;
    private GlobalDialogListener listener = null;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView otherButton;
    private TextView confirmButton;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The checkbox only notifies; its checked state is not passed to the listener.
            if (id == R.id.cb_tip) {
                if (listener != null) {
                    listener.onTipChecked();
                }
            } else if (id == R.id.tv_cancel) {
                // Dismiss is skipped for a finishing activity, but the callback below still runs.
                if (activity != null && !activity.isFinishing()) {
                    selfDialog.dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (id == R.id.tv_other) {
                if (activity != null && !activity.isFinishing()) {
                    selfDialog.dismiss();
                }
                if (listener != null) {
                    listener.onOther();
                }
            } else if (id == R.id.tv_confirm) {
                if (activity != null && !activity.isFinishing()) {
                    selfDialog.dismiss();
                }
                if (listener != null) {
                    listener.onConfirm2();
                }
            }
        }
    };

    public GlobalDialog(Activity activity, GlobalDialogListener listener) {
        super(activity, ThemeUtils.getDialogTheme());
        this.activity = activity;
        this.listener = listener;
        this.selfDialog = this;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_global);

        findViewById(R.id.cb_tip).setOnClickListener(clickListener);

        int cancelButtonId = R.id.tv_cancel;
        int otherButtonId = R.id.tv_other;
        int confirmButtonId = R.id.tv_confirm;

        findViewById(cancelButtonId).setOnClickListener(clickListener);
        findViewById(otherButtonId).setOnClickListener(clickListener);
        findViewById(confirmButtonId).setOnClickListener(clickListener);

        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_msg);
        this.cancelButton = (TextView) findViewById(cancelButtonId);
        this.otherButton = (TextView) findViewById(otherButtonId);
        this.confirmButton = (TextView) findViewById(confirmButtonId);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shows only for a non-null activity that is not finishing; otherwise does nothing.
     */
    public void showIfAlive() {
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    } // end showIfAlive()

    /**
     * A null label hides that button together with its separator. The confirm button is never
     * hidden, and a null confirm keeps the label from the layout. A non-null label makes its
     * button visible again but leaves a hidden separator hidden.
     */
    public void setButtons(String cancel, String other, String confirm) {
        if (cancel == null) {
            this.cancelButton.setVisibility(View.GONE);
            findViewById(R.id.split_cancle).setVisibility(View.GONE);
        } else {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(cancel);
        }

        if (other == null) {
            this.otherButton.setVisibility(View.GONE);
            findViewById(R.id.split_other).setVisibility(View.GONE);
        } else {
            this.otherButton.setVisibility(View.VISIBLE);
            this.otherButton.setText(other);
        }

        if (confirm != null) {
            this.confirmButton.setText(confirm);
        }
    }

    /**
     * Takes a CharSequence so styled text can be shown; null hides a view, while a non-null value
     * sets text without making an already hidden view visible.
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

    /**
     * Same handling as setTitleAndMessage, for plain strings.
     */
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

    /**
     * The checkbox is wired in initViews whether visible or not; this only reveals it.
     */
    public void showTipCheckbox() {
        findViewById(R.id.cb_tip).setVisibility(View.VISIBLE);
    }

}
