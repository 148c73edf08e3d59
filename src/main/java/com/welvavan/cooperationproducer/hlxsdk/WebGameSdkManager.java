/*
 * Opens a web game page for a logged-in user after fetching an authorization code and an SDK token
 * through ResourceRequester. start records the context and game id, registers callbackHandler with
 * EventNotifyCenter and requests the agreement. The 12886 handler signs the returned appCode and
 * requests the token, and the 12889 handler opens the page with that token. Each ending path,
 * success or failure, calls reset, which clears the state and unregisters the handler so the next
 * start can run. handleAuthResponse is a separate entry that first syncs the account through
 * SynchronousAccountManager and then calls start.
 */
package com.welvavan.cooperationproducer.hlxsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.game.h5.bean.AgreementInfo;
import com.welvavan.ui.game.h5.bean.SdkTokenInfo;
import com.welvavan.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登录后获取游戏授权码及sdk token，再打开对应页面
 */
public class WebGameSdkManager {

    private static final long REQUEST_CODE = 300L;

    private Context context;
    private String pendingGameId;
    /**
     * True from start until reset; while it is set, further start calls are ignored.
     */
    private boolean running = false;

    /**
     * Created once with the singleton, so every run uses the same tag. The handlers compare it and
     * REQUEST_CODE to skip replies meant for other requesters on the same message ids.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        // 获取游戏授权码
        @EventNotifyCenter.MessageHandler(message = 12886)
        public void onWebGameCodeCallback(String tag, long requestCode, boolean result, AgreementInfo info) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (REQUEST_CODE != requestCode) {
                return;
            }

            // Proceeds only with a successful reply carrying a non-empty appCode. If signing
            // yields an empty string, the run ends without a toast. Otherwise the token request
            // reuses the same tag and request code, so onWebSdkToken accepts its reply.
            if (result && null != info && !CollectionUtils.isEmptyString(info.appCode)) {
                info.decryptCode = HlxRequestSign.getInstance().signParams(info.appCode);
                if (CollectionUtils.isNotEmptyString(info.decryptCode)) {
                    ResourceRequester.getInstance().requestRebateSdkToken(requestTag, REQUEST_CODE, info.decryptCode, "activity");
                } else {
                    reset();
                }
            } else {
                String tip = null != info && CollectionUtils.isNotEmptyString(info.msg) ? info.msg : "请求失败稍后重试";
                ToastUtil.showShort(tip);
                reset();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12889)
        public void onWebSdkToken(String tag, long requestCode, boolean result, SdkTokenInfo info) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (REQUEST_CODE != requestCode) {
                return;
            }

            if (result && null != info && !CollectionUtils.isEmptyString(info.token)) {
                // reset comes after openWithToken because it nulls the context and game id that
                // the open call reads.
                openWithToken(info.token);
                reset();
            } else {
                String tip = null != info && CollectionUtils.isNotEmptyString(info.msg) ? info.msg : "请求失败稍后重试";
                ToastUtil.showShort(tip);
                reset();
            }
        }
    };

    public static WebGameSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    private WebGameSdkManager() {
    }

    /**
     * Returns null both for empty input and for text that is not a JSON object, so
     * handleAuthResponse quietly does nothing in either case.
     */
    @Nullable
    private JSONObject parseJson(@Nullable String jsonText) {
        if (CollectionUtils.isEmptyString(jsonText)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonText);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }

    private void reset() {
        running = false;
        context = null;
        pendingGameId = null;
        EventNotifyCenter.remove(callbackHandler);
    }

    private void openWithToken(String token) {
        Navigator.openIaaWeb(context, pendingGameId, token);
    }

    /**
     * optString returns empty strings for missing keys. On success the open_url value is passed to
     * start as its gameId, using whatever activity is current at that moment. A cancelled dialog
     * shows no toast; any other failure toasts its message.
     */
    public void handleAuthResponse(String extra) {
        JSONObject json = parseJson(extra);
        if (null == json) {
            return;
        }
        String code = json.optString("code");
        String redirect = json.optString("open_url");
        String appId = json.optString("app_id");
        SynchronousAccountManager manager = new SynchronousAccountManager(code, appId);
        manager.setListener(new SynchronousAccountManager.AuthCallback() {
            @Override
            public void success() {
                // 同步成功了
                Activity current = CurrentActivityManager.getInstance().getActivity();
                if (null != current) {
                    start(current, redirect);
                } else {
                    ToastUtil.showShort("当前页Activity对象为空");
                }
            }

            @Override
            public void fail(int scene, String eventInfo) {
                if (SynchronousAccountManager.ERROR_CANCELLED != scene) {
                    ToastUtil.showShort(eventInfo);
                }
            }
        });
        manager.requestPreview();
    }

    /**
     * The login check runs before the running guard, so a logged-out call only opens login and
     * leaves any run in progress alone. The handler is registered before the request is sent, and
     * the context is kept until reset clears it.
     */
    public void start(@NonNull Context context, @NonNull String gameId) {
        boolean isLogin = SessionManager.getInstance().isLoggedIn();
        if (!isLogin) {
            // 未登录则跳转登录
            Navigator.requireLogin(context);
            return;
        }

        if (running) {
            return;
        }

        // async process
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        this.context = context;
        this.pendingGameId = gameId;
        this.running = true;
        ResourceRequester.getInstance().requestAgreementWithToken(requestTag, REQUEST_CODE);
    }

    private static class SingletonHolder {
        private static final WebGameSdkManager instance = new WebGameSdkManager();
    }
}
