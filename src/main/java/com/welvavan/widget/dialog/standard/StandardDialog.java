package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.colorful.ThemeUtils;

/**
 * The app's standard dialog: an optional title, an optional picture, a message, and a left
 * (cancel) and a right (confirm) button. The buttons tell whichever listener is set; the dialog
 * stays open unless the listener dismisses it.
 */
public class StandardDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface DialogAction {
        void onAction();
    }

    public interface OnChoiceListener {
        void onLeftChoice();

        void onRightChoice();

        void onCenterChoice();
    }

    public interface ChoiceListener {
        void onLeftClick();

        void onRightClick();

        void onCenterClick();
    }

    public interface DialogClickListener {
        void onCancel();

        void onConfirm();

        void onMiddle();
    }

    private final Context context;
    private TextView titleView;
    private ImageView imageView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private OnConfirmListener confirmListener;
    private DialogAction action;
    private OnChoiceListener choiceListener;
    private ChoiceListener clickChoiceListener;
    private DialogClickListener dialogClickListener;

    public StandardDialog(Context context) {
        this(context, ThemeUtils.getDialogTheme());
    }

    public StandardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(buildContent());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));
        root.setMinimumWidth(dp(280));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = dp(12);
        root.addView(imageView, imageParams);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(12);
        root.addView(messageView, messageParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(44));
        buttonsParams.topMargin = dp(16);
        root.addView(buttons, buttonsParams);

        leftButton = newButton();
        leftButton.setVisibility(View.GONE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rightButton = newButton();
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceListener != null) {
                    choiceListener.onLeftChoice();
                }
                if (clickChoiceListener != null) {
                    clickChoiceListener.onLeftClick();
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onCancel();
                }
                if (choiceListener == null && clickChoiceListener == null && dialogClickListener == null) {
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean told = false;
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    told = true;
                }
                if (action != null) {
                    // The action button closes the dialog before it acts.
                    dismiss();
                    action.onAction();
                    told = true;
                }
                if (choiceListener != null) {
                    choiceListener.onRightChoice();
                    told = true;
                }
                if (clickChoiceListener != null) {
                    clickChoiceListener.onRightClick();
                    told = true;
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirm();
                    told = true;
                }
                if (!told) {
                    dismiss();
                }
            }
        });
        return root;
    }

    private TextView newButton() {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return button;
    }

    private static void setTextOrKeep(TextView view, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    // ---- title ----

    public void setTitle(String title) {
        setTextOrKeep(titleView, title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    // ---- picture and message ----

    public void showImage() {
        imageView.setVisibility(View.VISIBLE);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message == null ? "" : message);
    }

    public void setMessage(String message) {
        setMessage((CharSequence) message);
    }

    public void setMessageText(String message) {
        setMessage((CharSequence) message);
    }

    public TextView getMessageView() {
        return messageView;
    }

    // ---- buttons ----

    public void setLeftText(String text) {
        setTextOrKeep(leftButton, text);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text) {
        setLeftText(text);
    }

    public void setLeftTextColor(int color) {
        leftButton.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        setLeftTextColor(color);
    }

    public void setRightText(String text) {
        setTextOrKeep(rightButton, text);
    }

    public void setConfirmText(String text) {
        setRightText(text);
    }

    public void setPositiveText(String text) {
        setRightText(text);
    }

    public void setButtonText(String text) {
        setRightText(text);
    }

    public void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        setRightTextColor(color);
    }

    // ---- listeners ----

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public void setListener(OnChoiceListener listener) {
        choiceListener = listener;
    }

    public void setChoiceListener(ChoiceListener listener) {
        clickChoiceListener = listener;
    }

    public void setDialogClickListener(DialogClickListener listener) {
        dialogClickListener = listener;
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    // ---- showing ----

    /**
     * Shows nothing while the owning activity is finishing.
     */
    public void showDialog() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }

    public void showSafely() {
        showDialog();
    }
}
