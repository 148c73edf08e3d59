/*
 * Binds a QQ or WeChat account to the current user, chosen by the PARAM_VERIFICATION_ORDER extra:
 * 14 selects WeChat, 13 selects QQ, and any other value closes the screen. For QQ, the Tencent SDK
 * login result comes back through onActivityResult into uiListener, which sends the token and
 * openid to AccountModule.bindQq. For WeChat, showServiceError sends an auth request through
 * WeChatShareApi. WechatAuthHandler then turns the auth response (message 257) into a token
 * request and the token result (513) into bindWechat. Bind results for both channels reach
 * BindingResultHandler, which filters them by requestTag, and end in onBindResult.
 */
package com.welvavan.ui.profile.safecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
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
import com.welvavan.widget.HtImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 绑定qq,微信页面
 */
public class BindingQQWechatActivity extends HTBaseActivity {

    private static final String LOG_TAG = "BindingQQActivity";

    /**
     * Set to this in initSessionAndHandlers; the QQ listeners use it for the loading indicator and
     * toasts.
     */
    BindingQQWechatActivity activity;

    private BindingResultHandler bindingHandler;
    private CallbackHandler wechatHandler;

    /**
     * 13 selects QQ and 14 WeChat; it is read from the intent with a default of 0.
     */
    private int bindingType;

    /**
     * Tag for the bind requests only; WeChat auth and token events carry no tag, so
     * WechatAuthHandler cannot filter on it.
     */
    final String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * Created on the first QQ login and reused for later attempts.
     */
    public Tencent tencent;

    private TextView tipText;
    private HtImageView displayImage;

    private String appId = "YOUR_QQ_APP_ID";

    /**
     * Any value other than 14 takes the QQ path.
     */
    final void onConfirmClick() {
        if (bindingType == 14) {
            showServiceError(); // 微信
        } else {
            loginQq(); // qq
        }
    }

    /**
     * Shared by QQ and WeChat results, each passing its own default text; on success it broadcasts
     * 4101 on StatusCodes and closes, and on failure the screen stays open for another try.
     */
    private void onBindResult(boolean success, SimpleBaseInfo info, String defaultMsg) {
        setLoadingVisible(false);
        if (success) {
            ToastUtil.showShort(CollectionUtils.isEmptyString(info.msg) ? defaultMsg : info.msg);

            EventNotifyCenter.notifyEvent(StatusCodes.class, 4101);

            finish();
        } else {
            ToastUtil.showShort(
                    info == null || CollectionUtils.isEmptyString(info.msg) ? "绑定失败，请重试" : info.msg);
        }
    }

    /**
     * Handles message 513: on success the openid, access token and unionid go to bindWechat, and
     * loading stays on until the bind result arrives; on failure loading is cleared here.
     */
    private void onWxAccessToken(boolean succ, String msg, WXTokenInfo info) {
        if (succ) {
            AccountModule.getInstance().bindWechat(requestTag, info.getOpenId(), info.getAccessToken(), info.getUnionId());
        } else {
            setLoadingVisible(false);
            ToastUtil.showShort(msg);
        }
    }

    /**
     * Handles message 257: the cast assumes the event carries a WeChat auth response; errCode 0
     * exchanges resp.code for a token, and any other code shows errStr.
     */
    private void onWxAuthResp(BaseResp baseResp) {
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        if (resp.errCode == 0) {
                setLoadingVisible(true);
                WXModule.requestWXToken(resp.code);
        } else {
            ToastUtil.showShort(resp.errStr);
        }
    }

    /**
     * initSessionAndHandlers must run first because setupTitleBar and setupTipAndImage read
     * bindingType, and findViews must run before setupTipAndImage writes to the views.
     */
    private void initAll() {
        initSessionAndHandlers();
        setupTitleBar();
        findViews();
        setConfirmListener();
        setupTipAndImage();
    }

    private void setConfirmListener() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });
    }

    private void initSessionAndHandlers() {
        activity = this;
        bindingHandler = new BindingResultHandler(this);
        wechatHandler = new WechatAuthHandler(this);
        EventNotifyCenter.add(StatusCodes.class, bindingHandler);
        EventNotifyCenter.add(WXEventCode.class, wechatHandler);

        // getIntExtra returns 0 when the extra is absent, which setupTipAndImage treats as
        // unsupported.
        bindingType = getIntent().getIntExtra("PARAM_VERIFICATION_ORDER", 0);
    }

    private void setupTitleBar(){
        if (bindingType == 14) {
            setBackTitle("绑定微信");
        } else {
            setBackTitle("绑定QQ");
        }

        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    /**
     * The only place that rejects a bindingType other than 13 or 14.
     */
    private void setupTipAndImage() {
        if (bindingType == 14) {
            tipText.setText(getString(R.string.binding_wechat_tip));
            displayImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_binding_wechat_display));
        } else if (bindingType == 13) {
            tipText.setText(getString(R.string.binding_qq_tip));
            displayImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_binding_qq_display));
        } else {
            ToastUtil.showShortWithContext(activity, "不支持该操作");
            finish();
        }
    }

    private void findViews(){
        tipText = (TextView) findViewById(R.id.tv_binding_qq_wechat_tip);
        displayImage = (HtImageView) findViewById(R.id.iv_display);
    }

    /**
     * Logs out any valid SDK session first, so a fresh login runs and returns new tokens; loading
     * is cleared again by the BaseUiListener callbacks.
     */
    private void loginQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, AppContext.getInstance().getContext());
        }

        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }

        activity.setLoadingVisible(true);
        tencent.login(this, "all", uiListener);
    }

    /**
     * Receives QQ login results; access_token, expires_in and openid must all be non-empty or a
     * failure toast is shown. getString throws when a key is missing; the exception is caught and
     * logged, and the fields not yet read stay null.
     */
    IUiListener uiListener = new BaseUiListener() {
        @Override
        protected void onJsonComplete(JSONObject json) {
            String accessToken = null;
            String expiresIn = null;
            String openId = null;
            try {
                accessToken = json.getString("access_token");
                expiresIn = json.getString("expires_in");
                openId = json.getString("openid");
            } catch (Exception e) {
                Logger.error(LOG_TAG, e.toString());
            }
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                // Stores the token and openid on the Tencent instance before the bind request is
                // sent.
                tencent.setAccessToken(accessToken, expiresIn);
                tencent.setOpenId(openId);
                activity.setLoadingVisible(true);
                AccountModule.getInstance().bindQq(requestTag, openId, accessToken);
            } else {
                Navigator.showToastInfo(activity, "QQ验证失败。请重试。");
            }
        }
    };

    /**
     * onComplete, onError and onCancel each clear loading; onComplete rejects a null or empty JSON
     * response and passes any other to onJsonComplete, which uiListener overrides.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            activity.setLoadingVisible(false);
            if (null == response) {
                ToastUtil.showShort("QQ验证失败，请重试。");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtil.showShort("QQ验证失败，请重试。");
                return;
            }
            onJsonComplete((JSONObject) response);
        }

        protected void onJsonComplete(JSONObject json) {
        }

        @Override
        public void onError(UiError e) {
                Logger.error(LOG_TAG, "BaseUiListener onError " + e.errorMessage);
            activity.setLoadingVisible(false);
        }

        @Override
        public void onCancel() {
            activity.setLoadingVisible(false);
        }

        @Override
        public void onWarning(int wording) {
        }
    }

    /**
     * Sends a WeChat auth request; a nonzero return code is turned into a toast text by
     * WeChatShareApi, and on zero the flow continues in WechatAuthHandler.
     */
    private void showServiceError() {
        int code = WeChatShareApi.getInstance().sendAuthRequest();
        if (code != 0) {
            ToastUtil.showShort(WeChatShareApi.getInstance().getErrorMessage(code));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只把QQ SDK的请求结果交给 uiListener
        if (requestCode != 11101 && requestCode != 10102) {
            return;
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_qq_wechat);
        initAll();
    }

    /**
     * Unregisters both handlers so bind and WeChat events are no longer delivered to this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(bindingHandler);
        EventNotifyCenter.remove(wechatHandler);
    }

    /**
     * Holds only a weak reference to the activity and drops bind results whose tag is not its
     * requestTag; 4105 passes the QQ success text and 4108 the WeChat one.
     */
    private static class BindingResultHandler extends CallbackHandler {

        private WeakReference<BindingQQWechatActivity> activityRef;

        private BindingResultHandler(BindingQQWechatActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4105)
        public void onRecvBindingQqResult(String tag, boolean succ, SimpleBaseInfo info) {
            if (activityRef.get() == null || !activityRef.get().requestTag.equals(tag)) {
                return;
            }

            activityRef.get().onBindResult(succ, info, "绑定QQ成功");
        }

        @EventNotifyCenter.MessageHandler(message = 4108)
        public void onRecvBindingWechatResult(String tag, boolean succ, SimpleBaseInfo info) {
            if (activityRef.get() == null || !activityRef.get().requestTag.equals(tag)) {
                return;
            }

            activityRef.get().onBindResult(succ, info, "绑定微信成功");
        }
    }

    /**
     * Checks only that the activity is still alive before passing events on; these events are not
     * filtered by tag.
     */
    private static class WechatAuthHandler extends CallbackHandler {
        private WeakReference<BindingQQWechatActivity> activityRef;

        private WechatAuthHandler(BindingQQWechatActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onWXLoginAuth(BaseResp resp) {
            if (activityRef.get() == null) {
                return;
            }

            activityRef.get().onWxAuthResp(resp);
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onWXAccessToken(boolean succ, String msg, WXTokenInfo info) {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onWxAccessToken(succ, msg, info);
        }
    }
}
