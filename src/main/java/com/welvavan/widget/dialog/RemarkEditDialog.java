/*
 * Shows an input prefilled with the current remark text; the right button sends the trimmed text
 * with the user id through ResourceRequester. The dialog stays open until the result arrives
 * through the EventNotifyCenter handler registered in init. That handler toasts the server message
 * or a fallback, hides the keyboard and dismisses. The handler is removed in onDetachedFromWindow,
 * and the user id is kept across state restore through a bundle key.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

/**
 * 关注用户备注编辑弹窗
 */
public class RemarkEditDialog extends Dialog {

    private Context context;
    private long userId;
    private String initialText;
    /**
     * Bundle key under which onSaveInstanceState stores userId and onCreate reads it back.
     */
    private final String targetKey = "TARGET_USER_ID";

    private TextView titleView;
    private EditText contentInput;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Receives the remark result; it is registered for StatusCodes messages in init.
     */
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4658)
        public void onEventFollowRemarkInfo(final boolean isSucc, SimpleBaseInfo info) {
            // Success with a non-empty message toasts it; success without one shows nothing.
            if (isSucc && info != null) {
                if (CollectionUtils.isNotEmptyString(info.msg)) {
                    ToastUtil.showShortWithContext(getContext(), info.msg);
                }
            } else if (info != null) {
                String errmsg = CollectionUtils.isNotEmptyString(info.msg)? info.msg : "请求失败稍后重试";
                ToastUtil.showShortWithContext(getContext(), errmsg);
            }
            DisplayUtils.hideSoftInput(contentInput);
            dismiss();
        }
    }; // end callbackHandler

    /**
     * Private; instances come from create, and init registers the result handler during
     * construction.
     */
    private RemarkEditDialog(@NonNull Context context, long userId, String initialText) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        this.userId = userId;
        this.initialText = initialText;
        init();
    }

    public static RemarkEditDialog create(@NonNull Context context, long userId, String initialText) {
        return new RemarkEditDialog(context, userId, initialText);
    } // end create()

    private void init() {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        initViews();
        bindListeners();
    } // end init()

    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayUtils.hideSoftInput(contentInput);
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    } // end bindListeners()

    private void initViews() {
        setContentView(R.layout.dialog_editor_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentInput = (EditText) findViewById(R.id.et_content);
        leftButton = (TextView) findViewById(R.id.tv_left_choice);
        rightButton = (TextView) findViewById(R.id.tv_right_choice);

        // The keyboard opens with the dialog; outside touches do not close it, but the back key
        // still cancels.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        contentInput.setText(this.initialText);
        contentInput.requestFocus();
    } // end initViews()

    private void submit() {
        // Blank input is trimmed to an empty string and still sent; the request result, not this
        // method, closes the dialog.
        String content = this.contentInput.getText().toString().trim();
        sendRemark(content);
    } // end submit()

    private void sendRemark(String content) {
        ResourceRequester.getInstance().requestFollowRemark(content, userId);
    } // end sendRemark()

    /**
     * Only an Activity context can be checked for finishing; any other non-null context shows, and
     * null never does.
     */
    public void showIfAlive() {
        boolean isAlive = true;

        if (this.context != null && (this.context instanceof Activity)) {
            Activity activity = (Activity) this.context;
            isAlive = !activity.isFinishing();
        } else if (this.context == null) {
            isAlive = false;
        }

        if (isAlive) {
            show();
        }
    } // end showIfAlive()

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the id only when saved state exists; otherwise the constructor's value stands.
        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getLong(this.targetKey);
        }
    } // end onCreate

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the handler so it stops receiving results once the window is gone.
        EventNotifyCenter.remove(callbackHandler);
    } // end onDetachedFromWindow()

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        bundle.putLong(this.targetKey, this.userId);
        return bundle;
    } // end onSaveInstanceState()

} // end class RemarkEditDialog
