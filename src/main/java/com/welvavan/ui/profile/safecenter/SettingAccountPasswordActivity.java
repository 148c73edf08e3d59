/*
 * Lets the user enter a new password and sends it to the account module through the phone, email
 * or security-question reset, chosen by an intent extra. The entry is checked locally before
 * anything is sent. A weak-reference handler registered in onCreate takes the message-4100 reply
 * carrying this instance's request tag. It hides the loading indicator, then either closes the
 * screen after a success toast or shows the server's error text or a fallback. The handler is
 * removed again in onDestroy.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class SettingAccountPasswordActivity extends HTBaseActivity {
    public static final String EXTRA_ACCOUNT = "PARAM_ACCOUNT";
    public static final String EXTRA_SQ_ID = "PARAM_SQ_ID";
    public static final String EXTRA_SQ_ANSWER = "PARAM_SQ_ANSWER";

    private EditText passwordInput;
    private TextView confirmButton;

    /**
     * Timestamp taken when the activity is built. It is passed with each reset request and
     * compared with the tag of each reply, so replies meant for other screens are ignored.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    private ResetPasswordHandler resetHandler;

    private String accountName;
    private int securityQuestionId;
    private String securityAnswer;
    /**
     * Only the value 1 changes behaviour: after a successful reset the screen also broadcasts
     * message 4101.
     */
    private int verificationOrder;
    private int verifyFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_account_password);

        resetHandler = new ResetPasswordHandler(this);
        // The handler is registered before any request can be sent. It is paired with the remove
        // in onDestroy so the notification center stops holding it.
        EventNotifyCenter.add(StatusCodes.class, resetHandler);

        Intent intent = getIntent();
        accountName = intent.getStringExtra(EXTRA_ACCOUNT);
        // Missing extras fall back to 0. For verifyFrom, that means the phone path.
        securityQuestionId = intent.getIntExtra(EXTRA_SQ_ID, 0);
        securityAnswer = intent.getStringExtra(EXTRA_SQ_ANSWER);
        verificationOrder = intent.getIntExtra("PARAM_VERIFICATION_ORDER", 0);
        verifyFrom = intent.getIntExtra("PARAM_VERIFY_FROM", 0);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(resetHandler);
    }

    private void setupViews() {
        setupTitleBar();
        findViews();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPassword();
            }

        });
    }

    private void setupTitleBar() {
        setBackTitle("设置密码");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void findViews() {
        passwordInput = (EditText) findViewById(R.id.edt_password);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    private void submitPassword() {
        // The input is trimmed before it is both checked and sent, so "  abc123  " is validated
        // and submitted as "abc123".
        String password = passwordInput.getText().toString().trim();
        boolean isValid = validatePassword(password);
        if (!isValid) {
            passwordInput.requestFocus();
            return;
        }

        // 0 resets by phone, 1 by email and 2 by security question. Any other value sends nothing
        // and leaves the loading indicator hidden.
        if (verifyFrom == 0) {
            AccountModule.getInstance().resetPasswordByPhone(requestTag, accountName, password);
        } else if (verifyFrom == 1) {
            AccountModule.getInstance().resetPasswordByEmail(requestTag, accountName, password);
        } else if (verifyFrom == 2) {
            AccountModule.getInstance().resetPasswordByQuestion(requestTag, securityQuestionId, securityAnswer, password);
        } else {
            return;
        }

        // The loading indicator is shown only once a request has gone out; handleResetResult hides
        // it again.
        setLoadingVisible(true);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty, shorter
     * than six characters, then PhoneFormatUtils.isStrongPassword. For example, "abc" fails on
     * length and never reaches the strength check.
     */
    private boolean validatePassword(String password) {
        if (CollectionUtils.isEmptyString(password)) {
            ToastUtil.showShort("密码不能为空");
            return false;
        }

        if (password.length() < 6) {
            ToastUtil.showShort("密码不能小于6位");
            return false;
        }

        if (!PhoneFormatUtils.isStrongPassword(password)) {
            ToastUtil.showShort("密码过于简单");
            return false;
        }
        return true;
    }

    private void handleResetResult(boolean isSuccess, SimpleBaseInfo info) {
        setLoadingVisible(false);
        if (isSuccess) {
            if (this.verificationOrder == 1) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
            }
            ToastUtil.showShort("密码已更新！");
            finish();
        } else {
            // Falls back to the generic network-error string when the reply has no info or an
            // empty message.
            String showMessage = getString(R.string.network_error_and_try);
            if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                showMessage = info.msg;
            }
            ToastUtil.showShort(showMessage);
        }
    }

    private static class ResetPasswordHandler extends CallbackHandler {

        /**
         * The weak reference lets the activity be collected while the handler is still registered.
         * The callback returns early once the activity is gone.
         */
        private WeakReference<SettingAccountPasswordActivity> activityRef;

        private ResetPasswordHandler(SettingAccountPasswordActivity host) {
            activityRef = new WeakReference<SettingAccountPasswordActivity>(host);
        }

        @EventNotifyCenter.MessageHandler(message = 4100)
        public void onRecvResetPasswordResult(String request, boolean isOk, SimpleBaseInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().requestTag.equals(request)) {
                activityRef.get().handleResetResult(isOk, info);
            }
        }
    }
}
