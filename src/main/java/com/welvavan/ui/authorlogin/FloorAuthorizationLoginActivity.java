/*
 * Handles an authorization-login request that another app starts through a data URI. It reads the
 * caller's numeric appid and, if the privacy terms are not agreed, replies at once with code 1005.
 * Otherwise it requests an auth code right away for a logged-in user, or opens the login page and
 * makes the request once that page returns. The server result arrives as event 4635. sendResult
 * delivers it to the caller as a JSON extra on an intent whose URI scheme is built from the appid,
 * then finishes. Without a data URI, the activity only opens home if it has not been launched yet,
 * then closes.
 */
package com.welvavan.ui.authorlogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.SpecialModuleRequests;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.utils.AppSettings;

public class FloorAuthorizationLoginActivity extends FixSystemBugActivity {
    // 拉起登录页面的请请求码
    public static final int REQUEST_LOGIN = 1101;

    // 对方应用的的appId, 用来标志唯一应用
    private int appId;

    @SuppressLint("HandlerLeak")
    private CallbackHandler loginCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4635)
        public void onRecvAuthLogin(HlxAuthLoginResp respInfo) {
            if (respInfo == null) {
                respInfo = new HlxAuthLoginResp();
                respInfo.errCode = 1003;
                respInfo.errMsg = "授权失败，请重试";
            }
            sendResult(respInfo);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(StatusCodes.class, loginCallback);
        setContentView(R.layout.activity_floor_authorization_login);
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            try {
                // If appid is missing or not a number, parseInt throws, appId stays 0 and the
                // reply scheme becomes hlxauth0.
                appId = Integer.parseInt(intent.getData().getQueryParameter("appid"));
            } catch (NumberFormatException e) {

            }
            if (!AppSettings.getInstance().isPrivacyAgreed()) {
                HlxAuthLoginResp resp = new HlxAuthLoginResp();
                resp.errCode = 1005; // 未同意隐私政策
                String name = getResources().getString(R.string.app_name);
                resp.errMsg = "未同意" + name + "隐私政策,请重启" + name;
                sendResult(resp);
                this.finish();
                return;
            }

            if (SessionManager.getInstance().isLoggedIn()) {
                SpecialModuleRequests.requestHlxAuthLogin(appId);
            } else {
                Navigator.openLoginForResult(this, REQUEST_LOGIN);
            }
            // Returns without finishing, so the activity stays alive to receive the event or the
            // login result.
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
        EventNotifyCenter.remove(loginCallback);
    }

    private HlxAuthLoginResp createCancelResp() {
        HlxAuthLoginResp resp = new HlxAuthLoginResp();
        resp.errCode = 1004;
        resp.errMsg = "授权取消";
        return resp;
    }

    private void sendResult(@NonNull HlxAuthLoginResp resp) {
        try {
            // The appId picks the target app through the scheme; for example, 123 gives scheme
            // hlxauth123 with query appid=123.
            Uri uri = Uri.parse("hlxauth" + appId + "://www.welvavan.com?appid=" + appId);
            Intent intent = new Intent();
            intent.setData(uri);
            intent.putExtra("hlxAuthResp", Json.toJson(resp));
            startActivity(intent);
        } catch (Exception e) {
            // 调起后，应用不存在

        }
        // Finishes whether or not any app received the intent.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user still has no session after the login page, the caller gets a 1004 cancel
        // instead of waiting.
        if (requestCode == REQUEST_LOGIN) {
            // 登录页面返回
            if (SessionManager.getInstance().isLoggedIn()) {
                SpecialModuleRequests.requestHlxAuthLogin(appId);
            } else {
                sendResult(createCancelResp());
            }
        }
    }
}
