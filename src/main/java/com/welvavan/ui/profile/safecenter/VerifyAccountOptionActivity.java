/*
 * Lets the user choose how to verify their identity (phone, email or security question) before an
 * account change, then carries the change through. The kind of change arrives as
 * PARAM_VERIFICATION_ORDER. It selects the tip text and the exit animation, and
 * getVerificationCode turns it into the code handed to the verification screen. Verification
 * results return to onActivityResult, which either opens the next password or security-question
 * screen and finishes, or starts an unbind request on AccountModule. Unbind replies arrive later
 * as EventNotifyCenter messages, are matched to this screen by requestId, and end in
 * onUnbindResult.
 */
package com.welvavan.ui.profile.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class VerifyAccountOptionActivity extends HTBaseActivity {

    /**
     * Keys of the starting Intent's extras, all read once in readIntentExtras; callers must put
     * values under these same strings.
     */
    public static final String EXTRA_BACK_TITLE = "PARAM_BACK_TITLE";

    public static final String EXTRA_VERIFY_PHONE = "PARAM_VERIFY_PHONE";

    public static final String EXTRA_VERIFY_EMAIL = "PARAM_VERIFY_EMAIL";

    public static final String EXTRA_HAS_SQ = "PARAM_HAS_SQ";

    private TextView tvOptionTip;

    private View rlyByPhone;

    private View rlyByEmail;

    private View rlVerifyBySecurityQuestion;

    private String backTitle;

    private String verifyPhone;

    private String verifyEmail;

    private boolean hasSecurityQuestion;

    private Activity activity;

    /**
     * Exit animation resource passed on to the phone/email verify screen; setupTip sets it for
     * orders 1, 4, 5 and 15 and leaves it 0 for orders 2 and 3.
     */
    private int exitAnimRes = 0;

    /**
     * Fixed when the instance is created, from the current time in milliseconds; it is sent with
     * every unbind request and compared by UnbindCallback so that replies to another request are
     * ignored.
     */
    private String requestId = String.valueOf(System.currentTimeMillis());

    /**
     * The change being verified; the same value drives getVerificationCode, setupTip and the
     * security-question click, and is forwarded to the next screens.
     */
    private int verificationOrder;

    private UnbindCallback eventHandler;

    /**
     * Set only in the password branch of onActivityResult, so only that path closes with the
     * static exit animation.
     */
    private boolean finishWithAnim = false;

    /**
     * Receives unbind results from EventNotifyCenter; it holds the activity only through a weak
     * reference, so the registered handler does not keep a destroyed screen in memory, and events
     * are dropped once the activity is gone.
     */
    private static class UnbindCallback extends CallbackHandler {

        private WeakReference<VerifyAccountOptionActivity> activityRef;

        private UnbindCallback(VerifyAccountOptionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4102)
        public void onRecvUnbindingQqByVerification(String requestId, boolean isSucc,
                SimpleBaseInfo info) {
            // A reply is acted on only when its requestId equals this instance's own, so results
            // for other requests are ignored.
            if (activityRef.get() != null && activityRef.get().requestId.equals(requestId)) {
                activityRef.get().onUnbindResult(isSucc, info, "解绑QQ成功");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4103)
        public void onRecvUnbindingWechatByVerification(String requestId, boolean isSucc,
                SimpleBaseInfo info) {
            if (activityRef.get() != null && activityRef.get().requestId.equals(requestId)) {
                activityRef.get().onUnbindResult(isSucc, info, "解绑微信成功");
            }
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish to affect the closing transition.
        super.finish();
        if (finishWithAnim) {
            overridePendingTransition(0, R.anim.anim_activity_exit_static);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK; cancelled results fall through and nothing happens.
        // Codes 1, 4 and 5 lead to setting a new password.
        if ((requestCode == 1
                || requestCode == 5
                || requestCode == 4) && resultCode == RESULT_OK) {
            // A missing PARAM_VERIFY_FROM reads as 0 and is therefore handled as the phone path.
            int verifyFrom = data.getIntExtra("PARAM_VERIFY_FROM", 0);
            if (verifyFrom == 0) {
                String phone = data.getStringExtra("PARAM_VERIFICATION_PHONE");
                Navigator.openSettingAccountPassword(activity, phone, verificationOrder, verifyFrom);
            } else if (verifyFrom == 1) {
                String email = data.getStringExtra("PARAM_VERIFICATION_EMAIL");
                Navigator.openSettingAccountPassword(activity, email, verificationOrder, verifyFrom);
            } else if (verifyFrom == 2) {
                int sqId = data.getIntExtra("PARAM_VERIFICATION_SQ_ID", -1);
                String sqAnswer = data.getStringExtra("PARAM_VERIFICATION_SQ_ANSWER");
                // The security-question path passes the question id and the answer in place of a
                // phone number or email.
                Navigator.openSettingAccountPasswordWithQuestion(activity, sqId, sqAnswer, verificationOrder, verifyFrom);
            } else {
                // Any other verifyFrom value only shows an error toast, yet the screen still
                // finishes below.
                ToastUtil.showShort("程序出错，请重试");
            }
            finishWithAnim = true;
            // Finishing is posted about 100 ms later rather than done at once; see finishDelayed.
            finishDelayed();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            int verifyFrom = data.getIntExtra("PARAM_VERIFY_FROM", 0);
            // Unbinding does not finish here: the loading state is shown and the screen stays open
            // until UnbindCallback delivers the reply.
            requestUnbindQq(verifyFrom);
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            int verifyFrom = data.getIntExtra("PARAM_VERIFY_FROM", 0);
            requestUnbindWechat(verifyFrom);
        } else if (requestCode == 15 && resultCode == RESULT_OK) {
            int verifyFrom = data.getIntExtra("PARAM_VERIFY_FROM", 0);
            if (verifyFrom == 0) {
                Navigator.openSecurityQuestionStep3(activity, backTitle);
            } else if (verifyFrom == 1) {
                Navigator.openSecurityQuestionStep4(activity, backTitle);
            } else {
                Navigator.openSecurityQuestionStep5(activity, backTitle);
            }
            finishDelayed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_account_option);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the handler added in readIntentExtras; without this the center would keep
        // delivering events to it after the screen is gone.
        EventNotifyCenter.remove(eventHandler);
    }

    private void initAll() {
        // The order matters: setupTitle needs backTitle from readIntentExtras, and
        // setupClickListeners and setupTip both need the views from bindViews.
        readIntentExtras();
        setupTitle();
        bindViews();
        setupClickListeners();
        setupTip();
    }

    private void setupClickListeners() {
        rlyByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int code = getVerificationCode(true);
                Navigator.openPhoneEmailVerify(activity, verificationOrder, verifyPhone, code, 0, exitAnimRes);
            }
        });
        rlyByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int code = getVerificationCode(false);
                Navigator.openPhoneEmailVerify(activity, verificationOrder, verifyEmail, code, 1, exitAnimRes);
            }
        });
        rlVerifyBySecurityQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes 15 when the order is 15 and 1 otherwise, the same numbers
                // onActivityResult dispatches on, so the answer returns either to the
                // security-question step branch or to the password branch.
                if (verificationOrder == 15) {
                    Navigator.openSecurityQuestionForResultTwo(VerifyAccountOptionActivity.this,
                            15, "验证密保");
                } else {
                    Navigator.openSecurityQuestionForResultOne(VerifyAccountOptionActivity.this,
                            1, "验证密保");
                }
            }
        });
    }

    /**
     * Maps the order and the chosen channel to the code passed to the phone/email screen. For
     * example, order 2 gives 8 for phone and 13 for email, and an order not listed gives 0.
     */
    private int getVerificationCode(boolean isPhoneVerify) {
        switch (verificationOrder) {
            case 1:
            case 4:
            case 5:
                return isPhoneVerify ? 2 : 10;
            case 2:
                return isPhoneVerify ? 8 : 13;
            case 3:
                return isPhoneVerify ? 9 : 14;
            case 15:
                return isPhoneVerify ? 17 : 16;
        }
        return 0;
    }

    private void readIntentExtras() {
        activity = this;
        // The handler is registered here, during onCreate, and removed again in onDestroy.
        eventHandler = new UnbindCallback(this);
        EventNotifyCenter.add(StatusCodes.class, eventHandler);
        Bundle extras = getIntent().getExtras();
        backTitle = extras.getString(EXTRA_BACK_TITLE);
        verifyPhone = extras.getString(EXTRA_VERIFY_PHONE);
        verifyEmail = extras.getString(EXTRA_VERIFY_EMAIL);
        hasSecurityQuestion = extras.getBoolean(EXTRA_HAS_SQ);
        // A missing int extra reads as 0, which no case in getVerificationCode or setupTip
        // matches.
        verificationOrder = extras.getInt("PARAM_VERIFICATION_ORDER");
    }

    private void setupTitle() {
        setBackTitle(backTitle);
        // msgLayout and dmLayout come from HTBaseActivity and are hidden on this screen.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void setupTip() {
        String tip = "";
        switch (verificationOrder) {
            case 1:
                exitAnimRes = R.anim.anim_activity_exit_static;
                tip = getString(R.string.verification_change_password_tip);
                break;
            case 4:
            case 5:
                exitAnimRes = R.anim.anim_activity_exit_static;
                tip = getString(R.string.verification_change_password_tip);
                break;
            case 2:
                tip = getString(R.string.verification_unbinding_qq_tip);
                break;
            case 3:
                tip = getString(R.string.verification_unbinding_wechat_tip);
                break;
            case 15:
                exitAnimRes = R.anim.anim_activity_exit_static;
                tip = getString(R.string.verification_change_sq_tip);
                break;
        }
        // An order not in the switch leaves the tip empty and exitAnimRes at 0.
        tvOptionTip.setText(tip);
        // 如果手机绑定和邮箱都未绑定，或都绑定了，两个入口都展示，否则展示绑定的信息
        if ((CollectionUtils.isEmptyString(verifyPhone) && CollectionUtils.isEmptyString(verifyEmail)) ||
                (CollectionUtils.isNotEmptyString(verifyPhone) && CollectionUtils.isNotEmptyString(verifyEmail))) {
            rlyByPhone.setVisibility(View.VISIBLE);
            rlyByEmail.setVisibility(View.VISIBLE);
        } else {
            // Reached only when exactly one of phone and email is set, so exactly one row is
            // hidden. For example, a phone with no email hides the email row.
            if (CollectionUtils.isEmptyString(verifyPhone)) {
                rlyByPhone.setVisibility(View.GONE);
            }
            if (CollectionUtils.isEmptyString(verifyEmail)) {
                rlyByEmail.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews() {
        tvOptionTip = (TextView) findViewById(R.id.tv_option_tip);
        rlyByPhone = findViewById(R.id.rly_verification_by_phone);
        rlyByEmail = findViewById(R.id.rly_verification_by_email);
        rlVerifyBySecurityQuestion = findViewById(R.id.rl_verify_by_security_question);
        // The row is only ever made visible here; when hasSecurityQuestion is false, its
        // visibility is whatever the layout sets.
        if (hasSecurityQuestion) {
            rlVerifyBySecurityQuestion.setVisibility(View.VISIBLE);
        }
    }

    private void finishDelayed() {
        // Posting through a view's handler runs finish on the UI thread about 100 ms after the
        // next screen was requested.
        rlyByPhone.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    private void onUnbindResult(boolean isSucc, SimpleBaseInfo info, String hint) {
        // Hides the loading state shown by requestUnbindQq or requestUnbindWechat, whatever the
        // outcome.
        setLoadingVisible(false);
        if (isSucc) {
            String msg = !CollectionUtils.isEmptyString(info.msg) ? info.msg : hint;
            ToastUtil.showShort(msg);
            // Broadcasts 4101 to other StatusCodes listeners, then returns RESULT_OK to the caller
            // before closing.
            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open so the user can try again; the server message is
            // used when present, otherwise a fixed retry text.
            String msg = info == null || CollectionUtils.isEmptyString(info.msg) ? "解绑失败，请重试" : info.msg;
            ToastUtil.showShort(msg);
        }
    }

    private void requestUnbindQq(int verifyFrom) {
        setLoadingVisible(true);
        // Only 0 selects phone verification; any other verifyFrom value, including 2, sends the
        // email-verify request.
        if (verifyFrom == 0) {
            AccountModule.getInstance().unbindQqByPhoneVerify(requestId);
        } else {
            AccountModule.getInstance().unbindQqByEmailVerify(requestId);
        }
    }

    private void requestUnbindWechat(int verifyFrom) {
        setLoadingVisible(true);
        if (verifyFrom == 0) {
            AccountModule.getInstance().unbindWechatByPhoneVerify(requestId);
        } else {
            AccountModule.getInstance().unbindWechatByEmailVerify(requestId);
        }
    }

}
