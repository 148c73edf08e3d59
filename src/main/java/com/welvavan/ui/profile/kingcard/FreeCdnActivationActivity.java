/*
 * Screen where the user enters a phone number and a verification code to request free CDN
 * activation. onCreate registers callbackHandler with EventNotifyCenter and then runs initAll,
 * which finds the views, fills the terms text, applies night resources and wires the listeners. A
 * click on the acquire view validates the number and asks AccountModule to send a code. A click on
 * confirm validates both fields and asks AccountModule to activate. Neither request returns its
 * result directly: results arrive later in callbackHandler, which either runs a countdown on the
 * acquire view or stores the returned sign as the CDN token and opens the home tab.
 */
package com.welvavan.ui.profile.kingcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.data.profile.FreeCdnActivate;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.PhoneFormatUtils;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.vcode.VCodeResult;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.TextCountDownTimer;
import com.welvavan.widget.textview.IconEditText;
import com.welvavan.widget.textview.SimpleTextWatcher;
import com.simple.colorful.ThemeUtils;

public class FreeCdnActivationActivity extends HTBaseActivity {
    /**
     * Set to this in onCreate before initAll runs; the toasts and the handler callbacks use it as
     * their Context.
     */
    private Context activityContext;

    private IconEditText phoneNumberEdit;
    private IconEditText verifyCodeEdit;
    private TextView acquireCodeView;
    private TextView termsView;
    private TextView confirmView;
    /**
     * Built lazily on the first successful code result and reused after that; onDestroy cancels it
     * if it exists.
     */
    private TextCountDownTimer countDownTimer = null;

    /**
     * 手机号码格式验证
     */
    private boolean checkPhoneNumber(final String phoneNumber) {
        // The empty check runs first so an empty field gets its own message instead of the format
        // message; on either failure a toast is shown and false is returned, and callers simply
        // return.
        if (CollectionUtils.isEmptyString(phoneNumber)) {
            ToastUtil.showShortWithContext(activityContext, "手机号不能为空");
            return false;
        }

        if (!PhoneFormatUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showShortWithContext(activityContext, "请输入合法的手机号");
            return false;
        }

        return true;
    }

    /**
     * 请求获取验证码
     */
    private void requestVerifyCode() {
        final String phoneNumber = this.phoneNumberEdit.getText().toString();

        if (!this.checkPhoneNumber(phoneNumber)) return;

        // Nothing is returned here; the send result comes back to callbackHandler as message 4623.
        DisplayUtils.hideKeyboard(this.verifyCodeEdit);
        AccountModule.getInstance().sendFreeCdnVerifyCode(phoneNumber);
    }

    /**
     * 初始化所有对象
     */
    private void initAll() {
        // findViews must run before setupTermsText, applyNightTheme and bindListeners, because
        // those dereference the fields it assigns.
        this.initTitleBar();
        this.findViews();
        this.setupTermsText();
        this.applyNightTheme();
        this.bindListeners();
    }

    /**
     * 设置下方条款说明文字
     */
    private void setupTermsText() {
        this.termsView.setText(UserDataManager.getInstance().getKingCardToggle().toolTip);

        // The acquire view's width is known only after layout, so the padding is set on the first
        // global layout. The right padding equals that width plus 6 dp, e.g. a 120 px width at
        // density 2 gives 120 + 12 = 132 px.
        this.acquireCodeView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = FreeCdnActivationActivity.this.acquireCodeView.getWidth();
                        int margin = DisplayUtils.dipToPx(FreeCdnActivationActivity.this.activityContext, 6);
                        FreeCdnActivationActivity.this.verifyCodeEdit.setBasePadding(0, 0, width + margin, 0);

                        // Removing the listener after the first pass means the padding is set once
                        // rather than on every layout.
                        FreeCdnActivationActivity.this.acquireCodeView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * 事件绑定
     */
    private void bindListeners() {
        // One watcher is shared by both fields and recomputes both clear icons whenever either
        // field changes; each icon is visible only while its own field is non-empty.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String phoneStr = FreeCdnActivationActivity.this.phoneNumberEdit.getText().toString();
                final String verifyStr = FreeCdnActivationActivity.this.verifyCodeEdit.getText().toString();

                FreeCdnActivationActivity.this.phoneNumberEdit
                        .setRightIconVisible(!CollectionUtils.isEmptyString(phoneStr));
                FreeCdnActivationActivity.this.verifyCodeEdit
                        .setRightIconVisible(!CollectionUtils.isEmptyString(verifyStr));
            }
        };

        this.phoneNumberEdit.addTextChangedListener(textWatcher);
        this.verifyCodeEdit.addTextChangedListener(textWatcher);

        this.phoneNumberEdit.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides this clear icon again.
                FreeCdnActivationActivity.this.phoneNumberEdit.setText("");
                FreeCdnActivationActivity.this.phoneNumberEdit.requestFocus();
            }
        });

        this.verifyCodeEdit.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCdnActivationActivity.this.verifyCodeEdit.setText("");
                FreeCdnActivationActivity.this.verifyCodeEdit.requestFocus();
            }
        });

        this.acquireCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCdnActivationActivity.this.requestVerifyCode();
            }
        });

        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeCdnActivationActivity.this.submitActivation();
            }
        });
    }

    /**
     * 顶部工具条初始化
     */
    private void initTitleBar() {
        this.setBackTitle("免流激活");
        // The base class's message and dm layouts are hidden so that only the back title shows.
        this.msgLayout.setVisibility(View.GONE);
        this.dmLayout.setVisibility(View.GONE);
    }

    private void findViews() {
        this.phoneNumberEdit = (IconEditText) this.findViewById(R.id.edt_phone_number);
        this.verifyCodeEdit = (IconEditText) this.findViewById(R.id.edt_verify_code);
        this.acquireCodeView = (TextView) this.findViewById(R.id.tv_acquire_verify_code);
        this.termsView = (TextView) this.findViewById(R.id.tv_activate_terms);
        this.confirmView = (TextView) this.findViewById(R.id.tv_confirm);
    }

    /**
     * 提交激活申请
     */
    private void submitActivation() {
        final String phoneNumber = this.phoneNumberEdit.getText().toString();
        // The phone is checked before the code, so at most one toast appears per click and phone
        // errors take priority.
        if (!this.checkPhoneNumber(phoneNumber)) return;

        final String verifyCode = this.verifyCodeEdit.getText().toString();
        if (CollectionUtils.isEmptyString(verifyCode)) {
            ToastUtil.showShortWithContext(this.activityContext, "验证码不能为空");
            return;
        }

        DisplayUtils.hideKeyboard(this.verifyCodeEdit);
        // The outcome comes back to callbackHandler as message 4624.
        AccountModule.getInstance().activateFreeCdn(phoneNumber, verifyCode);
    }

    // 非日间模式时使用夜间图标与输入框背景
    private void applyNightTheme() {
        // Day mode keeps the layout's default icons and backgrounds; only non-day modes replace
        // them.
        if (ThemeUtils.isDayMode()) return;

        this.phoneNumberEdit.setRightIconRes(R.drawable.ic_login_clear_night);
        this.verifyCodeEdit.setRightIconRes(R.drawable.ic_login_clear_night);
        this.phoneNumberEdit.setBackgroundResource(R.drawable.sl_login_input_night);
        this.verifyCodeEdit.setBackgroundResource(R.drawable.sl_login_input_night);
    }

    /**
     * Methods are bound to message ids through the MessageHandler annotation. The handler receives
     * messages only between add in onCreate and remove in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4623)
        public void onRecvVerifyCode(@Nullable final VCodeResult vCodeResult) {
            // A null result, a failed request or a failed send all take this branch. The server
            // msg is shown when it is non-empty; otherwise the fixed retry text is shown.
            if (vCodeResult == null || !vCodeResult.isSucc() || !vCodeResult.sendSucceed()) {
                final String errorMessage = vCodeResult != null && CollectionUtils.isNotEmptyString(vCodeResult.msg) ?
                        vCodeResult.msg : "获取验证码失败，请重试！";
                ToastUtil.showShortWithContext(activityContext, errorMessage);
                return;
            }

            // The timer is created once, using the first result's countTime, so countTime values
            // from later results are ignored. A countTime of 0 falls back to 41000.
            if (countDownTimer == null) {
                // 未返回倒计时时长时使用默认值
                final int duration = vCodeResult.countTime == 0 ?
                        41000 : vCodeResult.countTime;
                countDownTimer = new TextCountDownTimer(duration, acquireCodeView, R.string.getVcode);
            }

            // The same timer instance is started again on every later successful send.
            countDownTimer.start();
        }

        @EventNotifyCenter.MessageHandler(message = 4624)
        public void onRecvFreeCdnActivate(@Nullable final FreeCdnActivate activateResult) {
            // A null result is treated as a failure and goes to the else branch.
            if (activateResult != null && activateResult.isSucc()) {
                final String succMsg = CollectionUtils.isNotEmptyString(activateResult.msg) ?
                        activateResult.msg : "激活成功";
                ToastUtil.showShortWithContext(activityContext, succMsg);

                // Navigation happens only when freeSign is non-empty; a success without a sign
                // shows the toast and stays on this screen.
                if (CollectionUtils.isNotEmptyString(activateResult.freeSign)) {
                    // The waiting games are cleared and installed apps refreshed around storing
                    // the new token.
                    SmartDownloadHandler.getInstance().clearWaitingGames();
                    UserDataManager.getInstance().setCdnToken(activateResult.freeSign);
                    DownloadCountsManager.getInstance().refreshInstalledApps();

                    Navigator.openHomeTab(activityContext, 0, true);
                }
            } else {
                final String errorMessage = activateResult != null && CollectionUtils.isNotEmptyString(activateResult.msg) ?
                        activateResult.msg : "激活失败，请重试！";
                ToastUtil.showShortWithContext(activityContext, errorMessage);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_free_cdn_activation);
        this.activityContext = this;

        // The handler is registered before any click can send a request, so no result can arrive
        // unhandled.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        this.initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(this.callbackHandler);
        // Cancelling stops the timer from updating acquireCodeView after the activity is
        // destroyed.
        if (this.countDownTimer != null) this.countDownTimer.cancel();
    }
}
