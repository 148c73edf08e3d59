/*
 * Shows a message with one confirm button. Tapping it closes the dialog first and then calls the
 * listener, if one is set. The setters write straight to the views looked up in the constructor,
 * so they work any time after construction. showSafely skips showing when the context is an
 * Activity that is finishing.
 */
package com.welvavan.widget.dialog.standard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

/**
 * 通用的仅有一个按钮的弹窗
 */
public class MessageConfirmDialog extends Dialog {

    private TextView messageView;
    private TextView confirmView;
    private Context context;

    private MessageConfirmListener confirmListener;

    /**
     * Only tv_confirm is handled. dismiss runs before onConfirm, so the dialog is already closed
     * when the listener is called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_confirm) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        }
    };

    public MessageConfirmDialog(Context context) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.include_dialog_four);
        messageView = findViewById(R.id.tv_msg);
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(clickListener);
    }

    /**
     * Any text, including an empty string, is applied as given.
     */
    public void setConfirmText(String text) {
        confirmView.setText(text);
    }


    /**
     * 确认事件回调
     */
    public void setConfirmListener(MessageConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 更新弹窗信息
     */
    public void setMessage(String msg){
        messageView.setText(msg);
    }

    /**
     * 安全的展示对话框
     */
    public void showSafely() {
        // A null context never shows the dialog. A context that is not an Activity always shows
        // it.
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

    public interface MessageConfirmListener {

        void onConfirm();
    }
}
