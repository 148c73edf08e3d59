/*
 * Runs the login screen, where a user signs in with an account and password or, in
 * verification-code mode, with a phone number that gets a captcha and then a code sent through
 * VCodeModule. QQ and WeChat buttons start third-party authorization, and the tokens they return
 * also go to AccountModule. Results come back asynchronously: account and code results through
 * EventNotifyCenter to LoginEventHandler, WeChat results to WeChatEventHandler, and QQ results
 * through onActivityResult to QqLoginListener. Each of these holds the activity weakly and
 * forwards to a private method that hides the loading indicator. The handlers are registered in
 * onCreate and removed in onDestroy. loginMode, vcodeType, vcodeSending and agreed are shared
 * state, and every click routed through onClick is refused until the agreement box is ticked.
 */
package com.welvavan.ui.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.utils.cleanup.ResourceCleaner;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.vcode.VCodeModule;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.module.weixin.WXModule;
import com.welvavan.module.weixin.WXTokenInfo;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.textview.IconEditText;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends HTBaseActivity implements View.OnClickListener {

    /**
     * Also passed as the tag to VCodeModule.sendVCode; LoginEventHandler.onVCode drops results
     * whose tag differs, so this value ties a code request to this screen's result handling.
     */
    private static final String LOG_TAG = "LoginActivity";

    /**
     * The modes must stay 0 and 1 because toggleLoginMode flips between them with 1 - loginMode.
     */
    private static final int MODE_PASSWORD = 0;
    private static final int MODE_VCODE = 1;

    /**
     * Top margin in dp for the login button when toggleLoginMode re-anchors it; it is converted to
     * pixels with DisplayUtils.dipToPx.
     */
    private static final int LOGIN_BUTTON_MARGIN_DP = 25;

    /**
     * “忘记密码”的文字索引参数:start、end
     */
    private static final int FORGOT_SPAN_START = 6;
    /**
     * With start 6 the span end is 6 + 4 = 10; the offsets must match the login_forget_password
     * string resource, so rewording that text means updating these numbers.
     */
    private static final int FORGOT_SPAN_END = FORGOT_SPAN_START + 4;
    /**
     * “服务协议”的文字索引参数:start、end
     */
    private static final int SERVICE_SPAN_START = 6;
    /**
     * Service agreement span: start 6, end 6 + 10 = 16, measured in the login_tv_agreement string
     * resource.
     */
    private static final int SERVICE_SPAN_END = SERVICE_SPAN_START + 10;
    /**
     * “隐私政策”的文字索引参数:start、end
     */
    private static final int PRIVACY_SPAN_START = SERVICE_SPAN_END + 1;
    /**
     * Privacy span starts one character after the service span ends: 16 + 1 = 17, end 21. Because
     * the spans chain, changing an earlier one shifts every later one.
     */
    private static final int PRIVACY_SPAN_END = PRIVACY_SPAN_START + 4;
    /**
     * “游戏许可及服务协议”的文字索引参数:start、end
     */
    private static final int LICENSE_SPAN_START = PRIVACY_SPAN_END + 1;
    /**
     * License span: start 21 + 1 = 22, end 22 + 12 = 34.
     */
    private static final int LICENSE_SPAN_END = LICENSE_SPAN_START + 12;

    /**
     * App id handed to Tencent.createInstance when the QQ login instance is first created in
     * loginWithQq.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Bundle keys that onSaveInstanceState writes and onRestoreInstanceState reads, so typed text
     * survives activity recreation.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";

    /**
     * Root layout; toggleLoginMode clones its constraints and applies them again to move the login
     * button.
     */
    private ConstraintLayout loginLayout;

    private ImageView closeButton;
    private ImageView logoView;
    private TextView appNameView;
    /**
     * The right-hand icon of these inputs acts as a clear button, and updateLoginButtonState shows
     * it only while the field has text.
     */
    private IconEditText accountInput;
    private IconEditText passwordInput;
    private TextView forgotView;
    /**
     * forgotView is visible only in password mode and voiceCodeView only in code mode;
     * toggleLoginMode swaps them.
     */
    private TextView voiceCodeView;

    /**
     * Enabled and recoloured by updateLoginButtonState; its label and top anchor change with the
     * login mode.
     */
    private TextView loginButton;

    private TextView switchModeView;

    private ImageView qqLoginView;
    private ImageView wechatLoginView;
    private TextView agreementView;
    private ImageView agreementCheck;

    /**
     * Holds only the latest captcha dialog; submitVCodeLogin dismisses an existing one before
     * replacing it, and onDestroy dismisses it and clears the field.
     */
    private CaptchaDialog captchaDialog;

    /**
     * Built once in the constructor so the same instances can be registered in onCreate and
     * removed in onDestroy.
     */
    private CallbackHandler loginCallback;
    private CallbackHandler wxCallback;

    /**
     * Created lazily on the first QQ click; QqLoginListener reads it to store the returned token
     * before the server login.
     */
    private Tencent tencent;
    private QqLoginListener qqListener;

    /**
     * 登录模式， 默认密码登录
     */
    private int loginMode = MODE_PASSWORD;
    /**
     * 验证码发送方式：0 默认，1 语音
     */
    private int vcodeType = 0;
    /**
     * 正在发送验证码状态,如果是true，则等待验证码返回
     */
    private boolean vcodeSending = false;
    /**
     * 是否已同意协议
     */
    private boolean agreed = false;

    /**
     * Each handler holds the activity through a WeakReference and returns early when it is gone,
     * so a late result does nothing instead of touching a dead activity.
     */
    public LoginActivity() {
        loginCallback = new LoginEventHandler(this);
        wxCallback = new WeChatEventHandler(this);
        qqListener = new QqLoginListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The handlers must be registered before any request is sent, or results that arrive
        // through the event center would be missed.
        EventNotifyCenter.add(StatusCodes.class, loginCallback);
        EventNotifyCenter.add(WXEventCode.class, wxCallback);

        // Must follow setContentView, because bindViews looks up the views with findViewById.
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops login, code and WeChat results from being delivered to this instance
        // after it is destroyed.
        EventNotifyCenter.remove(loginCallback);
        EventNotifyCenter.remove(wxCallback);
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        ResourceCleaner.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw text of both inputs, including the password, so onRestoreInstanceState can
        // refill them.
        outState.putString(KEY_ACCOUNT, accountInput.getText().toString());
        outState.putString(KEY_PASSWORD, passwordInput.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String account = savedInstanceState.getString(KEY_ACCOUNT);
        String password = savedInstanceState.getString(KEY_PASSWORD);
        // Empty saved values are skipped, so the account filled in from AppSettings by
        // setupInitialState is kept when nothing was typed.
        if (!CollectionUtils.isEmptyString(account)) {
            accountInput.setText(account);
        }
        if (!CollectionUtils.isEmptyString(password)) {
            passwordInput.setText(password);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Focus goes to the account field when it is empty or when code mode hides the password
        // field; otherwise it goes to the password field. For example, a saved account in password
        // mode puts the cursor at the end of the password.
        if (CollectionUtils.isEmptyString(account) || loginMode != MODE_PASSWORD) {
            accountInput.requestFocus();
            accountInput.setSelection(account.length());
        } else {
            passwordInput.requestFocus();
            passwordInput.setSelection(password.length());
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Gives the root content view the theme's default background so it follows day and night
        // switching.
        builder.setBackgroundAttr(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the QQ SDK's login request codes are handled. Loading is hidden first, and then
        // Tencent dispatches to qqListener, which shows loading again only if it starts a server
        // login.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN
                || requestCode == com.tencent.connect.common.Constants.REQUEST_APPBAR) {
            setLoadingVisible(false);
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Gates every view that uses this listener, including the forgot-password text span; the
        // close button, the agreement check and the agreement links have their own listeners and
        // are not blocked.
        if (!agreed) {
            ToastUtil.showToast("请勾选“已阅读并同意示例用户及服务协议、隐私政策、示例游戏许可及服务协议”");
            return;
        }

        if (v.getId() == switchModeView.getId()) {
            toggleLoginMode();
        } else if (v.getId() == voiceCodeView.getId()) {
            showVoiceVerifyDialog();
        } else if (v.getId() == loginButton.getId()) {
            // Resets to the normal SMS type so a previous voice request does not carry over;
            // showVoiceVerifyDialog sets 1 before it calls submitByMode.
            vcodeType = 0;
            submitByMode();
        } else if (v.getId() == qqLoginView.getId()) {
            loginWithQq();
            StatisticsManager.getInstance().trackEvent("click_qq_login");
        } else if (v.getId() == wechatLoginView.getId()) {
            // Starts WeChat authorization; the response arrives later through
            // WeChatEventHandler.onWXLoginAuth.
            showWeChatStatusError();
        } else if (v.getId() == forgotView.getId()) {
            Navigator.openVerifyAccountOption(this, "忘记密码", null, null, 4);
            StatisticsManager.getInstance().trackEvent("click_forget_password");
        }
    }

    /**
     * 登录事件处理句柄
     */
    private static class LoginEventHandler extends CallbackHandler {

        private WeakReference<LoginActivity> activityRef;

        private LoginEventHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Forwards the account login result to onLoginResult when the activity is still alive.
         */
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String msg) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onLoginResult(info, msg);
        }

        @EventNotifyCenter.MessageHandler(message = 4097)
        public void onVCode(String tag, boolean success, String msg, String phone, int type,
                            int codeType, VCodeResult info) {
            // Ignores code results sent under another screen's tag, so only requests made by
            // submitVCodeLogin reach onVCodeResult.
            if (activityRef.get() == null || !tag.equals(LOG_TAG)) {
                return;
            }
            activityRef.get().onVCodeResult(success, msg, phone, type, codeType, info);
        }
    }

    /**
     * A null info shows msg. On success, a user who must complete their profile gets the
     * completion dialog; otherwise a toast shows and the screen finishes. On failure, code 1102
     * opens the wrong-password dialog, code 1101 opens the no-account dialog, and any other code
     * shows ErrorMessageUtils' message. When isEnterBlackRoom() is true, this method shows
     * nothing.
     */
    private void onLoginResult(SessionInfo info, String msg) {
        setLoadingVisible(false);
        if (info == null) {
            ToastUtil.showToast(msg);
            return;
        }
        if (info.isSucc()) {
            // 登陆成功，判断是否完善了资料
            if (info.user.needCompleteUserInfo()) {
                showCompleteInfoDialog();
                return;
            }
            ToastUtil.showShortResource(R.string.login_succeed);
            finish();
        } else if (!info.isEnterBlackRoom()) {
            if (info.code == 1102) {
                showWrongPasswordDialog();
                return;
            }
            if (info.code == 1101) {
                showNoAccountDialog();
                return;
            }
            ToastUtil.showToast(ErrorMessageUtils.getMessage(info.code, info.msg));
        }
    }

    /**
     * Clears vcodeSending so a later captcha verification can send again, then on success opens
     * the code-entry screen with the phone, countdown, type and code type.
     */
    private void onVCodeResult(boolean success, String msg, String phone, int type,
                               int codeType, VCodeResult info) {
        setLoadingVisible(false);
        vcodeSending = false;
        if (!success) {
            ToastUtil.showToast(msg);
            return;
        }
        // Integer division truncates: 60000 ms gives 60 and 59999 ms gives 59. The result is then
        // cast to int for the countdown.
        long countTime = info.countTime / 1000; // 毫秒->秒
        Navigator.openCodeVerify(this, phone, (int) countTime, type, codeType);
    }

    /**
     * 微信登录事件处理句柄
     */
    private static class WeChatEventHandler extends CallbackHandler {

        private WeakReference<LoginActivity> activityRef;

        private WeChatEventHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Forwards the WeChat authorization response to onWxAuthResp.
         */
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onWXLoginAuth(BaseResp resp) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onWxAuthResp(resp);
        }

        /**
         * Forwards the WeChat access-token result to onWxTokenResult.
         */
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onWXAccessToken(boolean success, String msg, WXTokenInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onWxTokenResult(success, msg, info);
        }
    }

    /**
     * On success the loading indicator stays up, because the server login started here reports
     * back through onLoginResult. On failure it is hidden and msg is shown.
     */
    private void onWxTokenResult(boolean success, String msg, WXTokenInfo info) {
        if (success) {
            AccountModule.getInstance().loginByWeChat(info.getOpenId(),
                    info.getAccessToken(), info.getUnionId());
        } else {
            setLoadingVisible(false);
            ToastUtil.showToast(msg);
        }
    }

    /**
     * The cast assumes the event always carries a SendAuth.Resp. Only ERR_OK continues, by
     * exchanging the auth code for a token; any other error code ends the flow silently.
     */
    private void onWxAuthResp(BaseResp resp) {
        SendAuth.Resp authResp = (SendAuth.Resp)resp;
        if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
            setLoadingVisible(true);
            WXModule.requestWXToken(authResp.code);
        }
    }

    /**
     * 初始化所有视图
     */
    private void initAll() {
        placeholder();

        // Order matters: views are bound first because every later step uses the fields. Listeners
        // come last, so the text watcher is not attached while setupInitialState fills the account
        // field.
        bindViews();
        setupInitialState();
        bindClickListeners();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        loginLayout = (ConstraintLayout) findViewById(R.id.login_cl_login);

        closeButton = (ImageView) findViewById(R.id.login_iv_close);
        logoView = (ImageView) findViewById(R.id.login_iv_logo);
        appNameView = (TextView) findViewById(R.id.login_tv_app_name);
        accountInput = (IconEditText) findViewById(R.id.login_et_account);
        passwordInput = (IconEditText) findViewById(R.id.login_et_password);
        forgotView = (TextView) findViewById(R.id.login_tv_forgot);
        voiceCodeView = (TextView) findViewById(R.id.login_tv_voice_code);

        loginButton = (TextView) findViewById(R.id.login_tv_login);

        switchModeView = (TextView) findViewById(R.id.login_tv_switch);

        qqLoginView = (ImageView) findViewById(R.id.login_iv_qq_login);
        wechatLoginView = (ImageView) findViewById(R.id.login_iv_wechat_login);
        agreementView = (TextView) findViewById(R.id.login_tv_agreement);
        agreementCheck = (ImageView) findViewById(R.id.login_iv_agreement_check);
    }

    /**
     * 初始化
     */
    private void setupInitialState() {
        // Hides the base activity's header bar on this screen.
        setHeaderVisible(false);

        // Prefills the account saved in AppSettings.
        String account = AppSettings.getInstance().getLoginAccount();
        accountInput.setText(account);
        // Keeps the password field in the default typeface while the transformation method masks
        // its characters.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        // Set explicitly because the text watcher that normally toggles the clear icon is not
        // attached yet.
        if (!CollectionUtils.isEmptyString(account)) {
            accountInput.setRightIconVisible(true);
        }
        // Chooses the logo theme attribute from Navigator.isGameToolsBuild(), and the drawable is
        // then resolved from the current theme.
        int logoAttr = Navigator.isGameToolsBuild() ?
                R.attr.drawableToolLogo : R.attr.drawableFloorLogo;
        logoView.setImageDrawable(ThemeUtils.getAttrDrawable(LoginActivity.this, logoAttr));

        // 设置夜间模式
        applyNightTheme();
        // 设置协议文本
        setupAgreementText();
        // 同步协议勾选状态
        setAgreementChecked(AppSettings.getInstance().isAgreementAccepted());
    }

    /**
     * 点击监听
     */
    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 设置输入监听
        bindTextWatchers();
        switchModeView.setOnClickListener(this);
        voiceCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        agreementCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAgreementChecked(!agreed);
            }
        });
    }

    /**
     * 设置是否选择同意协议
     *
     * @param checked 是否选择协议
     */
    private void setAgreementChecked(boolean checked) {
        // Picks one of four drawables from checked state and night mode, and persists the choice
        // so the next opening restores it through setupInitialState.
        this.agreed = checked;
        int resId = checked
                ?
                (ThemeUtils.isNightMode() ?
                        R.drawable.login_ic_check_night :
                        R.drawable.login_ic_check)
                :
                (ThemeUtils.isNightMode() ?
                        R.drawable.login_ic_uncheck_night :
                        R.drawable.login_ic_uncheck);
        agreementCheck.setImageResource(resId);
        AppSettings.getInstance().setAgreementAccepted(checked);
    }

    /**
     * 设置协议文本内容和点击后跳转链接
     */
    private void setupAgreementText() {
        // The forgot-password span uses this activity as its click listener, so taps go through
        // onClick, where the agreement gate and the forgotView branch apply.
        SpannableBuilder.create(forgotView, getString(R.string.login_forget_password))
                .addColorSpan(FORGOT_SPAN_START, FORGOT_SPAN_END, getResources().getColor(R.color.login_btn_bg_normal))
                .addClickSpan(FORGOT_SPAN_START, FORGOT_SPAN_END, this)
                .apply();
        // Shared colour for the three agreement links.
        int linkColor = Color.parseColor("#19D469");
        // Each link span opens a browser page through ProtocolLinkListener with its own title;
        // these clicks bypass onClick, so the agreement can be read before it is accepted.
        SpannableBuilder.create(agreementView, getString(R.string.login_tv_agreement))
                .addColorSpan(SERVICE_SPAN_START, SERVICE_SPAN_END, linkColor)
                .addColorSpan(PRIVACY_SPAN_START, PRIVACY_SPAN_END, linkColor)
                .addColorSpan(LICENSE_SPAN_START, LICENSE_SPAN_END, linkColor)
                .addClickSpan(
                        SERVICE_SPAN_START,
                        SERVICE_SPAN_END,
                        new ProtocolLinkListener("https://www.app.example/protocol/protocol_users.html"
                                , getString(R.string.login_service_protocol))
                )
                .addClickSpan(
                        PRIVACY_SPAN_START,
                        PRIVACY_SPAN_END,
                        new ProtocolLinkListener("https://www.app.example/protocol/protection_guidelines.html"
                        , getString(R.string.login_privacy_policy))
                )
                .addClickSpan(
                        LICENSE_SPAN_START,
                        LICENSE_SPAN_END,
                        new ProtocolLinkListener("http://www.app.example/protocol/protocol_license.html"
                        , getString(R.string.login_game_service_license))
                )
                .apply();
    }

    /**
     * 应用夜间主题
     */
    private void applyNightTheme() {
        // In day mode the layout's own colours are kept; everything below only overrides them for
        // night.
        boolean isDay = ThemeUtils.isDayMode();
        if (isDay) {
            return;
        }
        // 关闭按钮
        closeButton.setImageResource(R.drawable.ic_login_close_night);

        appNameView.setTextColor(getResources().getColor(R.color.login_primary_text_night));
        // 账号和密码输入框
        accountInput.setTextColor(getResources().getColor(R.color.login_input_text_night));
        passwordInput.setTextColor(getResources().getColor(R.color.login_input_text_night));
        accountInput.setHintTextColor(getResources().getColor(R.color.login_input_hint_night));
        passwordInput.setHintTextColor(getResources().getColor(R.color.login_input_hint_night));
        accountInput.setRightIconRes(R.drawable.ic_login_clear_night);
        passwordInput.setRightIconRes(R.drawable.ic_login_clear_night);
        accountInput.setBackgroundResource(R.drawable.sl_login_input_night);
        passwordInput.setBackgroundResource(R.drawable.sl_login_input_night);
        // 切换登录方式和协议文本
        switchModeView.setTextColor(getResources().getColor(R.color.login_btn_bg_normal_night));
        agreementView.setTextColor(Color.parseColor("#969696"));
        // 登录按钮
        loginButton.setBackgroundResource(R.drawable.sl_login_btn_night);
        // 同意协议按钮
        int resId = ThemeUtils.isNightMode() ?
                R.drawable.login_ic_uncheck_night
                :
                R.drawable.login_ic_uncheck;
        agreementCheck.setImageResource(resId);
        // 分隔线
        View split1 = findViewById(R.id.login_view_other_split1);
        View split2 = findViewById(R.id.login_view_other_split2);
        split1.setBackgroundColor(Color.parseColor("#646464"));
        split2.setBackgroundColor(Color.parseColor("#646464"));
    }

    /**
     * 添加输入框监听
     * 监听事件：文本输入监听事件，右侧图标点击事件
     */
    private void bindTextWatchers() {
        // One watcher is shared by both inputs, so an edit in either field recomputes the button
        // state and both clear icons.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // 判断账号和密码是否合法，改变登录按钮颜色
                updateLoginButtonState();
            }
        };
        accountInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        // 右侧清除图标点击监听
        accountInput.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the icon and can disable the
                // login button.
                accountInput.setText("");
                accountInput.requestFocus();
            }
        });
        passwordInput.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordInput.setText("");
                passwordInput.requestFocus();
            }
        });
    }

    /**
     * 判断账号和密码是否合法，改变登录按钮颜色
     */
    private void updateLoginButtonState() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // && binds tighter than ||, so enable is account non-empty && ((password non-empty &&
        // password mode) || code mode). For example, an account with an empty password is disabled
        // in password mode but enabled in code mode.
        boolean enable = !CollectionUtils.isEmptyString(account)
                && (!CollectionUtils.isEmptyString(password) && loginMode == MODE_PASSWORD || loginMode == MODE_VCODE);
        if (enable) {
            loginButton.setTextColor(getResources().getColor(R.color.login_btn_text_enable));
            loginButton.setEnabled(true);
        } else {
            loginButton.setTextColor(getResources().getColor(R.color.login_btn_text_disable));
            loginButton.setEnabled(false);
        }
        // Clear icons are shown only on fields that contain text.
        accountInput.setRightIconVisible(!CollectionUtils.isEmptyString(account));
        passwordInput.setRightIconVisible(!CollectionUtils.isEmptyString(password));
    }

    /**
     * 跳转到外部网页链接的协议点击Listener
     */
    private class ProtocolLinkListener implements View.OnClickListener {

        private String url;
        private String title;

        /**
         * Opens the given page with the given title when the span is clicked.
         */
        private ProtocolLinkListener(String url, String title) {
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            Navigator.openBrowser(LoginActivity.this, url, title);
        }
    }

    /**
     * 跳转对应的提交方法：密码登录、验证码登录
     */
    private void submitByMode() {
        // Any mode other than MODE_VCODE takes the password path.
        if (loginMode == MODE_VCODE) {
            submitVCodeLogin();
        } else {
            submitPasswordLogin();
        }
    }

    /**
     * 密码登录提交方法
     */
    private void submitPasswordLogin() {
        // Checks run in order: empty account, then the trimmed account must be an email or phone
        // number, then the password needs at least one character. The untrimmed account text is
        // what login receives.
        String nick = accountInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (CollectionUtils.isEmptyString(nick)) {
            ToastUtil.showShortResource(R.string.login_err_empty_account);
            return;
        } else if (!(PhoneFormatUtils.isEmail(nick.trim()) || PhoneFormatUtils.isPhoneNumber(nick.trim()))) {
            ToastUtil.showShortResource(R.string.login_err_illegal_account);
            return;
        }
        if (password.length() < 1) {
            ToastUtil.showShortResource(R.string.login_err_empty_password);
            return;
        }


        // Loading stays visible until LoginEventHandler delivers the result to onLoginResult.
        setLoadingVisible(true);

        // Only the MD5 hash of the password is passed to AccountModule.
        AccountModule.getInstance().login(nick, MD5Utils.md5OfString(password));
    }

    /**
     * QQ登录事件处理句柄
     */
    private static class QqLoginListener implements IUiListener {

        private WeakReference<LoginActivity> activityRef;

        private QqLoginListener(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * A null response or an empty JSON object counts as failed verification; anything else is
         * parsed for the token.
         */
        @Override
        public void onComplete(Object response) {
            if (activityRef.get() == null) {
                return;
            }
            LoginActivity activity = activityRef.get();
            activity.setLoadingVisible(false);
            if (response == null) {
                ToastUtil.showShortResource(R.string.login_qq_verify_failed);
                return;
            }
            // The cast assumes the SDK always delivers a JSONObject here.
            JSONObject jsonResponse = (JSONObject)response;
            if (jsonResponse.length() == 0) {
                ToastUtil.showShortResource(R.string.login_qq_verify_failed);
                return;
            }
            parseQqToken(jsonResponse);
        }

        private void parseQqToken(JSONObject jsonResponse) {
            if (activityRef.get() == null) {
                return;
            }
            LoginActivity activity = activityRef.get();
            String accessToken = null;
            String expiresIn = null;
            String openId = null;
            // getString throws on the first missing key, and the exception is only logged. For
            // example, without expires_in, openid is never read and stays null, so the check below
            // fails and shows the failure toast.
            try {
                accessToken = jsonResponse.getString("access_token");
                expiresIn = jsonResponse.getString("expires_in");
                openId = jsonResponse.getString("openid");
            } catch (Exception e) {
                Logger.warn(LOG_TAG, e.toString());
            }
            // Requires the Tencent instance and all three values to be non-empty. The token is
            // stored in the SDK, and then the server login starts with loading visible until
            // onLoginResult.
            if (activity.tencent != null && !TextUtils.isEmpty(accessToken)
                    && !TextUtils.isEmpty(expiresIn)
                    && !TextUtils.isEmpty(openId)) {
                activity.tencent.setAccessToken(accessToken, expiresIn);
                activity.tencent.setOpenId(openId);
                activity.setLoadingVisible(true);
                AccountModule.getInstance().loginByQq(openId, accessToken);
            } else {
                ToastUtil.showShortResource(R.string.login_qq_verify_failed);
            }
        }

        /**
         * Logs the SDK error and only hides loading; no toast is shown.
         */
        @Override
        public void onError(UiError uiError) {
            Logger.warn(LOG_TAG,
                    "QQLoginListener onError code " + uiError.errorCode + ", msg "
                            + uiError.errorMessage + ", detail " + uiError.errorDetail);
            if (activityRef.get() == null) {
                return;
            }
            LoginActivity activity = activityRef.get();
            activity.setLoadingVisible(false);
        }

        @Override
        public void onCancel() {
            // A cancelled authorization is logged and only hides loading.
            Logger.warn(LOG_TAG, "QQLoginListener onCancel");
            if (activityRef.get() == null) {
                return;
            }
            LoginActivity activity = activityRef.get();
            activity.setLoadingVisible(false);
        }

        @Override
        public void onWarning(int i) {
        }
    }

    /**
     * 发起QQ授权登录
     */
    private void loginWithQq() {
        // Created once with the application context and reused on later clicks.
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID,
                    AppContext.getInstance().getContext());
        }
        // An existing valid QQ session is logged out before a new login is requested.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        setLoadingVisible(true);

        // Asks for the "all" scope; the result comes back through onActivityResult to qqListener.
        tencent.login(LoginActivity.this, "all", qqListener);
    }

    /**
     * 验证码登录提交方法
     */
    private void submitVCodeLogin() {
        // Code login requires a non-empty phone number; unlike password mode, the text is checked
        // as typed, without trimming.
        String phone = accountInput.getText().toString();
        if (CollectionUtils.isEmptyString(phone)) {
            accountInput.requestFocus();
            accountInput.setSelection(phone.length());
            ToastUtil.showShortResource(R.string.login_err_empty_phone);
            return;
        }
        if (!PhoneFormatUtils.isPhoneNumber(phone)) {
            accountInput.requestFocus();
            accountInput.setSelection(phone.length());
            ToastUtil.showShortResource(R.string.login_err_illegal_phone);
            return;
        }
        // Dismisses any previous captcha before replacing it, so only one is shown.
        if(captchaDialog!=null){
            captchaDialog.dismiss();
        }
        captchaDialog = new CaptchaDialog(LoginActivity.this, new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String ticket, String randstr) {
                // vcodeSending prevents a second send while one is pending; onVCodeResult clears
                // it. The request carries LOG_TAG so onVCode accepts the result, along with the
                // captcha ticket, random string and vcodeType.
                if (!vcodeSending) {
                    vcodeSending = true;
                    setLoadingVisible(true);
                    VCodeModule.sendVCode(
                            LOG_TAG,
                            phone, ticket, randstr, 1,
                            vcodeType
                    );

                    if (captchaDialog!=null){
                        captchaDialog.dismiss();
                    }

                }
            }

            @Override
            public void onCancel() {
                // Cancelling just closes the captcha; nothing is sent.
                if (captchaDialog!=null){
                    captchaDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On a captcha load error the dialog is left as is and only a toast and a log
                // entry are produced.
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.warn(LOG_TAG, "onVerifyError: " + errorMsg);
            }
        });

        captchaDialog.show();
    }

    /**
     * 发起微信授权，失败时提示错误
     */
    private void showWeChatStatusError() {
        // A non-zero status from sendAuthRequest is turned into the API's own error message; zero
        // shows nothing and waits for the WeChat callback.
        int status = WeChatShareApi.getInstance().sendAuthRequest();
        if (status != 0) {
            ToastUtil.showToast(WeChatShareApi.getInstance().getErrorMessage(status));
        }
    }

    /**
     * 显示完善信息对话框
     */
    private void showCompleteInfoDialog() {
        // Either choice closes the login screen. Confirm opens the profile tab of the home screen
        // first; cancel just finishes.
        showActionDialog(
                getString(R.string.login_complete_info_title),
                getString(R.string.login_complete_info_msg),
                getString(R.string.login_complete_info_confirm),
                getString(R.string.login_complete_info_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        Navigator.openHomeTab(LoginActivity.this, HomeActivity.TAB_PROFILE, false);
                        LoginActivity.this.finish();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.finish();
                    }
                }
        );
    }

    /**
     * 只有“是”和“否”的对话框
     *
     * @param title 标题
     * @param msg 消息
     * @param confirmAction 确认操作
     */
    private void showConfirmDialog(String title, String msg, String rightText, String leftText, Runnable confirmAction) {
        // Passes a null left action, so the left button only dismisses the dialog.
        showActionDialog(title, msg, rightText, leftText, confirmAction, null);
    }

    /**
     * 左右两个按钮的对话框
     *
     * @param title 标题
     * @param msg 消息
     * @param rightText 右按钮文本
     * @param leftText 左按钮文本
     * @param rightAction 右按钮点击操作
     * @param leftAction 左按钮点击操作
     */
    private void showActionDialog(String title, String msg, String rightText, String leftText,
                                  final Runnable rightAction, final Runnable leftAction) {
        // Builds a two-button dialog. rightAction is run without a null check and so must not be
        // null, while leftAction may be null; the centre choice does nothing.
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(this);
        dialog.setTitle(title);
        dialog.setTitleColor(ThemeUtils.getAttrColor(this, R.attr.textColorDialogTitle));
        dialog.setMessageText(msg);
        dialog.setLeftText(leftText);
        dialog.setLeftTextColor(Color.parseColor("#969696"));
        dialog.setRightText(rightText);
        dialog.setRightTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorDialogTitle));
        ThreeChoiceDialog.ChoiceListener clickListener = new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                dialog.dismiss();
                if (leftAction!= null) {
                    leftAction.run();
                }
            }

            @Override
            public void onRightChoice() {
                dialog.dismiss();
                rightAction.run();
            }

            @Override
            public void onCenterChoice() {
            }
        };
        dialog.setListener(clickListener);
        dialog.showSafely();
    }

    /**
     * 显示"无账号"对话框
     */
    private void showNoAccountDialog() {
        // Confirming switches to code mode, so a missing account can go on with a phone code.
        showConfirmDialog(
                getString(R.string.login_no_account_title),
                getString(R.string.login_no_account_msg),
                getString(R.string.login_no_account_confirm),
                getString(R.string.cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        toggleLoginMode();
                    }
                }
        );
    }

    /**
     * 显示"密码错误"对话框
     */
    private void showWrongPasswordDialog() {
        // Confirming switches login mode, giving the code path instead of retyping the password.
        showConfirmDialog(
                getString(R.string.login_err_pwd_title),
                getString(R.string.login_err_pwd_msg),
                getString(R.string.login_err_pwd_confirm),
                getString(R.string.cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        toggleLoginMode();
                    }
                }
        );
    }

    /**
     * 显示发送语音验证码对话框
     */
    private void showVoiceVerifyDialog() {
        // Confirming sets vcodeType to 1 and submits through the current mode; voiceCodeView is
        // shown only in code mode, so this leads to submitVCodeLogin.
        showConfirmDialog(
                getString(R.string.login_voice_verify_title),
                getString(R.string.login_voice_verify_msg),
                getString(R.string.login_voice_verify_confirm),
                getString(R.string.login_voice_verify_cancel),
                new Runnable() {
                    @Override
                    public void run() {
                        vcodeType = 1;
                        submitByMode();
                    }
                }
        );
    }

    /**
     * 切换ui模式（密码登录、验证码登录）
     */
    private void toggleLoginMode() {
        // Flips 0 to 1 and 1 to 0.
        loginMode = 1 - loginMode;
        boolean isVCodeMode = loginMode == MODE_VCODE;
        if (isVCodeMode) {
            loginButton.setText(getString(R.string.login_by_vcode));
            switchModeView.setText(getString(R.string.login_by_pwd));
            // INVISIBLE keeps the password field's space in the layout, so the other views do not
            // move.
            passwordInput.setVisibility(View.INVISIBLE);
            accountInput.requestFocus();
            accountInput.setHint(R.string.login_by_vcode_hint);
            accountInput.setSelection(accountInput.getText().length());
        } else {
            loginButton.setText(getString(R.string.login));
            switchModeView.setText(getString(R.string.login_by_vcode_for_switch_btn));
            passwordInput.setVisibility(View.VISIBLE);
            if (accountInput.getText().length() == 0) {
                accountInput.requestFocus();
            } else {
                passwordInput.requestFocus();
                passwordInput.setSelection(passwordInput.getText().length());
            }
            accountInput.setHint(R.string.login_account_hint);
        }
        // Only one of the forgot-password and voice-code links is visible at a time.
        forgotView.setVisibility(isVCodeMode ? View.INVISIBLE : View.VISIBLE);
        voiceCodeView.setVisibility(isVCodeMode ? View.VISIBLE : View.INVISIBLE);

        // 修改视图内容，判断是否按钮状态
        updateLoginButtonState();

        // 重新设置登录按钮位置
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the current constraints, so only the login button's top link changes:
        // below the voice-code view in code mode, or below the forgot view in password mode, with
        // the same margin.
        constraintSet.clone(loginLayout);
        if (loginMode == MODE_VCODE) {
            constraintSet.connect(
                    R.id.login_tv_login, ConstraintSet.TOP,
                    R.id.login_tv_voice_code, ConstraintSet.BOTTOM, DisplayUtils.dipToPx(LOGIN_BUTTON_MARGIN_DP)
            );
        } else {
            constraintSet.connect(
                    R.id.login_tv_login, ConstraintSet.TOP,
                    R.id.login_tv_forgot, ConstraintSet.BOTTOM, DisplayUtils.dipToPx(LOGIN_BUTTON_MARGIN_DP)
            );
        }
        constraintSet.applyTo(loginLayout);
    }

    private void placeholder() {
        /* do nothing */
    }

}
