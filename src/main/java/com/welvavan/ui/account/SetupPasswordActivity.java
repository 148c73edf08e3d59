/*
 * Lets the user set an account password by limiting the input length, checking the trimmed text,
 * hashing it and passing the digest to AccountModule, then waiting for a result event. onCreate
 * registers the callback handler with EventNotifyCenter and then binds views, applies the theme
 * and attaches listeners, in that order; onDestroy unregisters the handler. The result arrives
 * through PasswordSetupCallback, which forwards it to onSetupResult only while the activity is
 * still reachable. A skip button leaves the screen without setting a password.
 */
package com.welvavan.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.KeyboardUtils;
import com.welvavan.framework.base.utils.PasswordChecker;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.algorithm.HashUtils;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.account.AccountModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtils;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

// 密码设置
public class SetupPasswordActivity extends HTBaseActivity {

    /** 6-20 位密码 */
    private static final int MIN_LENGTH = 6;
    /**
     * The maximum is enforced twice: as an InputFilter on the field and again on the trimmed text
     * when confirming.
     */
    private static final int MAX_LENGTH = 20;

    private ImageView ivBack;
    private TextView tvJump;
    private TextView tvTitle;
    private EditText etPassword;
    private TextView tvConfirm;
    private TextView tvDesc;

    /**
     * Built when the field is initialized, so the same instance is added in onCreate and removed
     * in onDestroy; removal needs that identical object.
     */
    private PasswordSetupCallback handler = new PasswordSetupCallback(this);


    /**
     * Must run after setContentView, since findViewById only finds ids in the inflated layout.
     */
    private void bindViews() {
        ivBack = (ImageView) findViewById(R.id.setpwd_iv_back);
        tvJump = (TextView) findViewById(R.id.setpwd_tv_jump);
        tvTitle = (TextView) findViewById(R.id.setpwd_tv_title);
        etPassword = (EditText) findViewById(R.id.setpwd_et_password);
        tvConfirm = (TextView) findViewById(R.id.setpwd_tv_confirm);
        tvDesc = (TextView) findViewById(R.id.setpwd_tv_desc);
    }


    /**
     * Appends a LengthFilter instead of replacing the array, so filters already on the field stay
     * active; with one existing filter the new array holds two, with the LengthFilter last.
     */
    private void applyInputRules() {
        InputFilter[] oldFilters = etPassword.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = new InputFilter.LengthFilter(MAX_LENGTH);

        etPassword.setFilters(newFilters);
        // The hint format receives MIN_LENGTH and then MAX_LENGTH, that is 6 and 20, in that
        // order.
        etPassword.setHint(String.format(Locale.CHINA, getString(R.string.login_pwd_hint),
                MIN_LENGTH, MAX_LENGTH));
    }


    private void setupPage() {
        setHeaderVisible(false);

        applyInputRules();

        // night theme colors
        if (!ThemeUtils.isDayMode()) {
            // Only night mode overrides resources here; day mode keeps the colors set in the
            // layout.
            ivBack.setImageResource(R.drawable.login_ic_back_night);
            tvJump.setTextColor(getResources().getColor(R.color.login_secondary_text_night));
            tvTitle.setTextColor(getResources().getColor(R.color.login_primary_text_night));
            tvDesc.setTextColor(getResources().getColor(R.color.login_secondary_text_night));
            etPassword.setTextColor(getResources().getColor(R.color.login_input_text_night));
            tvConfirm.setBackgroundResource(R.drawable.sl_login_btn_night);
            etPassword.setBackgroundResource(R.drawable.sl_login_input_night);
        }
    }


    private void bindListeners() {
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping closes the screen without any call to AccountModule.
                UIHelper.skipSetupPassword(SetupPasswordActivity.this);
                finish();
            }
        });

        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The enabled state follows the untrimmed text, while the length rules are checked
                // on the trimmed text at confirm time.
                updateConfirmButton(s.toString());
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming happens before the length check, so " abc123 " counts as 6 characters.
                String pwd = etPassword.getText().toString().trim();
                if (pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
                    ToastUtils.show("格式不正确，请重新输入");
                    return;
                }

                if (PasswordChecker.isStrong(pwd)) {
                    // Only the digest is passed on, and the outcome comes back later through the
                    // handler, not from this call.
                    String md5 = HashUtils.digest(pwd);
                    AccountModule.getInstance().setupPassword(md5);
                } else {
                    UIHelper.showTip(SetupPasswordActivity.this, "密码过于简单");
                }
            }
        });
    }


    private void updateConfirmButton(String s) {
        // Any non-empty text enables the button, and the matching color resource is then resolved
        // through getResources.
        boolean enable = !StringUtils.isEmpty(s);
        int color;
        if (enable) {
            color = R.color.login_btn_text_enable;
        } else {
            color = R.color.login_btn_text_disable;
        }
        tvConfirm.setEnabled(enable);
        tvConfirm.setTextColor(getResources().getColor(color));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_password);
        EventNotifyCenter.add(ModuleEvent.class, handler);

        bindViews();
        setupPage();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the notification center from delivering events to this handler once the activity
        // is destroyed.
        EventNotifyCenter.remove(handler);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // show the keyboard once the input is laid out
        etPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(etPassword);
            }
        }, 500L);
    }


    /**
     * Success closes the screen, while a failure shows msg and leaves the screen open for another
     * try.
     */
    private void onSetupResult(boolean success, String msg) {
        if (success) {
            ToastUtils.show("密码设置成功！");
            finish();
        } else {
            ToastUtils.show(msg);
        }
    }


    /**
     * Static and holding only a WeakReference, so the handler kept by the notification center does
     * not hold on to the activity.
     */
    private static class PasswordSetupCallback extends CallbackHandler {
        private WeakReference<SetupPasswordActivity> activityRef;

        private PasswordSetupCallback(SetupPasswordActivity parent) {
            activityRef = new WeakReference<SetupPasswordActivity>(parent);
        }

        /**
         * The (boolean, String) parameters must match what is posted with this message, and both
         * are forwarded unchanged.
         */
        @EventNotifyCenter.MessageHandler(message = 4099)
        public void onPasswordSetup(boolean success, String msg) {
            // The reference is null once the activity has been collected, and in that case the
            // event is dropped.
            if (activityRef.get() == null)
                return;

            activityRef.get().onSetupResult(success, msg);
        }
    }
}
