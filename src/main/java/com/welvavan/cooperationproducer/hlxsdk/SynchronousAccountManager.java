/*
 * Links the user's account to an app's authorization code in up to two network steps, asking for
 * confirmation in a dialog when needed. requestPreview sends app_id and code to the preview
 * endpoint, and handlePreview uses the returned matchStatus to report success at once, open a
 * confirmation dialog, or report a failure. Confirming the dialog runs submitSync against the
 * login endpoint, and handleSyncResult stores the returned session and reports success. Outcomes
 * reach the caller only through the AuthCallback given to setListener, which should be set before
 * requestPreview because results arrive asynchronously.
 */
package com.welvavan.cooperationproducer.hlxsdk;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.welvavan.data.SessionInfo;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.game.rebate.RebateAuthPreviewInfo;
import com.welvavan.ui.game.rebate.RebateLoginDialog;
import com.welvavan.ui.thirdparty.ThirdPartyCommandActivity;
import com.welvavan.utils.ToastUtil;

/**
 * @description
 * 同步账号管理：根据预检查返回的匹配状态，直接成功或弹窗确认后登录。
 */
public class SynchronousAccountManager {

    private static final String TAG = "SynchronousAccountManager";

    /**
     * Values of matchStatus in the preview reply: handlePreview maps 0 to immediate success, 1 and
     * 2 to a dialog without the next flag, and 3 to a dialog with it.
     */
    private static final int MATCH_NONE = 0;
    private static final int MATCH_FIRST = 1;
    private static final int MATCH_SECOND = 2;
    private static final int MATCH_CONFIRM = 3;

    private String code;
    private String appId;

    public SynchronousAccountManager(String code, String appId) {
        this.code = code;
        this.appId = appId;
    }

    public interface AuthCallback {
        void success();

        void fail(int scene, String eventInfo);
    }

    /**
     * Scene codes passed to AuthCallback.fail, letting callers tell a cancelled dialog apart from
     * real errors.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_NO_ACTIVITY = 2;
    public static final int ERROR_CANCELLED = 3;
    public static final int ERROR_UNSUPPORTED_STATUS = 4;

    /**
     * Optional; with no listener, notifySuccess and notifyFail do nothing and results are lost.
     */
    private AuthCallback listener;

    private void notifyFail(int scene, String eventInfo) {
        if (null != listener) {
            listener.fail(scene, eventInfo);
        }
    }

    private void notifySuccess() {
        if (null != listener) {
            listener.success();
        }
    }

    /**
     * Returns an activity the dialog can attach to: the one CurrentActivityManager reports, unless
     * it is a ThirdPartyCommandActivity or is finishing or destroyed. In those cases it returns
     * null, and showAuthDialog then fails with ERROR_NO_ACTIVITY.
     */
    private Activity getTopActivity() {
        Activity cur = CurrentActivityManager.getInstance().getActivity();
        if (null != cur && !(cur instanceof ThirdPartyCommandActivity) && !cur.isFinishing() && !cur.isDestroyed()) {
            return cur;
        }
        return null;
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }

    /**
     * A null info means the request failed or returned nothing and is reported as ERROR_NETWORK. A
     * reply that is not successful passes the server's msg on with ERROR_UNSUPPORTED_STATUS.
     */
    private void handlePreview(@Nullable RebateAuthPreviewInfo info) {
        if (null == info) {
            notifyFail(ERROR_NETWORK, "网络异常");
            return;
        }
        if (!info.isSucc()) {
            notifyFail(ERROR_UNSUPPORTED_STATUS, info.msg);
            return;
        }

        switch (info.matchStatus) {
            case MATCH_FIRST:
            case MATCH_SECOND: {
                showAuthDialog(info, false);
            }
            break;
            case MATCH_CONFIRM: {
                showAuthDialog(info, true);
            }
            break;
            case MATCH_NONE: {
                notifySuccess();
            }
            break;
            // For example, matchStatus 5 yields fail(ERROR_UNSUPPORTED_STATUS, ...) with the value
            // in the message, plus an error log.
            default: {
                notifyFail(ERROR_UNSUPPORTED_STATUS, "不支持的matchStatus值 " + info.matchStatus);
                Logger.error(TAG, "unknown matchStatus " + info.matchStatus);
            }
            break;
        }
    }

    /**
     * Loading is cleared first on both paths, so a failed attempt leaves the dialog open and
     * usable for another confirm. On failure only a toast is shown, using the server msg when
     * present and a fixed network message otherwise, as when onFailureImpl passes null. The
     * listener then hears nothing until the user confirms again or dismisses.
     */
    private void handleSyncResult(RebateLoginDialog dialog, SessionInfo info) {
        dialog.setLoading(false);
        if (null != info && info.isSucc()) {
            dialog.dismiss();
            // The login result is recorded before the caller is told to continue.
            // Stored as AccountModule stores a login (session, events 545 and 613).
            com.welvavan.data.SessionManager.getInstance().setSessionInfo(info);
            com.welvavan.data.UserSessionManager.getInstance().setSessionInfo(info);
            com.welvavan.framework.base.notification.EventNotifyCenter.notifyEvent(com.welvavan.module.StatusCodes.class, 545);
            com.welvavan.framework.base.notification.EventNotifyCenter.notifyEvent(com.welvavan.module.StatusCodes.class, 613, info, info.msg);
            // continue work
            notifySuccess();
        } else {
            String tip = null != info && CollectionUtils.isNotEmptyString(info.msg) ? info.msg : "网络出错了！";
            ToastUtil.showShort(tip);
        }
    }

    private void showAuthDialog(RebateAuthPreviewInfo info, boolean next) {
        Activity activity = getTopActivity();
        if (null == activity) {
            Logger.error(TAG, "no activity to show dialog on");
            notifyFail(ERROR_NO_ACTIVITY, "获取当前页Activity=null");
            return;
        }

        // Every dismissal, whether by the user or by handleSyncResult after a successful login,
        // runs the dismiss listener below and reports ERROR_CANCELLED.
        final RebateLoginDialog dialog = new RebateLoginDialog(activity);
        dialog.showUser(info.targetUser, next);
        dialog.setOnConfirmListener(new RebateLoginDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                submitSync(dialog, code, appId);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyFail(ERROR_CANCELLED, "取消同步账号");
            }
        });
        dialog.show();
    }

    /**
     * Puts the dialog into its loading state before the login request. Both the failure path,
     * passed on as null, and the result path go to handleSyncResult on the callback executor.
     */
    private void submitSync(RebateLoginDialog dialog, String code, String appId) {
        dialog.setLoading(true);
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.floorAuthLoginUrl)
                .addParam("app_id", appId)
                .addParam("code", CollectionUtils.trimOrEmpty(code))
                .build(), SessionInfo.class)
                .subscribe(new DataSourceSubscriber<SessionInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SessionInfo> dataSource) {
                SessionInfo info = null;
                handleSyncResult(dialog, info);
            }

            @Override
            protected void onNewResultImpl(DataSource<SessionInfo> dataSource) {
                SessionInfo info = dataSource.getResult();
                handleSyncResult(dialog, info);
            }
        }, ExecutorProvider.callbackExecutor());
    }

    /**
     * Entry point that starts the preview request; a failure is logged with its cause and the URL
     * and then handled as a null reply.
     */
    public void requestPreview() {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.authPreviewUrl)
                .addParam("app_id", appId)
                .addParam("code", CollectionUtils.trimOrEmpty(code))
                .build(), RebateAuthPreviewInfo.class)
                .subscribe(new DataSourceSubscriber<RebateAuthPreviewInfo>() {
            @Override
            protected void onFailureImpl(DataSource<RebateAuthPreviewInfo> dataSource) {
                Logger.warn(TAG, "requestRebateAuthPreview fail " + dataSource.getFailureCause() + ", url = " + ServerUrls.authPreviewUrl);
                RebateAuthPreviewInfo info = null;
                handlePreview(info);
            }

            @Override
            protected void onNewResultImpl(DataSource<RebateAuthPreviewInfo> dataSource) {
                RebateAuthPreviewInfo info = dataSource.getResult();
                handlePreview(info);
            }
        }, ExecutorProvider.callbackExecutor());
    }
}
