/*
 * Binds a phone number to the signed-in account through a chain of asynchronous steps started from
 * two buttons. Tapping the code button validates the number and opens a CaptchaDialog. Passing the
 * captcha sends an SMS code and starts a countdown on that button. Tapping confirm verifies the
 * typed code, and a successful verification fires the bind request, whose success refreshes the
 * profile and closes the dialog. Every request carries this instance's requestTag, and replies
 * come back through callbackHandler, which onCreate registers with EventNotifyCenter and dismiss
 * removes.
 */
package com.welvavan.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.data.SessionManager;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.simple.colorful.ThemeUtils;

/**
 * 绑定手机号弹框
 */
public class BindingPhoneDialog extends Dialog {

    /** 获取验证码倒计时 */
    private TextCountDownTimer countDownTimer = null;
    private TextView getVcodeButton;
    private EditText phoneEdit;
    private EditText vcodeEdit;
    private TextView confirmButton;
    private View containerView;
    /**
     * Kept so a repeated tap can close the previous captcha before opening a new one, and so
     * dismiss can close it as well.
     */
    private CaptchaDialog captchaDialog;
    /**
     * Overlay that stays visible while a request is in flight; bindViews hides it at start, and
     * each result handler hides it again.
     */
    private View loadingView;

    public BindingPhoneDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogStyle());
    }

    public static final String TAG = "BindingPhoneDialog";

    /**
     * Used by both buttons. An empty string and a number rejected by PhoneFormatUtils each get
     * their own toast, and the callers only move focus back to the field.
     */
    private boolean isPhoneValid(String phone){
        if (CollectionUtils.isEmptyString(phone)) {
            ToastUtil.showShortWithContext(getContext(), "手机号不能为空");
            return false;
        }
        if (!PhoneFormatUtils.isValidPhone(phone)) {
            ToastUtil.showShortWithContext(getContext(), "请输入合法的手机号");
            return false;
        }
        return true;
    }

    public static BindingPhoneDialog create(Context context) {
        return new BindingPhoneDialog(context);
    }

    /**
     * 获取验证码
     */
    private void requestCaptcha() {
        final String phone = phoneEdit.getText().toString().trim();

        if (!isPhoneValid(phone)) {
            phoneEdit.requestFocus();
            return;
        }

        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        // The listener captures the phone read at tap time, so editing the field while the captcha
        // is open does not change which number receives the SMS.
        captchaDialog = new CaptchaDialog(getContext(), new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String ticket, String randStr) {
                showLoading(true);
                // The tag lets the 4097 handler match the reply to this dialog; the overlay stays
                // up until onVCodeResult clears it.
                VCodeModule.sendVCodeBySms(requestTag, phone, ticket, randStr, 3);
                captchaDialog.dismiss();
            }

            @Override
            public void onCancel() {
                captchaDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                // A load error only toasts and logs, and leaves the captcha dialog open for the
                // user to cancel.
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.warn(TAG, "onVerifyError: " + s);
            }
        });
        captchaDialog.show();
    }

    private void onVCodeResult(boolean isSuccess, String phoneNum, VCodeResult result) {
        showLoading(false);
        if (isSuccess) {
            // The timer is built once, from the first successful reply; later successful sends
            // restart that same timer with its original duration and colors.
            if (countDownTimer == null) {
                int color = ThemeUtils.getColor(getContext(), R.attr.normalSecondGreen);
                // A countTime of 0 in the reply falls back to 41000 as the duration handed to the
                // timer.
                int costTime = result.countTime == 0 ? 41000 : result.countTime;
                countDownTimer = new TextCountDownTimer(costTime, getVcodeButton, R.string.getVcode, color, color);
            }
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            String hint = "获取验证码失败，请重试!";
            // Server text replaces the default hint when it is present; a null result keeps the
            // default.
            if (result != null && !CollectionUtils.isEmptyString(result.msg)) {
                hint = result.msg;
            }
            ToastUtil.showShort(hint);
        }
    }

    private void onVCodeVerifyResult(boolean isSuccess, String phoneNum, VCodeVerifyResult result) {
        // The overlay is cleared first so a failed check leaves the form usable; on success it is
        // shown again at once because the bind request follows.
        showLoading(false);
        if (isSuccess) {
            showLoading(true);
            // Binds the number reported in the verify reply, using the same tag so the 4107
            // handler picks up the outcome.
            AccountModule.getInstance().bindPhone(requestTag, phoneNum);
        } else {
            String hint = "验证码验证失败，请重试";
            if (result != null && !CollectionUtils.isEmptyString(result.msg)) {
                hint = result.msg;
            }
            ToastUtil.showShort(hint);
        }
    }

    private void bindListeners() {
        getVcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void applyStyles() {
        // Converted once for the two corner arrays; the phone field passes 5 straight to a
        // dp-based helper, so all three shapes use the same 5 dp radius.
        int roundRadiusPx = DisplayUtils.dipToPx(getContext(), 5);
        phoneEdit.setBackground(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                ThemeUtils.isDayMode()? Color.parseColor("#F5F5F5") : Color.parseColor("#646464"),
                5));

        // The code field and the code button share a fill and take complementary radius pairs: the
        // field uses the first and last pairs, the button the middle two. Their rounded corners
        // therefore fall on opposite sides.
        vcodeEdit.setBackground(
                DrawableUtils.createSolidRoundedDrawable(
                        ThemeUtils.isDayMode()? Color.parseColor("#F5F5F5") : Color.parseColor("#646464"),
                        new float[]{
                                roundRadiusPx,
                                roundRadiusPx,
                                0, 0,
                                0, 0,
                                roundRadiusPx,
                                roundRadiusPx
                        }));

        getVcodeButton.setBackground(DrawableUtils.createSolidRoundedDrawable(
                ThemeUtils.isDayMode()? Color.parseColor("#F5F5F5") : Color.parseColor("#646464"),
                new float[]{
                        0, 0,
                        roundRadiusPx, roundRadiusPx,
                        roundRadiusPx, roundRadiusPx,
                        0, 0
                }));

        // The container background comes from the theme attribute, so it follows day and night
        // themes without the hard-coded colors used above.
        containerView.setBackgroundResource(ThemeUtils.getResourceId(getContext(), R.attr.bg_dialog_confirm));
    }

    private void bindViews() {
        phoneEdit = findViewById(R.id.et_phone);
        vcodeEdit = findViewById(R.id.et_vcode);
        getVcodeButton = findViewById(R.id.bt_getvcode);
        confirmButton = findViewById(R.id.tv_confirm);
        containerView = findViewById(R.id.fl_container);
        loadingView = findViewById(R.id.inc_loading);
        // Hidden from the start; only showLoading(true) reveals it when a request begins.
        loadingView.setVisibility(View.GONE);
    }

    private void onBindingResult(boolean isSuccess, SimpleBaseInfo baseInfo) {
        showLoading(false);
        // On success the profile is refreshed for the current user id under the same tag, then
        // dismiss closes the dialog and unregisters the handler. No handler here receives the
        // refresh reply.
        if (isSuccess) {
            String toastMsg = "绑定成功";
            ToastUtil.showShortWithContext(getContext(), toastMsg);
            ProfileManager.getInstance().requestProfileRefresh(requestTag, SessionManager.getInstance().getUserId());
            dismiss();
        } else {
            String hint = "绑定失败，请重试!";
            if (baseInfo != null && !CollectionUtils.isEmptyString(baseInfo.msg)) {
                hint = baseInfo.msg;
            }
            ToastUtil.showShortWithContext(getContext(), hint);
        }
    }

    private void submit() {
        String phoneNum = phoneEdit.getText().toString().trim();
        String vcode = vcodeEdit.getText().toString().trim();

        // The phone is checked before the code, so focus lands on the first field that fails.
        if (!isPhoneValid(phoneNum)) {
            phoneEdit.requestFocus();
            return;
        }
        if (CollectionUtils.isEmptyString(vcode)) {
            ToastUtil.showShort("验证码不能为空");
            vcodeEdit.requestFocus();
            return;
        }
        // The keyboard is hidden and the overlay shown before verification; the reply reaches
        // onVCodeVerifyResult through the 4098 handler.
        DisplayUtils.hideKeyboard(vcodeEdit);
        showLoading(true);
        VCodeModule.verifyVCode(requestTag, phoneNum, 3, vcode);
    }

    /**
     * Current time in milliseconds as a string, fixed when the instance is built. Each handler
     * below drops events whose tag differs, so replies to requests made elsewhere are ignored.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the handler stops later replies from reaching a closed dialog; any open captcha
        // dialog is closed and released.
        EventNotifyCenter.remove(callbackHandler);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // Methods are picked by the message id in the annotation, and all three return early
        // unless the tag equals requestTag.
        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String tag, boolean isSuccess, String failedMsg
                , String phoneNum, int createAt, int type, VCodeResult result) {
            if (!requestTag.equals(tag)) {
                return;
            }
            onVCodeResult(isSuccess, phoneNum, result);
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String tag, boolean isSuccess, String failedMsg
                , String phoneNum, String vCode, VCodeVerifyResult result) {
            if (!requestTag.equals(tag)) {
                return;
            }
            onVCodeVerifyResult(isSuccess, phoneNum, result);
        }

        @EventNotifyCenter.MessageHandler(message = 4107)
        public void onRecvBindingPhoneResult(String tag, boolean isSuccess, SimpleBaseInfo baseInfo){
            if(!requestTag.equals(tag))
                return;
            onBindingResult(isSuccess, baseInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the removal in dismiss.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_binding_phone);
        // Views must be bound before applyStyles and bindListeners touch them.
        bindViews();
        applyStyles();
        bindListeners();
    }

    protected void showLoading(boolean show) {
        // Guards calls made before onCreate has bound the views.
        if (loadingView == null) {
            return;
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

}
