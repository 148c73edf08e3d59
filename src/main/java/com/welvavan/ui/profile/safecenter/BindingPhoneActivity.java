/*
 * Binds or rebinds a phone number in three steps: a captcha dialog gates the SMS code request, the
 * typed code is verified, and a successful check triggers an account bind call. Requests go out
 * through VCodeModule or AccountModule with this activity's requestTag. Results come back
 * asynchronously through BindingPhoneHandler, which EventNotifyCenter calls by message number, and
 * pass on to onVCodeResult, onVCodeVerifyResult and onBindResult. verificationOrder is set once in
 * initData and decides both vcodeType for the code requests and which bind call follows a passed
 * verification. Each request shows the loading indicator and each result handler hides it.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

/**
 * 绑定手机页面
 */
public class BindingPhoneActivity extends HTBaseActivity {

    private static final String LOG_TAG = "BindingPhoneActivity";

    /**
     * Registered with EventNotifyCenter in initData and removed in onDestroy; results of this
     * screen's requests reach the activity only through it.
     */
    private BindingPhoneHandler handler;

    /**
     * Creation time as a string, sent as the tag with every request; the handler drops events
     * whose tag differs, so results of requests sent by other screens are ignored here.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * At most one captcha dialog is kept: sendVCode dismisses the previous one before building a
     * new one, and onDestroy dismisses it and clears the field.
     */
    private CaptchaDialog captchaDialog;

    private int verificationOrder;  // 由 PARAM_VERIFICATION_ORDER 传入的业务类型
    private int vcodeType;  // 请求和校验验证码时使用的类型

    private Context context;
    private TextView tipText;
    private EditText phoneEdit;
    private ImageView clearButton;
    private EditText vcodeEdit;
    private Button vcodeButton;
    /**
     * Created on the first successful code request and reused afterwards, so later resends run for
     * the duration taken from that first response.
     */
    private TextCountDownTimer countDownTimer = null;
    private TextView confirmText;

    /**
     * One listener serves the clear icon, the send-code button and the confirm text, told apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_phone_number_clear) {
                phoneEdit.setText("");
            } else if (id == R.id.btn_vcode) {
                sendVCode();
            } else if (id == R.id.tv_confirm) {
                submitBinding();
            }
        }
    };

    /**
     * Returns false after a toast for empty input or input PhoneFormatUtils rejects; both callers
     * then move focus back to the phone field.
     */
    private boolean checkPhone(String phone) {
        if (CollectionUtils.isEmptyString(phone)) {
            ToastUtil.showShortWithContext(context, "手机号不能为空");
            return false;
        }

        if (!PhoneFormatUtils.isValidPhone(phone)) {
            ToastUtil.showShortWithContext(context, "请输入合法的手机号");
            return false;
        }
        return true;
    }

    /**
     * Validates the trimmed phone, then shows a captcha; the SMS request is sent only from the
     * captcha's onVerified callback with its ticket and randstr, so no code is requested without a
     * passed captcha.
     */
    private void sendVCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (checkPhone(phone)) {

            // Dismissing the earlier dialog first keeps repeated taps from stacking captcha
            // dialogs.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }

            captchaDialog = new CaptchaDialog(context, new CaptchaDialog.CaptchaListener() {
                @Override
                public void onVerified(String ticket, String randstr) {
                    setLoadingVisible(true);
                    // phone was captured as final when the button was tapped, so edits to the
                    // field made while the captcha is open do not change the number used; the
                    // result comes back as message 4097.
                    VCodeModule.sendVCodeBySms(requestTag, phone, ticket, randstr, vcodeType);
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    if (captchaDialog != null) {
                        captchaDialog.dismiss();
                    }
                }

                // On a load failure the dialog stays as it is; only a toast and a log entry are
                // produced.
                @Override
                public void onError(String reason) {
                    ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                    Logger.error(LOG_TAG, "onVerifyError: " + reason);
                }
            });

            captchaDialog.show();

        } else {
            phoneEdit.requestFocus();
        }
    }

    /**
     * Handles message 4097: on success it starts the countdown on the send-code button, otherwise
     * it shows the server's message or a default text.
     */
    private void onVCodeResult(boolean flag, String msg, VCodeResult info) {
        setLoadingVisible(false);
        if (flag) {
            if (countDownTimer == null) {
                int themeColor = ThemeUtils.getThemeColor(context, R.attr.normalSecondGreen);

                int count = info.countTime;
                // A countTime of zero from the server falls back to a fixed duration: count
                // becomes 41 * 1000 = 41000.
                if (count == 0) {
                    count = 41 * 1000;
                }
                countDownTimer = new TextCountDownTimer(count, vcodeButton, R.string.getVcode, themeColor, themeColor);
            }

            if (countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            ToastUtil.showShort(
                    info == null || CollectionUtils.isEmptyString(info.msg) ? "获取验证码失败，请重试!" : info.msg);
        }
    }

    /**
     * Handles message 4098; on success the verified code goes to the bind call chosen by
     * verificationOrder (6 calls bindPhone, 8 rebindPhone, 9 rebindNewPhone), and any other value
     * makes no call and leaves loading hidden.
     */
    private void onVCodeVerifyResult(boolean flag, String vcode, VCodeVerifyResult info) {
        setLoadingVisible(false);
        if (flag) {
            switch (verificationOrder) {
                case 6:
                    // Loading is shown again because the bind call is a second asynchronous
                    // request, whose result arrives as message 4107.
                    setLoadingVisible(true);
                    AccountModule.getInstance().bindPhone(requestTag, vcode);
                    break;
                case 8:
                    setLoadingVisible(true);
                    AccountModule.getInstance().rebindPhone(requestTag, vcode);
                    break;
                case 9:
                    setLoadingVisible(true);
                    AccountModule.getInstance().rebindNewPhone(requestTag, vcode);
                    break;
            }
        } else {
            ToastUtil.showShort(info == null || CollectionUtils.isEmptyString(info.msg) ? "验证码验证失败，请重试" : info.msg);
        }
    }

    /**
     * The order matters: initData sets verificationOrder and context before anything reads them,
     * and findViews must run before setListeners attaches listeners to those views.
     */
    private void initAll(Bundle savedInstanceState){
        initData(savedInstanceState);
        setupTitleBar();
        findViews();
        setListeners();
        onPostInit();
    }

    private void setListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its layout
                // space so the field does not shift.
                if (!CollectionUtils.isEmptyString(s)) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
    }

    /**
     * Registers the handler before any request can be sent, then maps the order extra to a code
     * type: 6 gives 3, 8 or 9 give 5, and any other value shows a toast and finishes the activity.
     */
    private void initData(Bundle savedInstanceState) {
        context = this;
        handler = new BindingPhoneHandler(this);
        EventNotifyCenter.add(StatusCodes.class, handler);

        // The launching intent must carry an extras bundle; getInt returns 0 when the key is
        // absent, and 0 falls to the default branch.
        verificationOrder = getIntent().getExtras().getInt("PARAM_VERIFICATION_ORDER");
        switch (verificationOrder) {
            case 6:
                vcodeType = 3;
                break;
            case 8:
            case 9:
                vcodeType = 5;
                break;
            default:
                ToastUtil.showShortWithContext(context, "不支持该操作");
                finish();
                break;
        }
    }

    private void onPostInit() {
    }

    /**
     * Sets the back title and hides msgLayout and dmLayout inherited from HTBaseActivity.
     */
    private void setupTitleBar(){
        setBackTitle("绑定手机");

        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void findViews(){
        tipText = (TextView) findViewById(R.id.tv_verification_tip);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
        clearButton = (ImageView) findViewById(R.id.iv_phone_number_clear);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        vcodeButton = (Button) findViewById(R.id.btn_vcode);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * Handles message 4107: on success it shows the server text or a default (orders 8 and 9 get
     * the rebind text, all others the bind text), broadcasts 4101 and 4656 on StatusCodes, sets
     * RESULT_OK and closes; on failure the screen stays open for another try.
     */
    private void onBindResult(boolean success, SimpleBaseInfo info) {
        setLoadingVisible(false);
        if (success) {
            String defaultMsg;
            switch (verificationOrder) {
                case 8:
                case 9:
                    defaultMsg = "换绑手机成功";
                    break;
                default:
                    defaultMsg = "绑定成功";
                    break;
            }

            ToastUtil.showShort(CollectionUtils.isEmptyString(info.msg) ? defaultMsg : info.msg);

            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
            EventNotifyCenter.notifyEvent(StatusCodes.class, 4656);

            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showShort(
                    info == null || CollectionUtils.isEmptyString(info.msg) ? "绑定失败，请重试" : info.msg);
        }
    }

    /**
     * Re-validates the phone at submit time because the field may have changed since the code was
     * sent; verification uses the current phone and code together with vcodeType.
     */
    private void submitBinding(){
        String phone = phoneEdit.getText().toString().trim();
        String vcode = vcodeEdit.getText().toString().trim();
        if (checkPhone(phone)){
            if (!CollectionUtils.isEmptyString(vcode)){
                DisplayUtils.hideKeyboard(phoneEdit);
                setLoadingVisible(true);
                VCodeModule.verifyVCode(requestTag, phone, vcodeType, vcode);
            } else {
                ToastUtil.showShort("验证码不能为空");
                vcodeEdit.requestFocus();
            }
        } else {
            phoneEdit.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        initAll(savedInstanceState);
    }

    /**
     * Unregisters the handler, stops the countdown and dismisses the captcha, so no result
     * callback, timer tick or dialog is left tied to the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(handler);

        // 取消验证码倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
    }

    /**
     * A static nested class holding only a weak reference, so the handler does not keep the
     * activity reachable; each method drops the event if the activity is gone or the tag is not
     * its requestTag.
     */
    private static class BindingPhoneHandler extends CallbackHandler{

        private WeakReference<BindingPhoneActivity> activityRef;

        private BindingPhoneHandler(BindingPhoneActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String tag, boolean flag, String chiperText, String msg, int verifyId, int countTime, VCodeResult info) {
            if (activityRef.get() == null || !activityRef.get().requestTag.equals(tag)) {
                return;
            }

            activityRef.get().onVCodeResult(flag, msg, info);
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String tag, boolean flag, String msg, String phone, String vcode, VCodeVerifyResult info) {
            if (activityRef.get() == null || !activityRef.get().requestTag.equals(tag)) {
                return;
            }

            activityRef.get().onVCodeVerifyResult(flag, vcode, info);
        }

        @EventNotifyCenter.MessageHandler(message = 4107)
        public void onRecvBindingPhoneResult(String tag, boolean succ, SimpleBaseInfo info) {
            if (activityRef.get() == null || !activityRef.get().requestTag.equals(tag)) {
                return;
            }

            activityRef.get().onBindResult(succ, info);
        }
    }
}
