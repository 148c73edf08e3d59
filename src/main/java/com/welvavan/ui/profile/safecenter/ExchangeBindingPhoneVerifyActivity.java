/*
 * Verifies the user's bound phone with an SMS code before rebinding it, with alternatives of
 * verifying through the bound email or starting an account appeal. Sending a code first requires
 * passing a CaptchaDialog, whose ticket and random string go to VCodeModule.sendVCodeBySms
 * together with this instance's sessionId. A static callback handler registered with
 * EventNotifyCenter filters code results by sessionId. It also reacts to appeal and page-close
 * messages. A successful check, or an OK result from the email-verify screen, opens the phone
 * binding screen and finishes after 300 ms. finish is overridden to suppress the transition
 * animation, and onDestroy unregisters the handler and dismisses any open captcha.
 */
package com.welvavan.ui.profile.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class ExchangeBindingPhoneVerifyActivity extends HTBaseActivity {
    /**
     * Used only when logging captcha load errors.
     */
    private static final String LOG_TAG = "ExchangeBindingPhoneActivity";
    public final static String BINDING_PHONE_KEY = "PARAM_BINDING_PHONE";
    public final static String BINDING_EMAIL_KEY = "PARAM_BINDING_EMAIL";
    private final static int REQUEST_CODE = 0x101;

    private Activity activity;
    private String bindingPhone;
    private String bindingEmail;

    private TextView verificationTip;
    private EditText vcodeInput;
    private Button vcodeButton;
    private TextCountDownTimer vcodeTimer = null;
    /**
     * Milliseconds at construction; code-result events are forwarded only when their sid equals
     * this value.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());
    private TextView nextStepView;
    private TextView phoneVerifyTip;
    private TextView emailVerifyTip;
    private PhoneVerifyCallbackHandler callbackHandler;
    /**
     * At most one dialog is held: each send tap dismisses the previous one and replaces it, and
     * onDestroy dismisses the last.
     */
    private CaptchaDialog captchaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_binding_phone);
        initAll(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
        // Dismissing here keeps no dialog attached to the destroyed activity; the field is then
        // cleared.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
    }

    /**
     * readIntentParams must supply bindingPhone before showVerificationTip masks it, and views
     * must be bound before listeners are attached.
     */
    private void initAll(Bundle savedInstanceState) {
        readIntentParams(savedInstanceState);
        setupTitleBar();
        bindViews();
        initListeners();
        showVerificationTip();
    }

    /**
     * All four clickable views share one listener that dispatches on view id.
     */
    private void initListeners() {
        vcodeButton.setOnClickListener(clickListener);
        nextStepView.setOnClickListener(clickListener);
        phoneVerifyTip.setOnClickListener(clickListener);
        emailVerifyTip.setOnClickListener(clickListener);
    }

    private void showVerificationTip() {
        String showPhoneNumber = PhoneFormatUtils.maskAccount(bindingPhone);
        String phoneNumberTip = getString(R.string.verification_phone_tip) + showPhoneNumber;
        verificationTip.setText(phoneNumberTip);
    }

    private void readIntentParams(Bundle savedInstanceState) {
        activity = this;
        callbackHandler = new PhoneVerifyCallbackHandler(this);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        bindingPhone = getIntent().getStringExtra(BINDING_PHONE_KEY);
        bindingEmail = getIntent().getStringExtra(BINDING_EMAIL_KEY);
    }

    private void setupTitleBar() {
        setBackTitle("换绑手机");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        verificationTip = (TextView) findViewById(R.id.tv_verification_tip);
        vcodeInput = (EditText) findViewById(R.id.et_vcode);
        vcodeButton = (Button) findViewById(R.id.btn_vcode);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        phoneVerifyTip = (TextView) findViewById(R.id.tv_phone_verify_tip);
        emailVerifyTip = (TextView) findViewById(R.id.tv_email_verify_tip);
    }

    /**
     * Empty input is rejected with a toast and refocus and sends no request. Otherwise the
     * keyboard is hidden before loading starts, so onVCodeVerifyResult has no keyboard to hide.
     */
    private void submitVCode() {
        String vcodeValue = vcodeInput.getText().toString().trim();
        if (CollectionUtils.isEmptyString(vcodeValue)) {
            ToastUtil.showShort("验证码不能为空");
            vcodeInput.requestFocus();
            return;
        }
        DisplayUtils.hideSoftKeyboard(vcodeInput);
        setLoadingVisible(true);
        VCodeModule.verifyVCode(sessionId, bindingPhone, 4, vcodeValue);
    }

    private void showCaptchaDialog() {
        // Dismissing the old dialog first keeps repeated taps on the send button from stacking
        // dialogs.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(activity, new CaptchaDialog.CaptchaListener() {
            // Only after the captcha passes is the SMS requested; loading stays on until
            // onVCodeResult hides it.
            @Override public void onVerified(String ticket, String randStr) {
                setLoadingVisible(true);
                VCodeModule.sendVCodeBySms(sessionId, bindingPhone, ticket, randStr, 4);
                captchaDialog.dismiss();
            }

            @Override public void onCancel() {
                captchaDialog.dismiss();
            }

            // On a load error the dialog is left open; the user sees a toast and the error is
            // logged.
            @Override public void onError(String error) {
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.error(LOG_TAG, "onVerifyError: " + error);
            }
        });
        captchaDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the email-verify screen, matched by REQUEST_CODE, opens phone binding
        // with 9 and closes this screen; anything else is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Navigator.openBindingPhone(activity, 9);
            scheduleFinish();
        }
    }

    private void onVCodeResult(boolean isSuccess, String subAccount, VCodeResult result) {
        setLoadingVisible(false);
        if (isSuccess) {
            if (vcodeTimer == null) {
                int normalGreen = ThemeUtils.getThemeColor(activity, R.attr.normalSecondGreen);
                // A countTime of 0 falls back to 41 * 1000 = 41000 ms; other values are used
                // unchanged. The timer is built once and restarted on later sends.
                int countdownTime = result.countTime == 0 ? 41 * 1000 : result.countTime;
                vcodeTimer = new TextCountDownTimer(countdownTime, vcodeButton, R.string.getVcode, normalGreen, normalGreen);
            }
            if (vcodeTimer != null) {
                vcodeTimer.start();
            }
        } else {
            String toastPrompt;
            // A null result or empty message falls back to the fixed failure toast.
            if (result != null && !CollectionUtils.isEmptyString(result.msg)) {
                toastPrompt = result.msg;
            } else {
                toastPrompt = "获取验证码失败，请重试!";
            }
            ToastUtil.showShort(toastPrompt);
        }
    }

    /**
     * On success this opens phone binding with 8, then finishes after the delay.
     */
    private void onVCodeVerifyResult(boolean isSuccess, String subAccount, VCodeVerifyResult result) {
        setLoadingVisible(false);
        if (isSuccess) {
            //验证成功
            Navigator.openBindingPhone(activity, 8);
            scheduleFinish();
        } else {
            //验证失败
            String msg;
            if (result != null && !CollectionUtils.isEmptyString(result.msg)) {
                msg = result.msg;
            } else {
                msg = "验证失败，请重试";
            }
            ToastUtil.showShort(msg);
        }
    }

    private void scheduleFinish() {
        // finish runs 300 ms later on the UI thread through the input view's queue, after the
        // binding screen has been requested.
        vcodeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_vcode) {
                // A code is never requested directly from this button; the captcha dialog comes
                // first.
                showCaptchaDialog();
            } else if (id == R.id.tv_next_step) {
                submitVCode();
            } else if (id == R.id.tv_phone_verify_tip) {
                // Records a click statistic, then asks AccountModule to start an appeal for the
                // change-bind URL; no return value is used here.
                StatisticsManager.getInstance().recordEvent("click_account_audit_entrance");
                AccountModule.getInstance().requestAccountAppeal(ServerUrls.changeBindPhoneGetUrl);
            } else if (id == R.id.tv_email_verify_tip) {
                openEmailVerify();
            }
        }
    };

    private void openEmailVerify() {
        // Without a bound email only a toast appears; otherwise the email-verify screen opens for
        // a result with REQUEST_CODE, handled in onActivityResult.
        if (!CollectionUtils.isEmptyString(bindingEmail)) {
            Navigator.openPhoneEmailVerify(activity, REQUEST_CODE, bindingEmail, 11, 1, R.anim.anim_activity_exit_static);
        } else {
            ToastUtil.showShort("您还没有绑定的邮箱哦！");
        }
    }

    /**
     * Static with a WeakReference so that EventNotifyCenter's registration does not hold the
     * activity.
     */
    private static class PhoneVerifyCallbackHandler extends CallbackHandler {
        private WeakReference<ExchangeBindingPhoneVerifyActivity> activityRef;

        private PhoneVerifyCallbackHandler(ExchangeBindingPhoneVerifyActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String sid, boolean isSuccess, String tag, final String subAccount,
                int type, int businessType, final VCodeResult result) {
            // Send results reach the activity only when it is alive and the sid equals its
            // sessionId.
            if (activityRef.get() != null && activityRef.get().sessionId.equals(sid)) {
                activityRef.get().onVCodeResult(isSuccess, subAccount, result);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String sid, boolean isSuccess, String tag, String subAccount, String vcode, VCodeVerifyResult result) {
            // Verification results use the same liveness and sessionId filter.
            if (activityRef.get() != null && activityRef.get().sessionId.equals(sid)) {
                activityRef.get().onVCodeVerifyResult(isSuccess, subAccount, result);
            }
        }

        /**
         * Appeal messages carry no sid, so this acts on any such event while registered, passing
         * enableCall on to openAppealPage.
         */
        @EventNotifyCenter.MessageHandler(message = 12880)
        public void onAccountNeedAppeal(boolean enableCall) {
            activityRef.get().openAppealPage(enableCall);
        }

        /**
         * Closes this screen whenever the close-page message arrives; the overridden finish
         * removes the animation.
         */
        @EventNotifyCenter.MessageHandler(message = 12883)
        public void onNotifyPageClose() {
            activityRef.get().finish();
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish to replace the exit animation; every
        // finish path, including scheduleFinish and onNotifyPageClose, goes through here.
        super.finish();
        //关闭界面切换动画
        overridePendingTransition(0, 0);
    }

    /**
     * expectCallback passes straight to the appeal screen.
     */
    private void openAppealPage(boolean expectCallback) {
        Navigator.openPhoneAccountAppeal(activity, expectCallback);
    }
}
