/*
 * Asks the user to prove a phone number by SMS code, then sends a verification request for a
 * topic. Tapping the code button opens a CaptchaDialog, and passing it calls
 * VCodeModule.sendVCodeBySms. Replies come back through EventNotifyCenter as message 4097 (code
 * sent, which starts the countdown), 4098 (code checked, which calls
 * TopicRequests.virtualPhoneVerify) and 20738 (topic result, which shows a toast and closes the
 * dialog on success). Every request carries this instance's sessionId, and each handler drops
 * events tagged with another id. The handler is registered in init and removed in dismiss.
 */
package com.welvavan.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.TextCountDownTimer;
import com.simple.colorful.ThemeUtils;

/**
 * 虚拟号码验证码确认弹窗
 */
public class VirtualPhoneVerifyDialog extends Dialog {

    private TextView messageView;
    private TextView virtualPhoneView;
    private EditText codeInput;
    private Button vcodeButton;
    private TextView cancelView;
    private TextView confirmView;

    private Context context;
    private String message;
    private String phone;
    private long topicId;
    private int topicType;
    private CaptchaDialog captchaDialog;
    private TextCountDownTimer countDownTimer = null;
    /**
     * This is a millisecond timestamp string taken once at construction. It tags every request
     * this dialog makes so that replies meant for other listeners of the shared notification
     * center are ignored.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String sessionId, boolean isSuc, String message, String phone,
                int flag, int count, VCodeResult result) {
            if (!VirtualPhoneVerifyDialog.this.sessionId.equals(sessionId)) return;
            onVCodeResult(isSuc, phone, result);
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String sessionId, boolean isSuc, String message, String phone,
                String code, VCodeVerifyResult result) {
            if (!VirtualPhoneVerifyDialog.this.sessionId.equals(sessionId)) return;
            onVCodeVerifyResult(isSuc, phone, result);
        }

        @EventNotifyCenter.MessageHandler(message = 20738)
        public void onVirtualPhoneNumberVerify(String sessionId, SimpleBaseInfo info) {
            if (!VirtualPhoneVerifyDialog.this.sessionId.equals(sessionId)) return;
            String msg;
            // A null info gives a generic retry toast. A failed info shows its own msg as it is,
            // and the dialog stays open.
            if (info == null || !info.isSucc()) {
                msg = info == null ? "失败了请重试！" : info.msg;
            } else {
                // On success an empty msg falls back to a default text. The dialog is closed
                // before the toast appears.
                msg = CollectionUtils.isEmptyString(info.msg) ? "验证成功" : info.msg;
                dismiss();
            }
            ToastUtil.showShort(msg);
        }
    };

    public VirtualPhoneVerifyDialog(@NonNull Context context, String message, String phone, long topicId,
            int topicType) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;
        this.message = message;
        this.phone = phone;
        this.topicId = topicId;
        this.topicType = topicType;
        init();
    }

    private void findViews() {
        messageView = findViewById(R.id.tv_message);
        virtualPhoneView = findViewById(R.id.tv_virtual_phone);
        codeInput = findViewById(R.id.edt_verify_code);
        vcodeButton = findViewById(R.id.btn_vcode);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
    }

    /**
     * Any earlier captcha dialog is closed first, so only one is on screen. The SMS is requested
     * only after the captcha passes.
     */
    private void showCaptchaDialog() {
        if (captchaDialog != null) captchaDialog.dismiss();
        captchaDialog = new CaptchaDialog(getContext(), new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String ticket, String verifyStr) {
                // The captcha's ticket and verify string go along with the phone number and the
                // value 25, which submitCode reuses. The outcome reaches onVCode only when it
                // carries this sessionId.
                VCodeModule.sendVCodeBySms(sessionId, phone, ticket, verifyStr, 25);
                captchaDialog.dismiss();
            }

            @Override
            public void onCancel() {
                captchaDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                // On a load error only a toast is shown, and captchaDialog is not dismissed here.
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
            }
        });
        captchaDialog.show();
    }

    private void onVCodeResult(boolean isSuc, String phone, VCodeResult result) {
        if (isSuc) {//获取成功
            // The timer is built on the first success and reused, so later successes only restart
            // it. For example, a countTime of 0 from the server becomes 41000, and 60000 would be
            // used as given.
            if (countDownTimer == null) {
                int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#E2E2E2");
                int countTime = result.countTime == 0 ? 41000 : result.countTime;
                countDownTimer = new TextCountDownTimer(countTime, vcodeButton, R.string.sortGetVcode, textColor, textColor);
                countDownTimer.setOnFinishListener(new TextCountDownTimer.FinishListener() {
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the button label is reset to the fixed text.
                        vcodeButton.setText("获取验证码");
                    }
                });
            }
            if (countDownTimer != null) countDownTimer.start();
        } else {//获取失败
            // The fallback message is used when result is null or its msg is empty.
            String msg = (result == null || CollectionUtils.isEmptyString(result.msg))
                    ? "获取验证码失败，请重试!" : result.msg;
            ToastUtil.showShort(msg);
        }
    }

    /**
     * A correct code does not close the dialog. It only fires the topic request, and the 20738
     * reply decides whether the dialog closes.
     */
    private void onVCodeVerifyResult(boolean isSuc, String phone, VCodeVerifyResult result) {
        if (isSuc) {
            TopicRequests.getInstance().virtualPhoneVerify(sessionId, topicId, topicType);
        } else {
            String msg = (result == null || CollectionUtils.isEmptyString(result.msg))
                    ? "验证码验证失败，请重试" : result.msg;
            ToastUtil.showShort(msg);
        }
    }

    private void init() {
        // The handler is registered before any view exists, which is why dismiss must unregister
        // it. findViews has to run after setContentView because it looks up ids in the inflated
        // layout.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setContentView(R.layout.dialog_virtual_phone_verify);
        findViews();
        setupViews();
        bindListeners();
    }

    private void bindListeners() {
        ViewClickUtils.setOnClickListener(cancelView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewClickUtils.setOnClickListener(confirmView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
        ViewClickUtils.setOnClickListener(vcodeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptchaDialog();
            }
        });
    }

    private void setupViews() {
        messageView.setText(message);
        // The bound number is shown as formatted by PhoneFormatUtils.
        virtualPhoneView.setText("绑定手机号：" + PhoneFormatUtils.formatPhone(phone));
        // 验证码
        codeInput.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#282828" : "#E2E2E2"));
        // The input and the button each get their own stroke drawable, built from the theme's
        // split color with the same 0.5 and 7 dip sizes.
        int me = ThemeUtils.getAttrColor(context, R.attr.splitColorDimNew);
        Drawable d = DrawableUtils.createStrokeDrawable(me, DisplayUtils.dipToPx(context, 0.5F),
                DisplayUtils.dipToPxInt(context, 7));
        codeInput.setBackground(d);
        // 获取验证码
        vcodeButton.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#E2E2E2"));
        Drawable d2 = DrawableUtils.createStrokeDrawable(me, DisplayUtils.dipToPx(context, 0.5F),
                DisplayUtils.dipToPxInt(context, 7));
        vcodeButton.setBackground(d2);
    }

    /**
     * Empty input after trimming keeps the dialog open and moves focus back to the field.
     * Otherwise the keyboard is hidden and the code is checked for the same phone and value 25
     * that were used to send it.
     */
    private void submitCode() {
        String code = codeInput.getText().toString().trim();
        if (CollectionUtils.isEmptyString(code)) {
            ToastUtil.showShort("验证码不能为空");
            codeInput.requestFocus();
            return;
        }
        DisplayUtils.hideSoftInput(codeInput);
        VCodeModule.verifyVCode(sessionId, phone, 25, code);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventNotifyCenter.remove(callbackHandler);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (countDownTimer != null) countDownTimer = null;
    }
}
