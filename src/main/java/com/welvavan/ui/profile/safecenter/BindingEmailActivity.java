/*
 * Collects an email address and sends it as a change, rebind or bind request, chosen by the
 * PARAM_VERIFICATION_ORDER intent extra (11, 12, anything else); the same value picks the tip
 * text. Each request carries requestTag, and the static EmailChangeCallbackHandler, holding the
 * activity only weakly, forwards replies with a matching tag to onEmailResult. The handler is
 * registered in initData and removed in onDestroy; on success the screen broadcasts 4101 and
 * closes.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class BindingEmailActivity extends HTBaseActivity {

    /**
     * Creation time in millis as a string; it tags this screen's requests so the handler skips
     * replies meant for other instances.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * Static, with a WeakReference, so the registered handler does not keep the activity alive;
     * once the activity is collected, replies are dropped.
     */
    private static class EmailChangeCallbackHandler extends CallbackHandler {
        private WeakReference<BindingEmailActivity> activityRef;

        private EmailChangeCallbackHandler(BindingEmailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4104)
        public void onRecvChangeEmailResult(String requestTag, boolean success, SimpleBaseInfo info) {
            if (activityRef.get() != null && activityRef.get().requestTag.equals(requestTag)) {
                activityRef.get().onEmailResult(success, info);
            }
        }
    }

    private Context context;
    private EmailChangeCallbackHandler callbackHandler;

    private TextView tipView;
    private EditText emailEdit;
    private TextView confirmButton;

    // 验证码验证跳转到此界面时传递的参数
    private int verificationOrder;

    /**
     * initData must run before setTipText, which reads verificationOrder, and findViews before
     * bindListeners and setTipText, which use the views.
     */
    private void initAll(Bundle bundle) {
        // init data
        initData(bundle);

        // initiate title
        setupTitleBar();

        // initiate views
        findViews();

        // set listeners
        bindListeners();

        // set tip text
        setTipText();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEmail();
            }
        });
    }

    private void initData(Bundle bundle) {
        // data init
        context = this;

        // register event handler
        callbackHandler = new EmailChangeCallbackHandler(this);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // A missing extra gives 0, which takes the default bind path in both switches.
        verificationOrder = getIntent().getIntExtra("PARAM_VERIFICATION_ORDER", 0);
    }

    private void setupTitleBar() {
        setBackTitle("绑定邮箱");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void setTipText() {
        String tipText;
        switch (verificationOrder) {
            case 11:
            case 12:
                tipText = getString(R.string.verification_exchange_binding_email);
                break;
            default:
                tipText = getString(R.string.verification_binding_new_email);
                break;
        }
        tipView.setText(tipText);
    }

    private void findViews() {
        tipView = (TextView) findViewById(R.id.tv_binding_email_tip);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * Trims the input and refocuses the field when validation fails; otherwise it shows loading
     * until onEmailResult hides it.
     */
    private void submitEmail() {
        String emailText = emailEdit.getText().toString().trim();
        if (!checkEmail(emailText)) {
            emailEdit.requestFocus();
            return;
        }

        setLoadingVisible(true);

        // 请求绑定邮箱
        switch (verificationOrder) {
            case 11:
                AccountModule.getInstance().requestChangeEmail(requestTag, emailText);
                break;
            case 12:
                AccountModule.getInstance().requestRebindEmail(requestTag, emailText);
                break;
            default:
                AccountModule.getInstance().requestBindEmail(requestTag, emailText);
                break;
        }
    }

    /**
     * Only emptiness and the presence of '@' are checked, so "a@b" passes while "name.example.com"
     * fails with a toast.
     */
    private boolean checkEmail(String email) {
        if (CollectionUtils.isEmptyString(email)) {
            ToastUtil.showShort("邮箱不能为空");
            return false;
        }

        if (!email.contains("@")) {
            ToastUtil.showShort("邮箱不合法");
            return false;
        }
        return true;
    }

    /**
     * 绑定邮箱请求结果
     *
     * @param success 是否成功
     * @param info    额外信息
     */
    private void onEmailResult(boolean success, SimpleBaseInfo info) {
        // Loading is cleared first for either outcome. On success info.msg is preferred over the
        // default text, the keyboard is hidden, 4101 is broadcast and the screen closes. On
        // failure info.msg or a retry prompt is shown.
        setLoadingVisible(false);
        if (success) {
            ToastUtil.showShort(!CollectionUtils.isEmptyString(info.msg) ? info.msg : "绑定邮箱成功");
            DisplayUtils.hideSoftInput(emailEdit);

            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);

            finish();
        } else {
            ToastUtil.showShort(info == null || CollectionUtils.isEmptyString(info.msg) ? "绑定邮箱失败，请重试" : info.msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_email);

        initAll(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in initData.
        EventNotifyCenter.remove(callbackHandler);
    }
}
