/*
 * Lets a user start an account appeal by proving control of a phone number. The code button
 * validates the number, shows a CaptchaDialog and, once the captcha passes, sends an SMS code; a
 * successful reply starts a countdown on the button. The confirm button validates the number and
 * code and asks VCodeModule to verify them; on success AccountModule checks the phone, and a
 * passed check opens the appeal user-data page. All replies come back as EventNotifyCenter events
 * to AppealHandler, which filters the code events by requestTag. When NEED_APPEAL_EXTRA is false,
 * the page starts in its loading state with a header reading 您的申诉正在审核中.
 */
package com.welvavan.ui.profile.safecenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class PhoneAccountAppealActivity extends HTBaseLoadingActivity {
    private static final String TAG = PhoneAccountAppealActivity.class.getSimpleName();
    /**
     * Boolean extra read by initAppealMode; when it is absent it defaults to true, which shows the
     * form.
     */
    public static final String NEED_APPEAL_EXTRA = "USER_PHONE_NEED_APPEAL";

    private AppealHandler handler;

    /**
     * Per-instance tag from toString(), passed with every code request and compared in
     * AppealHandler so that code events for other pages are ignored.
     */
    private final String requestTag = toString();
    private CaptchaDialog captchaDialog;
    /**
     * Created on the first successful code send and reused afterwards, so its duration comes from
     * that first reply.
     */
    private TextCountDownTimer countDownTimer = null;

    private TextView tipView;
    private EditText phoneEdit;
    private ImageView clearIcon;
    private EditText vcodeEdit;
    private Button vcodeButton;
    private TextView confirmButton;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if(id == R.id.iv_phone_number_clear){
                phoneEdit.setText("");
            } else if(id == R.id.btn_vcode){
                requestVerifyCode();
            } else if(id == R.id.tv_confirm){
                submitPhoneVerify();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the binding-phone layout; initContent replaces its tip and confirm text with
        // appeal wording.
        setContentView(R.layout.activity_binding_phone);
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(handler);
        // Stops the countdown and closes any open captcha dialog along with the page.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
    }

    /**
     * Returns true when the number is unusable (empty, or rejected by
     * PhoneFormatUtils.isPhoneNumber), after toasting the reason; false means valid. Callers
     * therefore abort on true.
     */
    private boolean checkPhoneNumber(String phone) {
        if (CollectionUtils.isEmptyString(phone)) {
            ToastUtil.showShortWithContext(this, "手机号不能为空");
            return true;
        }

        if (!PhoneFormatUtils.isPhoneNumber(phone)) {
            ToastUtil.showShortWithContext(this, "请输入合法的手机号");
            return true;
        }
        return false;
    }

    private void findViews() {
        tipView = (TextView)findViewById(R.id.tv_verification_tip);
        phoneEdit = (EditText) findViewById(R.id.edt_phone_number);
        clearIcon = (ImageView) findViewById(R.id.iv_phone_number_clear);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        vcodeButton = (Button)findViewById(R.id.btn_vcode);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    private void requestVerifyCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (checkPhoneNumber(phone)) {
            phoneEdit.requestFocus();
            return;
        }
        // Any earlier dialog is dismissed before a new one replaces the field, so at most one
        // captcha dialog is open.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(PhoneAccountAppealActivity.this, new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String authCode, String validPhone) {
                setLoadingVisible(true);
                VCodeModule.sendVCodeBySms(requestTag, phone, authCode, validPhone, 5);
                captchaDialog.dismiss();
            }

            @Override
            public void onCancel() {
                captchaDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.error(TAG, "onVerifyError: " + message);
            }
        });
        captchaDialog.show();
    }

    /**
     * Last step of the chain: a passed check opens the appeal user-data page for this phone. A
     * failed one toasts info.msg, or a fallback text when info or its msg is null or empty.
     */
    private void onCheckBindingResult(boolean succ, String phone, SimpleBaseInfo info) {
        setLoadingVisible(false);
        if (succ) {
            Navigator.openAccountAppealUserData(this, phone);
        } else {
            String tip = (info == null || CollectionUtils.isEmptyString(info.msg)) ? "手机号绑定失败" : info.msg;
            ToastUtil.showShort(tip);
        }
    }

    private void onVCodeResult(boolean succ, String phone, VCodeResult result) {
        setLoadingVisible(false);
        if (succ) {
            // Built only once: later successes restart the same timer, so countTime in later
            // replies has no effect.
            if(countDownTimer == null) {
                int themeEnableColor = ThemeUtils.getAttrColor(PhoneAccountAppealActivity.this, R.attr.normalSecondGreen);
                int themeDisableColor = ThemeUtils.getAttrColor(PhoneAccountAppealActivity.this, R.attr.textColorFifthNew);
                // fall back to a default countdown when the server gives none
                int countdownTime = (result.countTime == 0) ? 41000
                    : (result.countTime);
                countDownTimer = new TextCountDownTimer(countdownTime, vcodeButton,
                    R.string.getVcode, themeEnableColor, themeDisableColor);
            }
            if(countDownTimer != null) {
                countDownTimer.start();
            }
        } else {
            String tip = (result == null || CollectionUtils.isEmptyString(result.msg)) ? "获取验证码失败，请重试!" : result.msg;
            ToastUtil.showShort(tip);
        }
    }

    /**
     * The first setLoadingVisible(false) serves the failure path. On success, loading is turned
     * straight back on for the binding check, whose reply ends in onCheckBindingResult.
     */
    private void onVCodeVerifyResult(boolean succ, String phone, VCodeVerifyResult result) {
        setLoadingVisible(false);
        if (succ) {
            setLoadingVisible(true);
            AccountModule.getInstance().checkBindingPhone(ServerUrls.changeBindPhoneCheckUrl, phone);
        } else {
            String tip = (result == null || CollectionUtils.isEmptyString(result.msg)) ? "验证码验证失败，请重试" : result.msg;
            ToastUtil.showShort(tip);
        }
    }

    /**
     * initContent must run before bindListeners, because it creates the handler that bindListeners
     * registers with EventNotifyCenter.
     */
    private void initPage() {
        initAppealMode();
        initTitleBar();
        findViews();
        initContent();
        bindListeners();
    }

    private void initAppealMode() {
        boolean needAppeal = getIntent().getBooleanExtra(NEED_APPEAL_EXTRA, true);
        if (needAppeal) {
            showContent();
        } else {
            showLoading();
        }
    }

    private void bindListeners() {
        EventNotifyCenter.add(StatusCodes.class, handler);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is empty, the clear icon becomes INVISIBLE rather than GONE, so
                // it keeps its space in the layout.
                if (!CollectionUtils.isEmptyString(s)) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearIcon.setOnClickListener(clickListener);
        vcodeButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private void initTitleBar() {
        setBackTitle("账号申诉");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void initContent() {
        tipView.setText(R.string.appeal_phone_tip);
        confirmButton.setText("下一步");
        handler = new AppealHandler(this);
    }

    /**
     * Checks the phone and then the code, focusing the first bad field. Only after both pass does
     * it hide the keyboard, show loading and ask VCodeModule to verify, with the same action
     * argument 5 used when sending.
     */
    private void submitPhoneVerify() {
        final String phone = phoneEdit.getText().toString().trim();
        String vcode = vcodeEdit.getText().toString().trim();

        if (checkPhoneNumber(phone)) {
            phoneEdit.requestFocus();
            return;
        }

        if (CollectionUtils.isEmptyString(vcode)) {
            ToastUtil.showShort("验证码不能为空");
            vcodeEdit.requestFocus();
            return;
        }
        DisplayUtils.hideKeyboard(phoneEdit);
        setLoadingVisible(true);
        VCodeModule.verifyVCode(requestTag, phone, 5, vcode);
    }

    /**
     * Holds the page weakly; the two code handlers check for a collected page and a matching
     * requestTag before forwarding.
     */
    private static class AppealHandler extends CallbackHandler {
        private WeakReference<PhoneAccountAppealActivity> activityRef;

        private AppealHandler(PhoneAccountAppealActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * No tag check here, so every such event from EventNotifyCenter reaches
         * onCheckBindingResult.
         */
        @EventNotifyCenter.MessageHandler(message = 12881)
        public void onCheckBindingPhoneNumber(String phone, boolean succ, SimpleBaseInfo info) {
            activityRef.get().onCheckBindingResult(succ, phone, info);
        }

        /**
         * Closes this page on an event that carries no arguments or tag.
         */
        @EventNotifyCenter.MessageHandler(message = 12883)
        public void onNotifyPageClose() {
            activityRef.get().finish();
        }

        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String requestTag, boolean succ, String action, String phone,
                            int vcodeCount, int limitCount, VCodeResult result) {
            if(activityRef.get() == null || !activityRef.get().requestTag.equals(requestTag))
                return;
            activityRef.get().onVCodeResult(succ, phone, result);
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String requestTag, boolean succ, String action, String phone,
                                  String vcode, VCodeVerifyResult result) {
            if(activityRef.get() == null || !activityRef.get().requestTag.equals(requestTag))
                return;
            activityRef.get().onVCodeVerifyResult(succ, phone, result);
        }
    }

    /**
     * Header view supplied to the base loading activity: the under-review text with the appeal
     * icon drawn above it, 16dp apart.
     */
    @Override
    protected View getLoadingHeaderView() {
        TextView header = new TextView(this);
        header.setText("您的申诉正在审核中");
        header.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_account_appeal, 0, 0);
        header.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return header;
    }
}
