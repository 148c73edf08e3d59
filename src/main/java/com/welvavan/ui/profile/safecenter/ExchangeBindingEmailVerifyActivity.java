/*
 * Verifies the user's currently bound email with a one-time code before letting them rebind it,
 * and offers verification through the bound phone instead. Setup registers a callback handler with
 * EventNotifyCenter and reads the bound phone and email from the intent. The buttons ask
 * VCodeModule to send or check a code, tagged with this instance's sessionId. Results arrive
 * asynchronously through the handler, which forwards only events whose sid matches to
 * onVCodeResult or onVCodeVerifyResult. A successful check, or an OK result from the phone-verify
 * screen, opens the email binding screen and finishes this one after a delay; onDestroy
 * unregisters the handler.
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
import com.welvavan.module.StatusCodes;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.textview.movement.SpanBuilder;
import com.welvavan.widget.textview.movement.TextMovementHelper;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class ExchangeBindingEmailVerifyActivity extends HTBaseActivity {
    public final static String BINDING_PHONE_KEY = "PARAM_BINDING_PHONE";
    public final static String BINDING_EMAIL_KEY = "PARAM_BINDING_EMAIL";
    /**
     * Request code for the phone-verify screen; onActivityResult reacts only to results carrying
     * this value.
     */
    private final static int REQUEST_CODE = 0x101;

    private Activity activity;
    private String bindingPhone;
    private String bindingEmail;

    private TextView verificationTip;
    private EditText vcodeInput;
    private Button vcodeButton;
    /**
     * Created lazily on the first successful send and reused afterwards, so the countdown length
     * taken from the first response applies to every later send.
     */
    private TextCountDownTimer vcodeTimer = null;
    /**
     * Milliseconds at construction, fixed for the activity's life; the handler compares each
     * event's sid against it so responses to other requesters are ignored.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());
    private TextView nextStepView;
    private TextView otherVerifyTip;
    private EmailVerifyCallbackHandler callbackHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_binding_email_verify);
        initAll(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Order matters: readIntentParams must fill bindingEmail before showVerificationTip masks it,
     * and bindViews must run before initListeners attaches listeners to those views.
     */
    private void initAll(Bundle savedInstanceState) {
        readIntentParams(savedInstanceState);
        setupTitleBar();
        bindViews();
        initListeners();
        showVerificationTip();
    }

    private void initListeners() {
        vcodeButton.setOnClickListener(clickListener);
        nextStepView.setOnClickListener(clickListener);
        String otherVerificationType = getString(R.string.exchange_binding_email_tip_by_phone);
        otherVerifyTip.setText(otherVerificationType);
        // Builds an underlined, coloured clickable span; tapping it calls switchToPhoneVerify
        // rather than submitting anything here.
        SpanBuilder builder = new SpanBuilder()
                .text("手机验证换绑").underline(true)
                .color(getResources().getColor(R.color.exchange_phone_by_email_verify))
                .clickListener(new SpanBuilder.ClickListener() {
                    @Override
                    public void onClick(String text) {
                        switchToPhoneVerify();
                    }
                });
        new TextMovementHelper().attachTo(otherVerifyTip).setSpan(builder).apply();
    }

    private void readIntentParams(Bundle savedInstanceState) {
        activity = this;
        callbackHandler = new EmailVerifyCallbackHandler(this);
        // Registered here and removed in onDestroy, so events are delivered for the whole lifetime
        // of the activity.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        bindingPhone = getIntent().getStringExtra(BINDING_PHONE_KEY);
        bindingEmail = getIntent().getStringExtra(BINDING_EMAIL_KEY);
    }

    private void setupTitleBar() {
        setBackTitle("换绑邮箱");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void showVerificationTip() {
        String prefix = getString(R.string.verification_email_tip);
        // The tip shows the resource prefix followed by the masked account, never the raw email.
        String showEmailAccount = PhoneFormatUtils.maskAccount(bindingEmail);
        String accountTip = prefix + showEmailAccount;
        verificationTip.setText(accountTip);
    }

    private void bindViews() {
        verificationTip = (TextView) findViewById(R.id.tv_verification_tip);
        vcodeInput = (EditText) findViewById(R.id.et_vcode);
        vcodeButton = (Button) findViewById(R.id.btn_vcode);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        otherVerifyTip = (TextView) findViewById(R.id.tv_other_verify_tip);
    }

    /**
     * Blank or whitespace-only input is rejected with a toast and refocus and sends no request;
     * otherwise loading is shown until onVCodeVerifyResult hides it.
     */
    private void submitVCode() {
        String vcodeValue = vcodeInput.getText().toString().trim();
        if (CollectionUtils.isEmptyString(vcodeValue)) {
            ToastUtil.showShort("验证码不能为空");
            vcodeInput.requestFocus();
            return;
        }

        setLoadingVisible(true);
        VCodeModule.verifyVCode(sessionId, bindingEmail, 12, vcodeValue);
    }

    /**
     * Loading stays visible until the matching send result reaches onVCodeResult, which hides it
     * on both success and failure.
     */
    private void requestVCode() {
        setLoadingVisible(true);
        VCodeModule.sendVCodeByVoice(sessionId, bindingEmail, "", "", 12);
    }

    private void onVCodeResult(boolean isSuccess, String subAccount, VCodeResult result) {
        setLoadingVisible(false);
        if (isSuccess) {
            if (vcodeTimer == null) {
                int normalGreen = ThemeUtils.getThemeColor(activity, R.attr.normalSecondGreen);
                // A countTime of 0 falls back to 41 * 1000 = 41000 ms; any other value, such as
                // 60000, is used as given. result is dereferenced only on this success path.
                int countdownTime = result.countTime == 0 ? 41 * 1000 : result.countTime;
                vcodeTimer = new TextCountDownTimer(countdownTime, vcodeButton, R.string.getVcode, normalGreen, normalGreen);
            }
            if (vcodeTimer != null) {
                vcodeTimer.start();
            }
        } else {
            String toastPrompt;
            // A null result or empty message falls back to the fixed toast text.
            if (result != null && !CollectionUtils.isEmptyString(result.msg)) {
                toastPrompt = result.msg;
            } else {
                toastPrompt = "获取验证码失败，请重试!";
            }
            ToastUtil.showShort(toastPrompt);
        }
    }

    private void onVCodeVerifyResult(boolean isSuccess, String subAccount, VCodeVerifyResult result) {
        setLoadingVisible(false);
        if (isSuccess) {
            //验证成功
            Navigator.openBindingEmail(activity, 11);
            DisplayUtils.hideSoftKeyboard(vcodeInput);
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
        // finish runs 500 ms later on the UI thread through the input view's queue instead of
        // immediately after the navigation call.
        vcodeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void switchToPhoneVerify() {
        // Without a bound phone, only a toast is shown; otherwise the phone-verify screen is
        // opened for a result tagged with REQUEST_CODE.
        if (!CollectionUtils.isEmptyString(bindingPhone)) {
            Navigator.openPhoneEmailVerify(activity, REQUEST_CODE, bindingPhone, 7, 0, R.anim.anim_activity_exit_static);
        } else {
            ToastUtil.showShort("您还没有绑定的手机哦！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the user on this screen.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Navigator.openBindingEmail(activity, 12);
            scheduleFinish();
        }
    }

    /**
     * Assigned during construction, so it already exists when initListeners runs from onCreate.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_vcode) {
                requestVCode();
            } else if (id == R.id.tv_next_step) {
                submitVCode();
            }
        }
    };

    /**
     * Static and holding only a WeakReference, so the registration does not keep the activity
     * reachable; each method checks that the activity is still there before forwarding.
     */
    private static class EmailVerifyCallbackHandler extends CallbackHandler {
        private WeakReference<ExchangeBindingEmailVerifyActivity> activityRef;

        private EmailVerifyCallbackHandler(ExchangeBindingEmailVerifyActivity act) {
            activityRef = new WeakReference<>(act);
        }

        /**
         * Forwards send results only when the activity is alive and the sid equals its sessionId.
         */
        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String sid, boolean isSuccess, String tag, final String subAccount,
                int type, int businessType, final VCodeResult result) {
            if (activityRef.get() != null && activityRef.get().sessionId.equals(sid)) {
                activityRef.get().onVCodeResult(isSuccess, subAccount, result);
            }
        }

        /**
         * Forwards verification results under the same liveness and sessionId check.
         */
        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String sid, boolean isSuccess, String tag, String subAccount, String vcode, VCodeVerifyResult result) {
            if (activityRef.get() != null && activityRef.get().sessionId.equals(sid)) {
                activityRef.get().onVCodeVerifyResult(isSuccess, subAccount, result);
            }
        }
    }
}
