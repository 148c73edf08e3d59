package com.welvavan.framework.base.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dialog at a time for a screen: progress, confirm (ok / cancel), input, custom view
 * and menu dialogs, built with Dialogs. Showing another dialog dismisses the one shown before;
 * dismissDialog closes it. The static show methods make a dialog of their own.
 * Listeners of every kind are DialogListener: a dialog calls the callbacks that fit what the
 * user did (onConfirm and onOk for the confirm button, onCancel for cancel, confirm(text) and
 * cancel() for input); those a listener does not override do nothing.
 */
public class DialogManager {

    public interface DialogListener {
        default void onConfirm() {
        }

        default void onOk() {
        }

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void confirm(String text) {
        }

        default void cancel() {
        }
    }

    public interface ConfirmListener extends DialogListener {
    }

    public interface ConfirmDialogListener extends DialogListener {
        default void onNeutral() {
        }
    }

    public interface OkCancelDialogListener extends DialogListener {
    }

    public interface OkCancelListener extends DialogListener {
    }

    public interface OnDialogClickListener extends DialogListener {
        default void onMiddle() {
        }
    }

    public interface OnDialogButtonListener extends DialogListener {
    }

    public interface InputDialogListener extends DialogListener {
    }

    public interface InputListener extends DialogListener {
    }

    public interface InputCallback extends DialogListener {
    }

    public interface EditTextDialogListener extends DialogListener {
    }

    public interface CustomDialogListener extends DialogListener {
    }

    public interface CustomViewDialogListener extends DialogListener {
    }

    public interface CustomViewListener extends DialogListener {
    }

    public interface MessageListener extends DialogListener {
    }

    public interface SimpleConfirmListener extends DialogListener {
    }

    public interface ViewCallback extends DialogListener {
    }

    public interface ConfirmCallback extends DialogListener {
    }

    protected final Context mContext;
    protected final AlertDialog.Builder mBuilder;
    protected AlertDialog mDialog;
    private Dialog current;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DialogManager(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mDialog = mBuilder.create();
    }

    public DialogManager(Context context, int theme) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context, theme);
        mDialog = mBuilder.create();
    }

    public DialogManager(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    // ---- the current dialog

    private <D extends Dialog> D replace(D dialog) {
        Dialog old = current;
        current = dialog;
        if (dialog instanceof AlertDialog) {
            mDialog = (AlertDialog) dialog;
        }
        if (old != null && old != dialog && old.isShowing()) {
            old.dismiss();
        }
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (current != null) {
            current.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (current != null) {
            current.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public boolean isShowing() {
        return current != null && current.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismissDialog() {
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already gone with its activity
            }
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    public void dismissLoading() {
        dismissDialog();
    }

    // ---- progress

    public AlertDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, message, cancelable);
    }

    public AlertDialog showProgressDialog(Context context, String message, boolean cancelable) {
        return replace(Dialogs.createAlertProgressDialog(context, message, cancelable, canceledOnTouchOutside, null));
    }

    public AlertDialog showLoadingDialog(Context context, String message) {
        return showProgressDialog(context, message);
    }

    public AlertDialog showLoading(Context context, String message) {
        return showProgressDialog(context, message);
    }

    public AlertDialog showLoading(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, message, cancelable);
    }

    public AlertDialog show(Context context, String message) {
        return showProgressDialog(context, message);
    }

    public AlertDialog show(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, message, cancelable);
    }

    public AlertDialog showProgress(Context context, String message, boolean cancelable,
                                    final DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = showProgressDialog(context, message, cancelable);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * The voice recording hint: a progress-style dialog with the text, not cancelable.
     */
    public AlertDialog showImVoiceDialog(Context context, String message) {
        return replace(Dialogs.createAlertProgressDialog(context, message, false, false, null));
    }

    // ---- confirm

    private static Dialogs.OkCancelListener adapt(final DialogListener listener) {
        if (listener == null) {
            return null;
        }
        return new Dialogs.OkCancelListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
                listener.onOk();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    public AlertDialog showOkCancelDialog(String message, boolean cancelable, DialogListener listener) {
        return replace(Dialogs.createOkCancelDialog(mContext, null, message, "确定", "取消", cancelable, adapt(listener)));
    }

    public AlertDialog showConfirmDialog(String message, String ok, String cancel, DialogListener listener) {
        return replace(Dialogs.createOkCancelDialog(mContext, null, message, ok, cancel, cancelable, adapt(listener)));
    }

    public AlertDialog showDialog(String message, String ok, String cancel, DialogListener listener) {
        return showConfirmDialog(message, ok, cancel, listener);
    }

    /**
     * Confirm dialog with a title and button colors (0 keeps the layout's color).
     */
    public AlertDialog showConfirmDialog(String title, CharSequence message, String ok, int okColor, String cancel,
                                         int cancelColor, boolean cancelable, DialogListener listener) {
        return replace(Dialogs.createOkCancelColorDialog(mContext, title, new SpannableString(message == null ? "" : message),
                ok, okColor, cancel, cancelColor, cancelable, adapt(listener)));
    }

    /**
     * A message with 确定 (onConfirm, then onOk) and 取消 (onCancel), as in showOkCancelDialog.
     */
    public AlertDialog showMessage(String message, boolean cancelable, final DialogListener listener) {
        AlertDialog dialog = Dialogs.createOkCancelDialog(mContext, null, message, "确定", "取消", cancelable, adapt(listener));
        return replace(dialog);
    }

    // ---- input

    public AlertDialog showInputDialog(String title, boolean cancelable, boolean showKeyboard, boolean hideKeyboard,
                                       DialogListener listener) {
        return showInputDialog(title, "", cancelable, showKeyboard, hideKeyboard, listener);
    }

    public AlertDialog showInputDialog(String title, String text, boolean cancelable, boolean showKeyboard,
                                       boolean hideKeyboard, final DialogListener listener) {
        return replace(Dialogs.createInputDialog(mContext, title, text, cancelable, showKeyboard, hideKeyboard,
                new Dialogs.InputListener() {
                    @Override
                    public void confirm(String str) {
                        if (listener != null) {
                            listener.confirm(str);
                        }
                    }

                    @Override
                    public void cancel() {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                }));
    }

    // ---- custom views

    /**
     * The view under a title, with one button; the listener's onConfirm runs when it is pressed.
     */
    public AlertDialog showCustomDialog(String title, boolean canceledOnTouchOutside, boolean cancelable, View view,
                                        final DialogListener listener) {
        return replace(Dialogs.createCustomViewDialog(mContext, title, canceledOnTouchOutside, cancelable, view,
                new Dialogs.ClickListener() {
                    @Override
                    public void onClick() {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }));
    }

    public AlertDialog showCustomViewDialog(String title, boolean canceledOnTouchOutside, boolean cancelable, View view,
                                            DialogListener listener) {
        return showCustomDialog(title, canceledOnTouchOutside, cancelable, view, listener);
    }

    /**
     * Just the view, as the whole dialog.
     */
    public Dialog showDialog(View view) {
        Dialog dialog = new ViewDialog(view, false);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return replace(dialog);
    }

    public Dialog showCustomDialog(View view) {
        return showDialog(view);
    }

    public Dialog showCustomView(View view) {
        return showDialog(view);
    }

    public Dialog showView(View view) {
        return showDialog(view);
    }

    public Dialog setCustomView(View view) {
        return showDialog(view);
    }

    public Dialog setContentView(View view) {
        return showDialog(view);
    }

    // ---- menus

    private static List<PopupButton> toPopupButtons(List<? extends DialogButton> buttons) {
        List<PopupButton> list = new ArrayList<>();
        if (buttons != null) {
            for (final DialogButton button : buttons) {
                list.add(new PopupButton(button.text, new PopupButton.ClickCallback() {
                    @Override
                    public void onClick() {
                        if (button.listener != null) {
                            button.listener.onClick();
                        }
                    }
                }));
            }
        }
        return list;
    }

    public Dialog showMenuDialog(String title, List<? extends DialogButton> buttons) {
        return replace(Dialogs.createPopupDialog(mContext, title, toPopupButtons(buttons)));
    }

    /**
     * A popup of the buttons under the title.
     */
    public Dialog showCustomPopupDialog(String title, List<ButtonItem> buttons) {
        CustomPopupDialog dialog = new CustomPopupDialog(mContext, title, buttons);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return replace(dialog);
    }

    public Dialog show(List<ButtonItem> buttons) {
        return showCustomPopupDialog(null, buttons);
    }

    public Dialog showMenu(List<ButtonItem> buttons) {
        return showCustomPopupDialog(null, buttons);
    }

    /**
     * A popup of the buttons under a title view made from the layout, which the binder fills.
     */
    public Dialog showCustomTitlePopupDialog(int titleLayout, CustomTitlePopupDialog.TitleBinder binder,
                                             List<ButtonItem> buttons) {
        CustomTitlePopupDialog dialog = new CustomTitlePopupDialog(mContext, titleLayout, binder, buttons);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return replace(dialog);
    }

    // ---- static forms

    public static Dialog showMenuDialog(Context context, String title, List<? extends DialogButton> buttons) {
        return Dialogs.createPopupDialog(context, title, toPopupButtons(buttons));
    }

    public static AlertDialog showConfirmDialog(Context context, String title, CharSequence message, String ok,
                                                int okColor, String cancel, int cancelColor, boolean cancelable,
                                                DialogListener listener) {
        return Dialogs.createOkCancelColorDialog(context, title, new SpannableString(message == null ? "" : message),
                ok, okColor, cancel, cancelColor, cancelable, adapt(listener));
    }

    public static AlertDialog showOkCancelDialog(Context context, String title, CharSequence message, String ok,
                                                 int okColor, String cancel, int cancelColor, boolean cancelable,
                                                 DialogListener listener) {
        return showConfirmDialog(context, title, message, ok, okColor, cancel, cancelColor, cancelable, listener);
    }

    public static AlertDialog showInputDialog(Context context, String title, String text, boolean cancelable,
                                              boolean showKeyboard, boolean hideKeyboard, DialogListener listener) {
        return new DialogManager(context).showInputDialog(title, text, cancelable, showKeyboard, hideKeyboard, listener);
    }

    public static AlertDialog showEditTextDialog(Context context, String title, String text, boolean cancelable,
                                                 boolean showKeyboard, boolean hideKeyboard, DialogListener listener) {
        return showInputDialog(context, title, text, cancelable, showKeyboard, hideKeyboard, listener);
    }

    public static AlertDialog showCustomDialog(Context context, String title, boolean canceledOnTouchOutside,
                                               boolean cancelable, View view, DialogListener listener) {
        return new DialogManager(context).showCustomDialog(title, canceledOnTouchOutside, cancelable, view, listener);
    }

    public static AlertDialog showCustomViewDialog(Context context, String title, boolean canceledOnTouchOutside,
                                                   boolean cancelable, View view, DialogListener listener) {
        return showCustomDialog(context, title, canceledOnTouchOutside, cancelable, view, listener);
    }

    public static AlertDialog showViewDialog(Context context, String title, boolean canceledOnTouchOutside,
                                             boolean cancelable, View view, DialogListener listener) {
        return showCustomDialog(context, title, canceledOnTouchOutside, cancelable, view, listener);
    }
}
