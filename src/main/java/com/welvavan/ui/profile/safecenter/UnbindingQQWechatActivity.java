/*
 * Removes a QQ or WeChat link from the account; bindType selects which one, 2 for QQ and 3 for
 * WeChat. Confirming starts a third-party login. On the QQ path, the Tencent result reaches
 * qqListener, which sends the token to AccountModule.unbindQq. On the WeChat path, the auth and
 * token replies arrive as messages 257 and 513 on WechatAuthHandler, and the token goes to
 * unbindWechat. The unbind result comes back as message 4106 or 4109, matched by requestTag, and
 * handleBindingResult shows it. Both handlers are registered in initData and removed in onDestroy.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.module.weixin.WXModule;
import com.welvavan.module.weixin.WXTokenInfo;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 解绑QQ或微信的操作界面
 */
public class UnbindingQQWechatActivity extends HTBaseActivity {

    private static final String LOG_TAG = "UnbindingQQActivity";

    public static final String EXTRA_BINDING_PHONE = "PARAM_BINDING_PHONE";
    public static final String EXTRA_BINDING_EMAIL = "PARAM_BINDING_EMAIL";

    /**
     * Points to this same instance once initData has run. BaseUiListener and QqAuthListener read
     * it, so their callbacks rely on onCreate having run initData.
     */
    UnbindingQQWechatActivity activity;

    private ImageView welvavanImage;
    private ImageView qqWechatImage;
    private TextView tipText;
    private TextView otherOptionButton;
    private TextView confirmButton;

    private String bindingPhone;
    private String bindingEmail;

    /**
     * Package-visible so QqAuthListener can pass it to unbindQq. The result handlers act only on
     * replies that carry this tag.
     */
    final String requestTag = String.valueOf(System.currentTimeMillis());
    private BindingResultHandler bindingHandler;
    private CallbackHandler wxAuthHandler;
    /**
     * 2 means QQ and 3 means WeChat. setupTitleBar, onConfirmClick and onOtherOptionClick treat
     * any value other than 2 as WeChat, while updateBindingUi closes the screen for anything but 2
     * or 3.
     */
    private int bindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unbinding_qq_wechat);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(bindingHandler);
        EventNotifyCenter.remove(wxAuthHandler);

    }

    private void setupViews() {
        // initData must come first because setupTitleBar reads bindType. findViews must come
        // before bindListeners and updateBindingUi, which use the views.
        initData();
        setupTitleBar();
        findViews();
        bindListeners();
        updateBindingUi();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new BindClickListener(this));
        otherOptionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOtherOptionClick();
            }
        });
    }

    private void initData() {
        activity = this;
        bindingHandler = new BindingResultHandler(this);
        wxAuthHandler = new WechatAuthHandler(this);
        EventNotifyCenter.add(StatusCodes.class, bindingHandler);
        EventNotifyCenter.add(WXEventCode.class, wxAuthHandler);

        Bundle extras = getIntent().getExtras();
        bindingPhone = extras.getString(EXTRA_BINDING_PHONE);
        bindingEmail = extras.getString(EXTRA_BINDING_EMAIL);
        // Read from the verification-order extra; a missing key gives 0 from Bundle.getInt, which
        // updateBindingUi rejects.
        bindType = extras.getInt("PARAM_VERIFICATION_ORDER");
    }

    private void setupTitleBar() {
        if (bindType == 2) {
            setBackTitle("解绑QQ");
        } else {
            setBackTitle("解绑微信");
        }
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void updateBindingUi() {
        if (Navigator.isHuatiBuild()) {
            welvavanImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbinding_floor));
        } else {
            welvavanImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbinding_welvavan));
        }

        if (this.bindType == 2) {
            tipText.setText(getString(R.string.unbinding_qq_tip));
            otherOptionButton.setText(getString(R.string.unbinding_qq_other_option));
            qqWechatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbinding_qq));
        } else if (this.bindType == 3) {
            tipText.setText(getString(R.string.unbinding_wechat_tip));
            otherOptionButton.setText(getString(R.string.unbinding_wechat_other_option));
            qqWechatImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_unbinding_wechat));
        } else {
            // current binding type not support
            ToastUtil.showShortWithContext(this.activity, "不支持该操作");
            // For an unsupported type the handlers are already registered; finishing leads to
            // onDestroy, which removes them.
            finish();
        }
    }

    private void findViews() {
        welvavanImage = (ImageView) findViewById(R.id.iv_unbinding_welvavan);
        qqWechatImage = (ImageView) findViewById(R.id.iv_unbinding_qq_wechat);
        tipText = (TextView) findViewById(R.id.tv_unbinding_qq_wechat_tip);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_unbinding);
        otherOptionButton = (TextView) findViewById(R.id.tv_unbinding_qq_wechat_other_option);
    }

    /**
     * Hides the loading indicator left up by the QQ or WeChat flow. On success, a non-empty server
     * message replaces actionToast, message 4101 is broadcast and the screen closes. On failure,
     * the server message, if any, replaces the default text and the screen stays open for a retry.
     */
    private void handleBindingResult(boolean isSuccess, SimpleBaseInfo info, String actionToast) {
        setLoadingVisible(false);
        if (isSuccess) {
            String showMsg = actionToast;
            if (!CollectionUtils.isEmptyString(info.msg)) {
                showMsg = info.msg;
            }
            ToastUtil.showShort(showMsg);

            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);
            finish();
        } else {
            String show = "解绑失败，请重试";
            if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                show = info.msg;
            }
            ToastUtil.showShort(show);
        }
    }

    private static class BindingResultHandler extends CallbackHandler {

        private WeakReference<UnbindingQQWechatActivity> activityRef;

        private BindingResultHandler(UnbindingQQWechatActivity host) {
            activityRef = new WeakReference<UnbindingQQWechatActivity>(host);
        }

        @EventNotifyCenter.MessageHandler(message = 4106)
        public void onRecvBindingQqResult(String request, boolean isOk, SimpleBaseInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().requestTag.equals(request)) {
                activityRef.get().handleBindingResult(isOk, info, "解绑QQ成功");
            }
        }

        /**
         * Messages 4102 and 4103 close the screen whatever their tag or outcome, unlike 4106 and
         * 4109.
         */
        @EventNotifyCenter.MessageHandler(message = 4102)
        public void onRecvUnbindingQqByVerification(String request, boolean isOk, SimpleBaseInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().finish();
        }

        @EventNotifyCenter.MessageHandler(message = 4103)
        public void onRecvUnbindingWechatByVerification(String request, boolean isOk, SimpleBaseInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().finish();
        }

        @EventNotifyCenter.MessageHandler(message = 4109)
        public void onRecvBindingWechatResult(String request, boolean isOk, SimpleBaseInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            if (activityRef.get().requestTag.equals(request)) {
                activityRef.get().handleBindingResult(isOk, info, "解绑微信成功");
            }
        }
    }

    // region QQ解绑回调
    public Tencent tencentApi;
    private String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Built during field initialization with this as the enclosing instance, so it exists before
     * onCreate. The same listener is used by startQqLogin and when routing results in
     * onActivityResult.
     */
    IUiListener qqListener = new QqAuthListener(this);

    /**
     * Creates the Tencent instance once and reuses it. A valid session is logged out first so the
     * login must authorize again and the callback carries a new token. The loading indicator shown
     * here is hidden by BaseUiListener's callbacks.
     */
    private void startQqLogin() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance(qqAppId, AppContext.getInstance().getAppContext());
        }

        if (tencentApi.isSessionValid()) {
            tencentApi.logout(this);
        }
        activity.setLoadingVisible(true);
        tencentApi.login(this, "all", qqListener);
    }

    /**
     * Every outcome hides the loading indicator. onComplete rejects null and empty JSON replies
     * with a retry toast and passes the rest to handleAuthJson, which stays empty here and is
     * overridden by QqAuthListener.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            activity.setLoadingVisible(false);

            if (response == null) {
                ToastUtil.showShort("QQ验证失败，请重试。");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty object {} has length 0 and is rejected here, before any field lookup.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                ToastUtil.showShort("QQ验证失败，请重试。");
                return;
            }
            handleAuthJson((JSONObject) response);
        }

        /**
         * 处理验证返回到Json 子类可重写
         * 
         * @param jsonResponse
         */
        protected void handleAuthJson(JSONObject jsonResponse) {

        }

        @Override
        public void onError(UiError uiError) {
            Logger.error(LOG_TAG, "BaseUiListener onError " + uiError.errorMessage);
            activity.setLoadingVisible(false);
        }

        @Override
        public void onCancel() {
            activity.setLoadingVisible(false);
        }

        @Override
        public void onWarning(int i) {

        }
    }

    // region 解绑微信回调
    private void handleWxToken(boolean isSuccess, String message, WXTokenInfo tokenInfoLocal) {
        // On success, the openid, access token and unionid go to unbindWechat with requestTag, and
        // the loading indicator stays up until message 4109 arrives. On failure it is hidden and
        // the message from the token step is shown.
        if (isSuccess) {
            AccountModule.getInstance().unbindWechat(requestTag, tokenInfoLocal.getOpenId(), tokenInfoLocal.getAccessToken(),
                    tokenInfoLocal.getUnionId());
        } else {
            setLoadingVisible(false);
            ToastUtil.showShort(message);
        }
    }

    private void handleWxAuthResp(BaseResp baseResp) {
        // The reply is cast to SendAuth.Resp. On ERR_OK the auth code is passed to
        // WXModule.requestWXToken, and its result arrives as message 513. Any other code shows
        // errStr; no loading indicator was shown on that path, so none needs hiding.
        SendAuth.Resp login = (SendAuth.Resp) baseResp;
        if (login.errCode == BaseResp.ErrCode.ERR_OK) {
            setLoadingVisible(true);
            WXModule.requestWXToken(login.code);
        } else {
            ToastUtil.showShort(login.errStr);
        }
    }

    private static class WechatAuthHandler extends CallbackHandler {

        /**
         * The weak reference keeps a registered handler from holding a closed activity. Each
         * callback returns early once the activity is collected.
         */
        private WeakReference<UnbindingQQWechatActivity> activityRef;

        private WechatAuthHandler(UnbindingQQWechatActivity activity) {
            activityRef = new WeakReference<UnbindingQQWechatActivity>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onWXLoginAuth(BaseResp baseResp) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().handleWxAuthResp(baseResp);
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onWXAccessToken(boolean isSuccess, String message, WXTokenInfo tokenInfoLocal) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().handleWxToken(isSuccess, message, tokenInfoLocal);
        }
    }

    // endregion

    private void onOtherOptionClick() {
        // Opens the alternate verification screen with the stored phone and email and the type
        // code: 2 for QQ, 3 for any other value.
        if (bindType == 2) {
            Navigator.openVerifyAccountOption(activity, "解绑QQ", bindingPhone, bindingEmail, 2);
        } else {
            Navigator.openVerifyAccountOption(activity, "解绑微信", bindingPhone, bindingEmail,
                    3);
        }
    }

    private void showServiceError() {
        // Any non-zero return code from the auth request is turned into a toast through
        // getErrorMessage; zero shows nothing.
        int code = WeChatShareApi.getInstance().sendAuthRequest();
        if (code != 0) {
            ToastUtil.showShort(WeChatShareApi.getInstance().getErrorMessage(code));
        }
    }

    final void onConfirmClick() {
        if (bindType == 2) {
            startQqLogin();
        } else {
            showServiceError();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 11101 and 10102 go to Tencent.onActivityResultData with
        // qqListener, which is how the QQ login result reaches handleAuthJson. Other codes are
        // ignored.
        switch (requestCode) {
        case 11101:
        case 10102:
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            break;
        }
    }
}
