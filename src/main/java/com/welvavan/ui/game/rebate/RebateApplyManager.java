/*
 * Runs the rebate application flow as a process-wide singleton: authenticate an auth code, then
 * chain two tagged network requests before opening the rebate web page. startApply stores the
 * caller's activity, extras and gameKey, registers callbackHandler and asks for an agreement.
 * onWebGameCode signs the returned app code and requests an SDK token with it, and onWebSdkToken
 * opens the web page. Every path ends in reset, which unregisters the handler and clears the
 * stored state. The applying flag allows only one flow at a time and makes the handlers ignore
 * stray events.
 */
package com.welvavan.ui.game.rebate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.welvavan.UIHelper;
import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.cooperationproducer.hlxsdk.SynchronousAccountManager;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.manager.RebateManager;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.logger.Logger;
import com.welvavan.ui.game.RebateActivity;
import com.welvavan.ui.game.RebateWebActivity;
import com.welvavan.ui.game.h5.bean.AgreementInfo;
import com.welvavan.ui.game.h5.bean.SdkTokenInfo;
import com.welvavan.utils.ToastUtil;

public class RebateApplyManager {
    private static final String LOG_TAG = "RebateApply";

    /**
     * Holder idiom: the instance is created when getInstance first touches SingletonHolder, and
     * class initialisation makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final RebateApplyManager INSTANCE = new RebateApplyManager();
    }

    public static RebateApplyManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sent with each request and compared in the handlers, so replies tagged for other callers are
     * dropped; it is fixed for the process because the singleton is built once.
     */
    private final String requestTag = "RebateApply" + System.currentTimeMillis();

    /**
     * Bound to the main looper so both handlers run on the UI thread and can touch activity,
     * extras and the toasts directly.
     */
    private final CallbackHandler callbackHandler = new CallbackHandler(Looper.getMainLooper()) {
        @EventNotifyCenter.MessageHandler(message = 12886)
        public void onWebGameCode(String tag, long appId, boolean status, AgreementInfo info) {
            // Also rejects late events after reset, because reset clears applying even if the tag
            // still matches.
            if (!isCurrentRequest(tag)) {
                return;
            }

            // First step of the chain: a successful reply with a non-empty app code is signed, and
            // an empty signature is treated as failure rather than sent on.
            if (status && info != null && !CollectionUtils.isEmpty(info.appCode)) {
                info.decryptCode = HlxRequestSign.getInstance().signParams(info.appCode);
                if (CollectionUtils.isEmpty(info.decryptCode)) {
                    showError(info);
                } else {
                    ResourceRequester.getInstance().requestRebateSdkTokenWithChannel(requestTag, appId, info.decryptCode);
                }
            } else {
                showError(info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12889)
        public void onWebSdkToken(String tag, long appId, boolean status, SdkTokenInfo info) {
            if (!isCurrentRequest(tag)) {
                return;
            }

            // Second step: openWebApply runs before reset because it reads activity, gameKey and
            // extras, which reset sets to null.
            if (status && info != null && !CollectionUtils.isEmpty(info.token)) {
                openWebApply(info);
                reset();
            } else {
                showError(info);
            }
        }
    };

    private String gameKey;


    private Activity activity;
    private Bundle extras;
    /**
     * True from startApply until reset, whether the flow succeeds or fails; a second startApply
     * during that window is silently ignored.
     */
    private boolean applying;

    private RebateApplyManager() {
    }

    private boolean isCurrentRequest(String tag) {
        return applying && this.requestTag.equals(tag);
    }

    /**
     * Looks up the foreground activity at callback time because verification finishes
     * asynchronously. The apply URL from RebateManager goes into the gameKey slot of startApply.
     */
    private void openApplyPage(long appId, long auth_version_id) {
        Activity activity = CurrentActivityManager.getInstance().getActivity();
        if (activity != null) {
            startApply(activity, appId, RebateManager.getInstance().getApplyUrl(), RebateWebActivity.createExtras(auth_version_id));
        } else {
            ToastUtil.showShort("当前页Activity对象为空");
        }
    }

    /**
     * An empty code is only logged. Otherwise the account is verified, and failures show their
     * message unless the code is 3.
     */
    public void verifyAndOpenApplyPage(String authCode, final long appId, final long auth_version_id) {
        if (CollectionUtils.isEmpty(authCode)) {
            Logger.error(LOG_TAG, "ignore empty code");
            return;
        }
        // A fresh manager per call, with the listener set before requestPreview so no result is
        // missed.
        SynchronousAccountManager synchronousAccountManager = new SynchronousAccountManager(authCode, String.valueOf(appId));
        synchronousAccountManager.setListener(new SynchronousAccountManager.AuthCallback() {
            @Override
            public void fail(int code, String errorMessage) {
                // 失败
                if (3 != code) {
                    ToastUtil.showShort(errorMessage);
                }
            }
            @Override
            public void success() {
                openApplyPage(appId, auth_version_id);
            }
        });
        synchronousAccountManager.requestPreview();
    }

    /**
     * Same verification as verifyAndOpenApplyPage, but success opens RebateActivity directly and
     * skips the agreement and token requests.
     */
    public void verifyAndOpenRebate(String authCode, final long appId) {
        if (CollectionUtils.isEmpty(authCode)) {
            Logger.error(LOG_TAG, "ignore empty code");
            return;
        }
        SynchronousAccountManager synchronousAccountManager = new SynchronousAccountManager(authCode, String.valueOf(appId));
        synchronousAccountManager.setListener(new SynchronousAccountManager.AuthCallback() {
            @Override
            public void fail(int code, String errorMessage) {
                if (3 != code) {
                    ToastUtil.showShort(errorMessage);
                }
            }

            @Override
            public void success() {
                Activity activity = CurrentActivityManager.getInstance().getActivity();
                if (activity != null) {
                    RebateActivity.start(activity, appId);
                } else {
                    ToastUtil.showShort("当前页Activity对象为空");
                }
            }
        });
        synchronousAccountManager.requestPreview();
    }

    /**
     * The login check comes first and leaves all state untouched, so the user can log in and call
     * again.
     */
    public void startApply(Activity activity, long appId, String gameKey, @Nullable Bundle extras) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            UIHelper.startLogin(activity);
            return;
        }
        if (this.applying) {
            return;
        }
        this.extras = extras;
        this.activity = activity;
        this.applying = true;
        this.gameKey = gameKey;
        // Registered before the request is sent, so the handler is already listening when the
        // reply is posted.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        ResourceRequester.getInstance().requestAgreementWithToken(requestTag, appId);
    }

    /**
     * Resets first so a new attempt can start. It falls back to a generic retry message when info
     * is null or its msg is empty.
     */
    private void showError(BaseInfo info) {
        reset();
        String msg = (info == null || !CollectionUtils.isNotEmpty(info.msg)) ? "打开申请页失败，请重试" : info.msg;
        ToastUtil.showShort(msg);
    }

    private void openWebApply(SdkTokenInfo tokenInfo) {
        //打开h5页面
        RebateWebActivity.start(activity, gameKey, tokenInfo, extras);
    }

    /**
     * Unregisters the handler and drops the activity and extras references so the singleton stops
     * holding them.
     */
    private void reset() {
        EventNotifyCenter.remove(callbackHandler);
        activity = null;
        extras = null;
        applying = false;
        gameKey = null;
    }
}
