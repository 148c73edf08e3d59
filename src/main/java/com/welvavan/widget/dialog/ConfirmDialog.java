/*
 * Shows a themed confirmation dialog with a title, a message, up to three buttons and an optional
 * tip checkbox, and forwards clicks to a callback. The constructor shows the dialog at once when
 * the activity is alive. The first show runs onCreate, which inflates the layout and binds the
 * view fields, so the setters work only after that. A button click dismisses the dialog and then
 * notifies the callback. The second constructor adapts a four-method listener onto that callback.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.simple.colorful.ThemeUtils;

public class ConfirmDialog extends Dialog {

    private Activity activity = null;
    private ConfirmCallback callback = null;

    private TextView titleView;
    private TextView msgView;
    private TextView cancelButton;
    private TextView otherButton;
    private TextView confirmButton;
    private CheckBox tipCheckBox;

    /**
     * Lets the anonymous click listener dismiss this dialog.
     */
    private ConfirmDialog self;

    public ConfirmDialog(Activity context, ConfirmCallback callback) {
        super(context, ThemeUtils.getDialogTheme());

        this.activity = context;
        this.callback = callback;
        self = this;

        // Showing here makes onCreate bind the views before the constructor returns. If the
        // activity is null or finishing, the dialog is not shown and the view fields stay null.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public ConfirmDialog(Activity context, final ConfirmDialogListener listener) {
        this(context, new ConfirmCallback() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onOther() {
                listener.onNeutral();
            }

            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            // The adapted listener has no tip event, so tip clicks go nowhere.
            @Override
            public void onTipClicked() {
            }
        });
        // This is registered after this(...) has already shown the dialog. Every later dismissal
        // still reaches listener.onDismiss, including the ones made by button clicks.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_global_dt_type);

        // The checkbox and all three buttons share one listener that dispatches on the view id.
        tipCheckBox = (CheckBox) findViewById(R.id.cb_tip);
        tipCheckBox.setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_other).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.tv_title);
        msgView = (TextView) findViewById(R.id.tv_msg);

        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        otherButton = (TextView) findViewById(R.id.tv_other);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.cb_tip) {
                if (callback != null) {
                    callback.onTipClicked();
                }
            } else if (id == R.id.tv_cancel) {
                // Dismissal is skipped while the activity is finishing, but the callback below
                // still fires.
                if (activity != null && !activity.isFinishing()) {
                    self.dismiss();
                }

                if (callback != null) {
                    callback.onCancel();
                }
            } else if (id == R.id.tv_other) {
                if (activity != null && !activity.isFinishing()) {
                    self.dismiss();
                }

                if (callback != null) {
                    callback.onOther();
                }
            } else if (id == R.id.tv_confirm) {
                if (activity != null && !activity.isFinishing()) {
                    self.dismiss();
                }

                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    };

    /**
     * This needs onCreate to have run, or tipCheckBox is null.
     */
    public boolean isTipChecked() {
        return tipCheckBox.isChecked();
    }

    public void showDialog() {
        // empty
    }

    @Override
    public void show() {
        Context context = getContext();
        // The Dialog's context can be a wrapper around the activity, for example the themed
        // wrapper built from the dialog theme. The loop unwraps until it reaches an Activity or a
        // wrapper with no base context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When an Activity is found, the dialog shows only while it is not finishing. Any other
        // non-null context shows unconditionally.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                super.show();
            }
        } else if (context != null) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * A null value hides its view. A non-null value sets text but does not restore visibility, so
     * a view hidden by an earlier null stays hidden.
     */
    public void setTitleAndMessage(String title, String msg) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (msg == null) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
    }

    /**
     * Same rules as setTitleAndMessage, but the message is a CharSequence, so styled text keeps
     * its spans.
     */
    public void setTitleAndMessageText(String title, CharSequence msg) {
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (msg == null) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
    }

    /**
     * A null cancel or other label hides that button and its divider. A non-null label re-shows
     * the button but not the divider. The confirm button cannot be hidden, and a null confirm
     * label keeps the layout's text.
     */
    public void setButtons(String cancle, String other, String confirm) {
        if (cancle == null) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.split_cancle).setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancle);
        }

        if (other == null) {
            otherButton.setVisibility(View.GONE);
            findViewById(R.id.split_other).setVisibility(View.GONE);
        } else {
            otherButton.setVisibility(View.VISIBLE);
            otherButton.setText(other);
        }

        if (confirm != null) {
            confirmButton.setText(confirm);
        }
    }

    /**
     * This looks the view up by id; after onCreate it is the same view as tipCheckBox.
     */
    public void showTipCheckBox() {
        findViewById(R.id.cb_tip).setVisibility(View.VISIBLE);
    }

    /**
     * The buttons' callback with the neutral button and the dismissal.
     */
    public interface ConfirmDialogListener {
        void onCancel();
        void onNeutral();
        void onConfirm();
        void onDismiss();
    }

    /**
     * onOther is for the middle button. onTipClicked is for checkbox clicks, which do not dismiss
     * the dialog.
     */
    public interface ConfirmCallback {
        void onCancel();
        void onOther();
        void onConfirm();
        void onTipClicked();
    }

}
