/*
 * Shows a dialog whose only content is the quick-login loading layout, which is inflated as soon
 * as the constructor has applied the theme.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

/**
 * 一键登录处理中弹窗
 */
public class QuickLoginLoadingDialog extends Dialog {

    public QuickLoginLoadingDialog(@NonNull Context context) {
        // Uses the dialog theme from ThemeUtils, so callers need not pick one.
        this(context, ThemeUtils.getDialogTheme());
    }

    public QuickLoginLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_quick_login_loading);
    }
}
