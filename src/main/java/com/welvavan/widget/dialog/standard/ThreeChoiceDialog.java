/*
 * Builds a dialog from one layout with a title, a message, left, center and right choice buttons,
 * an optional checkbox row and an optional icon row. A tap on any choice is only forwarded to
 * ChoiceListener, and the dialog never closes itself, so callers must dismiss it in their
 * callbacks. The show methods only make the center button, checkbox row and icon row visible, and
 * nothing here hides them again. The methods after setTitleVisible are aliases that delegate to
 * the setters above them.
 */
package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

/**
 * 有三个选项的弹窗
 */
public class ThreeChoiceDialog extends Dialog {

    private ChoiceListener listener;

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView leftChoiceView;
    private TextView centerChoiceView;
    private TextView rightChoiceView;
    private CheckBox additionalCheckBox;
    private View centerDivider;
    private View additionalLayout;
    private TextView additionalChoiceView;
    private View additionalIconLayout;
    private Context context;


    /**
     * No branch calls dismiss. With no listener set, a tap does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_left_choice) {
                if (listener != null) {
                    listener.onLeftChoice();
                }
            } else if (id == R.id.tv_center_choice) {
                if (listener != null) {
                    listener.onCenterChoice();
                }
            } else if (id == R.id.tv_right_choice) {
                if (listener != null) {
                    listener.onRightChoice();
                }
            }
        }
    };

    public ThreeChoiceDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        initViews();
    }

    public ThreeChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_type_secondary);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        additionalLayout = findViewById(R.id.ll_additional_choice);
        additionalChoiceView = findViewById(R.id.tv_additional_choice);
        additionalCheckBox = findViewById(R.id.cb_additional_choice);

        additionalIconLayout = findViewById(R.id.ll_additional_icon);
        iconView = findViewById(R.id.iv_icon);
        centerDivider = findViewById(R.id.split_center);
        leftChoiceView = findViewById(R.id.tv_left_choice);
        centerChoiceView = findViewById(R.id.tv_center_choice);
        rightChoiceView = findViewById(R.id.tv_right_choice);

        leftChoiceView.setOnClickListener(clickListener);
        centerChoiceView.setOnClickListener(clickListener);
        rightChoiceView.setOnClickListener(clickListener);

        // Taps outside the dialog do not close it, but the back key does. setOutsideCancelable and
        // setCanCancel change these settings later.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * 返回弹窗中checkbox是否为已选择的状态
     */
    public boolean isAdditionalChecked(){
        // This reads the checkbox even when the row has not been shown, so the result then
        // reflects the layout's default state.
        return additionalCheckBox.isChecked();
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * Null or empty text is ignored and the current label is kept. The left, right, title and
     * additional text setters follow the same rule.
     */
    public void setCenterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        centerChoiceView.setText(text);
    }

    public void setCenterTextColor(@ColorInt int color) {
        centerChoiceView.setTextColor(color);
    }

    /**
     * 设置附加选项已经选择或者取消状态
     */
    public void setAdditionalChecked(boolean checked){
        additionalCheckBox.setChecked(checked);
    }

    /**
     * 设置附加选项文字
     */
    public void setAdditionalText(String text){
        if(TextUtils.isEmpty(text)){
            return;
        }
        additionalChoiceView.setText(text);
    }

    /**
     * This is a String overload of Dialog.setTitle. It writes to the layout's tv_title, not to the
     * window title.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setLeftText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        leftChoiceView.setText(text);
    }

    public void setLeftTextColor(@ColorInt int color) {
        leftChoiceView.setTextColor(color);
    }

    /**
     * Unlike the label setters, both message setters apply any value, including null.
     */
    public void setMessage(Spanned msg){
        messageView.setText(msg);
    }

    public void setMessageText(String msg) {
        messageView.setText(msg);
    }

    /**
     * This centers the text inside the message view. showAdditionalChoice moves the view itself
     * within its parent.
     */
    public void centerMessage() {
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        rightChoiceView.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightChoiceView.setTextColor(color);
    }

    /**
     * 设置标题是否加粗
     */
    public void setTitleBold(boolean isBold) {
        TextPaint textPaint = titleView.getPaint();
        textPaint.setFakeBoldText(isBold);
    }

    /**
     * 显示中间选项按钮
     */
    public void showCenterChoice() {
        centerChoiceView.setVisibility(View.VISIBLE);
        centerDivider.setVisibility(View.VISIBLE);
    }

    public void showAdditionalChoice(){
        //设置TextView的gravity为默认值start，使文字居左
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
        // The cast requires messageView to sit directly in a FrameLayout; otherwise it throws
        // ClassCastException. The view is aligned to start before the checkbox row is revealed.
        params.gravity = Gravity.START;
        messageView.setLayoutParams(params);

        //显示附加选项
        additionalLayout.setVisibility(View.VISIBLE);
    }

    public void showAdditionalIcon(){
        additionalIconLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null context never shows the dialog. An Activity context shows it only while the Activity
     * is not finishing.
     */
    public void showSafely() {
        if (this.context != null) {
            if (this.context instanceof Activity) {
                if (!((Activity) this.context).isFinishing()) {
                    show();
                }
            } else {
                show();
            }
        }
    }

    public void setTitleVisible(boolean isShow) {
        if (isShow) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * From here on, each method only delegates to one of the methods above and adds no behavior.
     */
    public void setChoiceListener(ChoiceListener listener) {
        setListener(listener);
    }

    public void showDialog() {
        showSafely();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void showTitle() {
        setTitleVisible(true);
    }

    public void setLeftColor(@ColorInt int color) {
        setLeftTextColor(color);
    }

    public void setRightColor(@ColorInt int color) {
        setRightTextColor(color);
    }

    public void setMiddleText(String text) {
        setCenterText(text);
    }

    public void setMiddleColor(@ColorInt int color) {
        setCenterTextColor(color);
    }

    public void showMiddleButton() {
        showCenterChoice();
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setCanCancel(boolean cancelable) {
        setCancelable(cancelable);
    }

    public interface ChoiceListener {

        void onLeftChoice();

        void onCenterChoice();

        void onRightChoice();
    }
}
