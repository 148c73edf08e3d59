/*
 * Drives a phone verification-code screen: a countdown keeps the resend button disabled, a captcha
 * must pass before a new code is requested, and entering a full code triggers verification and
 * then a code login. Requests go out through VCodeModule and AccountModule. Their results come
 * back as EventNotifyCenter events to a receiver registered in onCreate and removed in onDestroy,
 * which forwards them to the handle methods. The captcha callback, the send-result handler and the
 * countdown share the verifying flag and remainSeconds.
 */
package com.welvavan.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.vcode.VCodeVerifyResult;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.welvavan.widget.textview.PinEntryEditText;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class CodeVerifyActivity extends HTBaseActivity {

    private static final String TAG = "CodeVerifyActivity";

    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_COUNT_TIME = "count_time";
    public static final String EXTRA_BUSINESS = "business";
    public static final String EXTRA_VCODE_TYPE = "vcode_type";
    private static final int DEFAULT_COUNT_TIME = 60;

    private ImageView backIcon;
    private TextView titleView;
    private PinEntryEditText codeInput;
    private TextView reacquireView;

    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and can update the resend
     * view directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so that the same instance passed to EventNotifyCenter.add in onCreate is the
     * one passed to remove in onDestroy.
     */
    private CallbackHandler callbackReceiver = new CallbackReceiver(this);
    private CaptchaDialog captchaDialog;

    /**
     * totalSeconds is the restart value that handleVCodeResult copies into remainSeconds each time
     * a send result arrives; remainSeconds is the value shown and decremented.
     */
    private int totalSeconds = DEFAULT_COUNT_TIME;
    private int remainSeconds;
    private int business;
    private String phone;
    /**
     * Set when the captcha callback issues a send request and cleared in handleVCodeResult; while
     * it is set, further onVerified callbacks send nothing.
     */
    private boolean verifying;
    private int vcodeType = 0;

    /**
     * Holds the activity only weakly, so the notification center's reference does not keep the
     * activity reachable; each handler returns early once the activity has been collected.
     */
    private static class CallbackReceiver extends CallbackHandler {

        private WeakReference<CodeVerifyActivity> activityRef;

        private CallbackReceiver(CodeVerifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String msg) {
            if (this.activityRef.get() == null) {
                return;
            }

            this.activityRef.get().handleLoginResult(info, msg);
        }

        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String tag, boolean status, String msg,
                            String phone, int business, int vcodeType, VCodeResult vcodeResult) {
            // Only events tagged "CodeVerifyActivity", the tag this class passes to VCodeModule,
            // are handled; results requested by other screens are ignored.
            if (this.activityRef.get() == null || !tag.equals("CodeVerifyActivity")) {
                return;
            }

            this.activityRef.get().handleVCodeResult(status, msg);
        }

        @EventNotifyCenter.MessageHandler(message = 4098)
        public void onVCodeVerify(String tag, boolean status, String msg,
                                  String phone, String vcode, VCodeVerifyResult vcodeResult) {
            if (this.activityRef.get() == null || !tag.equals("CodeVerifyActivity")) {
                return;
            }

            this.activityRef.get().handleVCodeVerifyResult(status, msg, phone, vcode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verify);
        // Results of every request this screen sends arrive only as events, so the receiver must
        // be registered before any request is made.
        EventNotifyCenter.add(StatusCodes.class, callbackReceiver);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeInput.requestInputFocus();
            }
        }, 500);
    }

    // Message
    private void handleLoginResult(SessionInfo info, String msg) {
        // A null info means no session came back, and only msg is shown. On success the screen
        // finishes either way, after starting password setup if the user needs one. On failure it
        // stays open so the code can be entered again.
        setLoadingVisible(false);
        if (info == null) {
            ToastUtil.showShort(msg);
            return;
        }

        if (info.isSucc()) {
            if (info.user.needSetupPassword()) {
                UIHelper.startSetupPassword(this);
            } else {
                ToastUtil.showShort("\u767b\u5f55\u6210\u529f");
            }
            finish();
        } else {
            ToastUtil.showShort(ErrorMessageUtils.getErrorMessage(info.code, info.msg));
        }
    }

    private void handleVCodeResult(boolean status, String msg) {
        setLoadingVisible(false);
        verifying = false;
        if (!status) {
            ToastUtil.showShort(msg);
        }
        // The countdown restarts and the input is cleared whether the send succeeded or failed; a
        // failure only adds a toast. With totalSeconds 60, remainSeconds becomes 60 and the tick
        // immediately shows 59.
        remainSeconds = totalSeconds;
        tickCountdown();
        codeInput.setText("");
    }

    private void handleVCodeVerifyResult(boolean status, String msg, String phone, String vcode) {
        setLoadingVisible(false);
        if (!status) {
            ToastUtil.showShort(msg);
            return;
        }

        // Loading is shown again at once, so it stays visible across the login request;
        // handleLoginResult hides it.
        setLoadingVisible(true);
        AccountModule.getInstance().loginWithVCode(phone, vcode);
    }

    private void initAll() {
        // Order matters: initState starts the countdown from the extras read here, and both
        // initState and bindListeners use the views looked up in initContentViews.
        readIntentExtras();
        initContentViews();
        initState();
        bindListeners();
    }

    private void initContentViews() {
        this.backIcon = (ImageView) findViewById(R.id.codevf_iv_back);
        this.titleView = (TextView) findViewById(R.id.codevf_tv_title);
        this.codeInput = (PinEntryEditText) findViewById(R.id.codevf_et_code);
        this.reacquireView = (TextView) findViewById(R.id.codevf_tv_reacquire);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.phone = intent.getStringExtra(EXTRA_PHONE);
        // Both counters start from the extra and default to 60 when it is absent.
        this.remainSeconds = this.totalSeconds = intent.getIntExtra(EXTRA_COUNT_TIME, DEFAULT_COUNT_TIME);
        this.business = intent.getIntExtra(EXTRA_BUSINESS, 1);
        this.vcodeType = intent.getIntExtra(EXTRA_VCODE_TYPE, 0);
    }

    private void initState() {
        setHeaderVisible(false);
        applyNightTheme();
        tickCountdown();
    }

    private void tickCountdown() {
        // Decrements before updating the label, so with 60 the first label shows 59. After 59 more
        // one-second ticks the value reaches 0, which enables resend and posts no further tick.
        // The stop test is equality, so remainSeconds must be above zero when this is called.
        --remainSeconds;
        updateResendButton();
        if (remainSeconds == 0) {
            return;// finished count down
        }
        // Each tick posts a fresh runnable that holds only a weak reference; once the activity is
        // collected, the chain ends at the next run.
        handler.postDelayed(new CountdownRunnable(this), 1000);
    }

    private static class CountdownRunnable implements Runnable {

        /**
         * Weak, so a pending tick on the main looper does not keep the activity alive.
         */
        private WeakReference<CodeVerifyActivity> activityRef;

        public CountdownRunnable(CodeVerifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (this.activityRef.get() != null) {
                this.activityRef.get().tickCountdown();
            }
        }
    }

    private void bindListeners() {
        this.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.codeInput.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Loading stays visible until handleVCodeVerifyResult hides it. The tag lets the
                // receiver pick out this screen's result.
                setLoadingVisible(true);
                VCodeModule.verifyVCode("CodeVerifyActivity", phone, business, str.toString());
            }
        });

        this.reacquireView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptchaDialog();
            }
        });
    }

    private void showCaptchaDialog() {
        // Any earlier dialog is dismissed before the field is replaced, so the field refers to the
        // only dialog this screen has shown.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }

        captchaDialog = new CaptchaDialog(this, new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String ticket, String randStr) {
                // The verifying flag is cleared when the send result arrives, so only one onVerified
                // callback sends a code per request.
                if (!verifying) {
                    verifying = true;
                    setLoadingVisible(true);
                    VCodeModule.sendVCode("CodeVerifyActivity", phone, ticket, randStr, business, vcodeType);
                    // Dismissed only after a send is issued; an onVerified call that arrives while
                    // verifying is set neither sends nor dismisses.
                    captchaDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                captchaDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                // On a captcha load error the dialog stays open; the user sees a toast and the
                // message is logged.
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.error(TAG, "onVerifyError: " + errorMsg);
            }
        });
        captchaDialog.show();
    }

    private void updateResendButton() {
        // At zero, the button reads the plain resend label in the enabled color and accepts
        // clicks. Otherwise it shows the seconds left through login_reacquire_t, uses the disabled
        // color and is disabled.
        if (remainSeconds == 0) {
            this.reacquireView.setText(getString(R.string.login_reacquire));
            this.reacquireView.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
            this.reacquireView.setEnabled(true);
        } else {
            // Locale.CHINA fixes how the number is formatted, whatever the device locale.
            String text = String.format(Locale.CHINA, getString(R.string.login_reacquire_t), remainSeconds);
            this.reacquireView.setText(text);
            this.reacquireView.setTextColor(getResources()
                    .getColor(R.color.login_btn_text_disable));
            this.reacquireView.setEnabled(false);
        }
    }

    private void applyNightTheme() {
        // The night-theme resources are applied only when ThemeUtils.isDayMode() returns false.
        if (ThemeUtils.isDayMode()) {
            return;
        }
        // Night resources replace the layout's defaults for the back icon, the title color, the
        // input's line and text colors, and the resend button background.
        this.backIcon.setImageResource(R.drawable.codevf_ic_back_night);
        this.titleView.setTextColor(getResources().getColor(R.color.login_primary_text_night));
        this.codeInput.setLineColor(getResources()
                .getColor(R.color.login_input_line_night));
        this.codeInput.setLineFocusColor(getResources()
                .getColor(R.color.login_input_line_focus_night));
        this.codeInput.setTextColor(getResources()
                .getColor(R.color.login_input_text_night));
        this.reacquireView.setBackgroundResource(R.drawable.sl_login_btn_night);
    }
}
