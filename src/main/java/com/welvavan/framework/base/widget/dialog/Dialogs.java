/*
 * Static factories that build Android dialogs from bundled layouts and wire their buttons to small
 * callback interfaces. Plain Dialog builders (confirm, progress) set content with the
 * DialogStyleDefault theme and return the dialog unshown, so the caller must call show(). The
 * popup and view builders construct PopupDialog or ViewDialog and show them before returning. The
 * AlertDialog builders call show() first, then replace the window content and look views up
 * through the window, so they are already visible when returned. No state is shared between calls;
 * each click handler captures its own dialog, views and listener, then dismisses the dialog and
 * invokes the callback in a per-builder order.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.KeyboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.ui.component.R;

import java.util.List;

/**
 * 类/接口注释 外层参数值传递：主要是将界面与点击事件结合起来
 */
public class Dialogs
{

    /****** 询问对话框 **********************************************************************/
    public static Dialog createConfirmDialog(Context context, String title, String button, @Nullable final ClickListener listener)
    {
        // The dialog gets its content here but is not shown; the caller decides when to call
        // show().
        final Dialog confirmDialog = new Dialog(context, R.style.DialogStyleDefault);
        confirmDialog.setContentView(R.layout.dialog_confirm_type);

        TextView tvTitle = confirmDialog.findViewById(R.id.tv_msg);
        TextView tvConfirm = confirmDialog.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        tvConfirm.setText(button);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is optional and runs before dismiss(), so it still sees this dialog
                // showing.
                if (listener != null)
                {
                    listener.onClick();
                }
                confirmDialog.dismiss();
            }
        });

        return confirmDialog;
    }

    /****** 加载进度 *************************************************************************/
    public static Dialog createProgressDialog(Context context, String title, boolean cancel)
    {
        // One flag drives both back-key cancellation and touch-outside cancellation, and no
        // dismiss listener is attached.
        return createProgressDialog(context, title, cancel, cancel, null);
    }

    public static Dialog createProgressDialog(Context context, String title, boolean cancel, boolean touchOutside,
                                              DialogInterface.OnDismissListener onDismiss)
    {
        Dialog progressDialog = new Dialog(context, R.style.DialogStyleDefault);
        progressDialog.setCancelable(cancel);
        progressDialog.setCanceledOnTouchOutside(touchOutside);
        progressDialog.setContentView(R.layout.layout_progress_dialog);

        TextView tip = progressDialog.findViewById(R.id.tv_tip);
        tip.setText(title);
        // A null or empty title collapses the tip view with GONE rather than leaving an empty text
        // view in the layout.
        if (CollectionUtils.isEmptyString(title))
        {
            tip.setVisibility(View.GONE);
        }
        else
        {
            tip.setVisibility(View.VISIBLE);
        }

        // With a null listener nothing is registered.
        if (onDismiss != null)
        {
            progressDialog.setOnDismissListener(onDismiss);
        }

        return progressDialog;
    }


    /****** 弹窗对话框 ***************************************************************/

    public static Dialog createPopupDialog(Context context, String title, List<PopupButton> buttons)
    {
        return createPopupDialog(context, title, buttons, "");
    }

    public static Dialog createPopupDialog(Context context, String title, List<PopupButton> buttons,
                                           String cancel)
    {
        // Popup dialogs are always cancelable by back key and by touching outside, and unlike
        // createConfirmDialog they are shown before being returned.
        Dialog dialog = new PopupDialog(context, title, buttons, cancel);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static Dialog createPopupDialog(Context context, List<PopupButton> buttons)
    {
        // The title is passed as null here, while the other short overload passes the caller's
        // title.
        return createPopupDialog(context, null, buttons, "");
    }

    public static Dialog createViewDialog(View customView)
    {
        // This uses the one-argument ViewDialog constructor, while the three-flag overload below
        // uses the two-argument one with false.
        Dialog dialog = new ViewDialog(customView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the view as a dialog (as createViewDialog).
     */
    public static Dialog createDialog(View customView)
    {
        return createViewDialog(customView);
    }

    public static Dialog createCancelableViewDialog(View customView)
    {
        // Both flags are true, but this goes through the two-argument ViewDialog constructor, so
        // it is not the same call path as createViewDialog(View).
        return createViewDialog(customView, true, true);
    }

    public static Dialog createViewDialog(View customView, boolean cancelable, boolean touchOutside)
    {
        Dialog dialog = new ViewDialog(customView, false);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(touchOutside);
        dialog.show();
        return dialog;
    }

    /****** 输入对话框 *************************************************************************************/
    public static AlertDialog createInputDialog(final Context context, String title, String oriText,
                                                boolean cancelAlbe, boolean isShowKeyBoard, final boolean isHideKeyboard, final InputListener listener)
    {
        // The AlertDialog is shown before its content is set because it installs its own layout
        // when first created; setting the window content afterwards replaces that default layout.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(cancelAlbe);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_input_dialog);
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard from
        // serving the EditText; clearing it lets the input field receive typing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks the window to show the soft keyboard when it gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView titleTxt = window.findViewById(R.id.tv_title);
        titleTxt.setText(title);

        final EditText input = window.findViewById(R.id.et_input_text);
        input.setText(oriText);

        if (isShowKeyBoard)
        {
            // The context is cast to Activity here and in both click handlers, so passing a
            // non-Activity context throws ClassCastException whenever isShowKeyBoard or
            // isHideKeyboard is true. The 200L value is passed through unchanged to KeyboardUtils.
            KeyboardUtils.showKeyboard((Activity) context, input, 200L);
        }

        View ok = window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // The text is read only when a listener exists, and it is read before the
                    // keyboard is hidden and the dialog dismissed.
                    String str = input.getText()
                            .toString();
                    listener.confirm(str);
                }

                if (isHideKeyboard)
                {
                    KeyboardUtils.hideKeyboard((Activity) context, input);
                }

                dlg.dismiss();
            }
        });
        View cancel = window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // listener.cancel() fires only from this button; when cancelAlbe is true a
                // back-key cancel dismisses the dialog without calling it.
                if (listener != null)
                {
                    listener.cancel();
                }

                if (isHideKeyboard)
                {
                    KeyboardUtils.hideKeyboard((Activity) context, input);
                }

                dlg.dismiss();
            }
        });

        return dlg;
    }

    /**
     * Callbacks for the input dialog: confirm receives the EditText's text at the moment OK is
     * tapped, and cancel takes no arguments.
     */
    public interface InputListener
    {

        void confirm(String str);

        void cancel();
    }

    public static AlertDialog createOkCancelColorDialog(
            final Context context, String title,
            SpannableString msg, String confirm, @ColorInt int textColorConfirm, final String cancel
            , @ColorInt int textColotCancel, boolean cancelAble, final OkCancelListener listener)
    {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(cancelAble);
        // A single flag governs both back-key and touch-outside cancellation; neither path calls
        // the listener.
        dlg.setCanceledOnTouchOutside(cancelAble);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_dialog);

        View titleLayout = window.findViewById(R.id.title_container);
        // An empty title hides the whole title container, not just the text view.
        if (CollectionUtils.isEmptyString(title))
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            TextView titleTxt = window.findViewById(R.id.title);
            titleTxt.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }

        TextView msgTxt = window.findViewById(R.id.message);
        msgTxt.setText(msg);
        // The message color is always forced to black regardless of the layout.
        msgTxt.setTextColor(Color.BLACK);

        TextView ok = window.findViewById(R.id.btn_ok);

        // 0 means "keep the layout's color", so a fully transparent color (0x00000000) cannot be
        // applied; any other ARGB value such as 0xFFFF0000 is applied as given.
        if (textColorConfirm != 0)
        {
            ok.setTextColor(textColorConfirm);
        }
        ok.setText(confirm);
        ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Here the dialog is dismissed before the callback runs, the reverse of
                // createConfirmDialog.
                dlg.dismiss();

                if (listener != null)
                {
                    listener.onConfirm();
                }
            }
        });

        TextView cancelTxt = window.findViewById(R.id.btn_cancel);
        if (textColotCancel != 0)
        {
            cancelTxt.setTextColor(textColotCancel);
        }
        // The cancel label comes from the final String parameter.
        cancelTxt.setText(cancel);
        cancelTxt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (listener != null)
                {
                    listener.onCancel();
                }
            }
        });

        return dlg;
    }

    public static AlertDialog createOkCancelDialog(final Context context, String title,
                                                   CharSequence message, CharSequence confirmBtn, CharSequence cancelBtn, boolean cancelAble,
                                                   final OkCancelListener listener)
    {
        // Fills the view ids for the default ok/cancel layout and delegates with a null style, so
        // every text color stays as the layout defines it.
        DialogViews dilogView = new DialogViews();
        dilogView.layoutId = R.layout.layout_ok_cancel_dialog;
        dilogView.rootViewId = R.id.root_view;
        dilogView.titleContainerId = R.id.title_container;
        dilogView.titleId = R.id.title;
        dilogView.messageId = R.id.message;
        dilogView.customContainerId = R.id.custom_container;
        dilogView.cancelButtonId = R.id.btn_cancel;
        dilogView.okButtonId = R.id.btn_ok;

        return createOkCancelDialog(context, title, message, confirmBtn, cancelBtn, cancelAble, listener, dilogView, null);
    }

    public static AlertDialog createOkCancelDialog(final Context context, String title,
                                                   CharSequence message, CharSequence confirmBtn, CharSequence cancelBtn, boolean cancelAble,
                                                   final OkCancelListener listener, DialogViews dialogViews, DialogStyle dialogStyle)
    {
        // dialogViews must be non-null because its ids are read directly, while dialogStyle may be
        // null. The dialog follows the same show-then-setContentView sequence as the other
        // AlertDialog builders.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCancelable(cancelAble);
        dlg.setCanceledOnTouchOutside(cancelAble);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(dialogViews.layoutId);

        View titleLayout = window.findViewById(dialogViews.titleContainerId);
        if (CollectionUtils.isEmptyString(title))
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            TextView titleTxt = window.findViewById(dialogViews.titleId);
            titleTxt.setText(title);
            // A visible title is always centered, whatever gravity the layout gives it.
            titleTxt.setGravity(Gravity.CENTER);
            // Each color override needs both a non-null style and a non-zero value; otherwise the
            // layout's color stays.
            if (dialogStyle != null && dialogStyle.titleColor != 0)
                titleTxt.setTextColor(dialogStyle.titleColor);
            titleLayout.setVisibility(View.VISIBLE);
        }

        TextView msgTxt = window.findViewById(dialogViews.messageId);
        msgTxt.setText(message);
        if (dialogStyle != null && dialogStyle.messageColor != 0)
            msgTxt.setTextColor(dialogStyle.messageColor);

        TextView ok = window.findViewById(dialogViews.okButtonId);
        ok.setText(confirmBtn);
        if (dialogStyle != null && dialogStyle.confirmColor != 0)
            ok.setTextColor(dialogStyle.confirmColor);
        ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Dismiss happens before onConfirm, so a listener that opens another dialog does
                // so after this one is gone.
                dlg.dismiss();

                if (listener != null)
                {
                    listener.onConfirm();
                }
            }
        });

        TextView cancel = window.findViewById(dialogViews.cancelButtonId);
        cancel.setText(cancelBtn);
        if (dialogStyle != null && dialogStyle.cancelColor != 0)
            cancel.setTextColor(dialogStyle.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // As with the input dialog, back-key or outside-touch cancellation skips onCancel;
                // only this button calls it.
                dlg.dismiss();

                if (listener != null)
                {
                    listener.onCancel();
                }
            }
        });

        return dlg;
    }


    /**
     * 简单的信息显示
     */
    public static AlertDialog showOkCancelDialog(Context context, String content, String posText,
                                                 String negText, OkCancelListener listener)
    {
        // A null title makes the title container hidden, and this overload is always cancelable.
        return createOkCancelDialog(context, null, content, posText, negText, true, listener);
    }

    public static AlertDialog showOkCancelDialog(Context context, String content, boolean cancelAble,
                                                 OkCancelListener listener)
    {
        // Uses fixed confirm and cancel labels built into this class instead of caller-supplied
        // text.
        return createOkCancelDialog(context, null, content, "确定", "取消", cancelAble, listener);
    }

    /**
     * Callbacks fired by the ok/cancel dialogs after they dismiss.
     */
    public interface OkCancelListener
    {
        void onConfirm();

        void onCancel();
    }

    /************* 定制布局的对话框 *******************************************************************/
    public static AlertDialog createCustomViewDialog(Context context, String title,
                                                     boolean canceledOnTouchOutside, boolean cancelable, View view, final ClickListener listener)
    {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // Back-key and touch-outside cancellation both follow canceledOnTouchOutside; the
        // cancelable parameter is used only further down to relabel the button.
        dlg.setCancelable(canceledOnTouchOutside);
        dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_ok_dialog);

        View titleLayout = window.findViewById(R.id.title_container);
        if (CollectionUtils.isEmptyString(title))
        {
            titleLayout.setVisibility(View.GONE);
        }
        else
        {
            TextView titleTxt = window.findViewById(R.id.title);
            titleTxt.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }

        TextView msgTxt = window.findViewById(R.id.tv_msg);
        // The message view is hidden and the caller's view takes its place in the custom container
        // at full width and wrapped height. addView throws IllegalStateException if the view
        // already has a parent.
        msgTxt.setVisibility(View.GONE);

        LinearLayout customView = window.findViewById(R.id.custom_container);
        customView.setVisibility(View.VISIBLE);
        customView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView ok = window.findViewById(R.id.btn_ok);
        // When cancelable is false, the single button is relabeled with the fixed cancel label in
        // black, but it still dismisses and calls listener.onClick.
        if (!cancelable)
        {
            ok.setText("取消");
            ok.setTextColor(Color.BLACK);
        }
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dlg.dismiss();

                if (listener != null)
                {
                    listener.onClick();
                }
            }
        });

        return dlg;
    }

    /****** 加载进度（AlertDialog） *************************************************************/
    public static AlertDialog createAlertProgressDialog(Context context, String title, boolean touchOutside)
    {
        // Back-key cancellation is always enabled here; only touch-outside is up to the caller.
        return createAlertProgressDialog(context, title, true, touchOutside, null);
    }

    public static AlertDialog createAlertProgressDialog(Context context, String title, boolean cancel, boolean touchOutside,
                                                        DialogInterface.OnDismissListener onDismiss)
    {
        AlertDialog progressDialog = new AlertDialog.Builder(context).create();
        progressDialog.setCancelable(cancel);
        progressDialog.setCanceledOnTouchOutside(touchOutside);
        // show() comes before setContentView, just as in the other AlertDialog builders, so the
        // progress layout replaces the default alert content; views are then looked up on the
        // dialog itself.
        progressDialog.show();
        progressDialog.setContentView(R.layout.layout_progress_dialog);

        TextView tip = progressDialog.findViewById(R.id.tv_tip);
        tip.setText(title);
        // As in the plain Dialog version, an empty title collapses the tip view.
        if (CollectionUtils.isEmptyString(title))
        {
            tip.setVisibility(View.GONE);
        }
        else
        {
            tip.setVisibility(View.VISIBLE);
        }

        if (onDismiss != null)
        {
            progressDialog.setOnDismissListener(onDismiss);
        }

        return progressDialog;
    }

    // -----------------------------------------------其他------------------------------------------------------//

    /**
     * 对话框的界面配置（布局及控件 id）
     */
    private static class DialogViews
    {
        public int layoutId;           // 对话框的布局
        public int rootViewId;         // 对话框的根视图 id
        public int titleContainerId;   // 标题的布局容器 layout's id
        public int titleId;            // 标题 显示界面 id
        public int messageId;          // 显示内容部分的 id
        public int customContainerId;  // 自定义view 容器 id
        public int cancelButtonId;     // “取消”按钮 id
        public int okButtonId;         // “确定”按钮 id
        public int reservedId;
    }

    private static class DialogStyle
    {
        public Drawable background; // 对话框的背景
        /**
         * A value of 0 leaves the layout's color unchanged; see the non-zero checks in
         * createOkCancelDialog.
         */
        public int titleColor = 0;  // 标题的字体颜色
        public int messageColor = 0;  // 内容的字体颜色
        public int confirmColor = 0;  // 确定的字体颜色
        public int cancelColor = 0;  // "取消”的字体颜色
    }

    /**
     * A no-argument callback used by the confirm dialog, which calls it before dismiss, and by the
     * custom-view dialog, which calls it after dismiss.
     */
    public interface ClickListener
    {
        void onClick();
    }


}
