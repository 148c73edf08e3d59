/*
 * Quick-login version of the authorization flow. It reads appid and host from the caller's URI,
 * replies with 1005 if privacy terms are not agreed, and initializes app components. A logged-in
 * user's auth code is requested right away. Otherwise, if one-tap login is enabled, it checks the
 * phone-state permission, may show a dialog before requesting it, runs the QuickLoginManager flow
 * and exchanges the token through AccountModule. Any refusal or failure falls back to the regular
 * login page. The login page result, the permission result and the 4620 event can each lead to
 * requestHlxQuickAuthLogin. The 4636 reply is sent back through a hlxquicklogin URI to the same
 * host.
 */
package com.welvavan.ui.authorlogin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.welvavan.AppInitializer;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.manager.QuickLoginManager;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.SpecialModuleRequests;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

public class FloorQuickAuthLoginActivity extends FixSystemBugActivity {

    // 拉起登录页面的请请求码
    public static final int REQUEST_QUICK_LOGIN = 1102;
    private static final int REQUEST_PERMISSION = 1103;
    /**
     * The first entry also serves as the ConfigPref key that records whether the permission dialog
     * was already shown.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
    };


    // 对方应用的的appId, 用来标志唯一应用
    private String appId;
    // 主要是为了区分不同的请求
    private String sessionTag;
    /**
     * Authority of the incoming URI, reused as the authority of the reply URI.
     */
    private String host;

    public FloorQuickAuthLoginActivity() {
        // Class name followed by the current time in milliseconds, so instances created in
        // different milliseconds get different tags.
        sessionTag = this.getClass().getSimpleName() + System.currentTimeMillis();
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4636)
        public void onRecvAuthLogin(HlxQuickAuthLoginResp respInfo) {
            // A null response is replaced with a 1003 failure so the caller always gets a reply.
            if (respInfo == null) {
                respInfo = new HlxQuickAuthLoginResp();
                respInfo.errCode = 1003;
                respInfo.errMsg = "授权失败，请重试";
            }
            sendResult(respInfo);
        }

        @EventNotifyCenter.MessageHandler(message = 4620)
        public void onYDQuickLogin(SessionInfo info, String sessionTag) {
            // The tag is the one passed to requestYDQuickLogin in loginWithAccount. Events
            // carrying any other tag belong to another request and are ignored.
            if (!(FloorQuickAuthLoginActivity.this.sessionTag).equals(sessionTag)) {
                // 请求不是同一次
                return;
            }
            // A failed or missing session falls back to the normal login page, whose result comes
            // back in onActivityResult.
            if (info == null || !info.isSucc()) {
                startLoginPage();
                return;
            }

            SpecialModuleRequests.requestHlxQuickAuthLogin(appId);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setContentView(R.layout.activity_floor_quick_auth_login);
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Kept as the raw string, so a missing appid stays null.
            appId = intent.getData().getQueryParameter("appid");
            host = intent.getData().getHost();
            if (!AppSettings.getInstance().isPrivacyAgreed()) {
                HlxQuickAuthLoginResp resp = new HlxQuickAuthLoginResp();
                resp.errCode = 1005; // 未同意隐私政策
                String name = getResources().getString(R.string.app_name);
                resp.errMsg = "未同意" + name + "隐私政策,请重启" + name;
                sendResult(resp);
                this.finish();
                return;
            }
            // Runs only after consent is confirmed, and before the session check and the login
            // calls.
            AppInitializer.getInstance().init(this);
            if (SessionManager.getInstance().isLoggedIn()) {
                SpecialModuleRequests.requestHlxQuickAuthLogin(appId);
            } else {
                startQuickLogin();
            }
            return;
        }
        if (!HTApplication.isHomeLaunched()) {
            Navigator.openHomeDefaultTab(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private HlxQuickAuthLoginResp createCancelResp() {
        HlxQuickAuthLoginResp resp = new HlxQuickAuthLoginResp();
        resp.errCode = 1004;
        resp.errMsg = "授权取消";
        return resp;
    }

    /**
     * Returns true when a permission is still denied, meaning a request is needed. Below Android
     * 6.0 it returns false, since runtime permissions do not apply there and quick login goes
     * straight ahead.
     */
    private boolean hasPhonePermission() {
        if (!DeviceUtils.isAtLeastAndroid6_0()) {
            return false;
        }
        String[] needed = PermissionUtils.getDeniedPermissions(this, PERMISSIONS);
        return CollectionUtils.arrayCount(needed) > 0;
    }

    private void sendResult(@NonNull HlxQuickAuthLoginResp resp) {
        try {
            Uri uri = new Uri.Builder().scheme("hlxquicklogin").authority(host)
                    .appendQueryParameter("appid", appId).build();
            Intent intent = new Intent();
            intent.setData(uri);
            // the answer goes only to the app that asked for it, when the system names that app
            Uri caller = DeviceUtils.isAtLeastAndroid5_1() ? getReferrer() : null;
            // An android-app referrer carries the caller's package name as its host. Other
            // referrers, or none, leave the intent unrestricted.
            if (caller != null && "android-app".equals(caller.getScheme())) {
                intent.setPackage(caller.getHost());
            }
            intent.putExtra("hlxAuthResp", Json.toJson(resp));
            startActivity(intent);
        } catch (Exception e) {
            // 调起后，应用不存在

        }
        finish();
    }

    /**
     * The dialog appears on the first request, when the pref is unset, or whenever the system says
     * a rationale is due. After a refusal with no rationale expected, it skips straight to the
     * login page.
     */
    private void requestPhonePermission(final String[] permissions) {
        boolean hasBeenDialogShowed = ConfigPref.getInstance().getBoolean(permissions[0], false);
        boolean needRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
        if (needRationale || !hasBeenDialogShowed) {
            String permssionHint = "您需要授予" + getString(R.string.app_name) + "获取" + "读取手机状态"
                    + "权限以使用一键登录功能";
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(this);
            // Not cancelable, so the user must confirm or cancel; the center choice does nothing.
            dialog.setCancelable(false);
            dialog.setMessageText(permssionHint);
            dialog.setLeftText(getString(R.string.confirm));
            dialog.setRightText(getString(R.string.cancel));
            dialog.setLeftTextColor(ThemeUtils.getColor(this, R.attr.textColorDialogTitle));
            dialog.setRightTextColor(ThemeUtils.getColor(this, R.attr.textColorTertiaryNew));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    ActivityCompat.requestPermissions(FloorQuickAuthLoginActivity.this, permissions, REQUEST_PERMISSION);
                    // Marked only after the request is made, so cancelling the dialog shows it
                    // again next time.
                    ConfigPref.getInstance().putBoolean(permissions[0], true);
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                    startLoginPage();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        } else {
            startLoginPage();
        }
    }

    /**
     * Quick login is tried only when the switch is on. A denied permission goes through the
     * request path, while a granted one, or Android below 6.0, logs in directly.
     */
    private void startQuickLogin() {
        //若开关开了，再判断权限
        if (QuickLoginManager.getInstance().isQuickLoginEnabled()) {
            boolean needRequestPhone = hasPhonePermission();
            if (needRequestPhone) {
                String[] deniedPermissions = PermissionUtils.getDeniedPermissions(FloorQuickAuthLoginActivity.this, PERMISSIONS);
                requestPhonePermission(deniedPermissions);
            }else {
                loginWithAccount();
            }
        } else {
            startLoginPage();
        }
    }


    private void startLoginPage() {
        Navigator.openLoginForResult(this, REQUEST_QUICK_LOGIN);
    }

    /**
     * Every callback except success falls back to the login page. Success exchanges the token
     * under sessionTag, and the result returns as event 4620.
     */
    private void loginWithAccount() {
        QuickLoginManager.getInstance().quickLogin(this, new QuickLoginManager.LoginCallback() {
            @Override
            public void onOtherWayLogin(Context context) {
                startLoginPage();
            }

            @Override
            public void onLoginSuccess(String token, String opId) {
                AccountModule.getInstance().requestYDQuickLogin(token, opId, sessionTag);
            }

            @Override
            public void onLoginFailed(Context context, String msg) {
                // The toast is shown only for a non-empty message; the page opens either way.
                if (!CollectionUtils.isEmptyString(msg)) {
                    ToastUtil.showShort(msg);
                }
                startLoginPage();
            }

            @Override
            public void onCloseClick(Context context) {
                startLoginPage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If there is still no session after the login page, the caller gets a 1004 cancel.
        if (requestCode == REQUEST_QUICK_LOGIN) {
            // 登录页面返回
            if (SessionManager.getInstance().isLoggedIn()) {
                SpecialModuleRequests.requestHlxQuickAuthLogin(appId);
            } else {
                sendResult(createCancelResp());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }

        //一键登录授予权限之后
        String[] deniedPermissions = PermissionUtils.getDeniedPermissions(FloorQuickAuthLoginActivity.this, PERMISSIONS);
        if (CollectionUtils.arrayCount(deniedPermissions) == 0) {
            loginWithAccount();
        } else {
            // 权限没有完全授予
            startLoginPage();
        }
    }

}
