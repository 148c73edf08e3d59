/*
 * Handles the QQ login reply for the unbinding screen. It pulls the access token, expiry and
 * openid from the JSON and stores them on the activity's Tencent instance, then asks the account
 * module to unbind QQ. If any of the three is missing or empty, it shows a retry toast instead.
 */
package com.welvavan.ui.profile.safecenter;

import android.text.TextUtils;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.module.account.AccountModule;

import org.json.JSONObject;

class QqAuthListener extends UnbindingQQWechatActivity.BaseUiListener {

    final UnbindingQQWechatActivity activity;

    QqAuthListener(UnbindingQQWechatActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    protected void handleAuthJson(JSONObject jsonResponse) {
        String open = null;
        String access_token = null;
        String expires_in = null;
        // getString throws on a missing key, so reading stops there and the later fields stay
        // null. The emptiness check below then routes to the failure toast.
        try {
            access_token = jsonResponse.getString("access_token");
            expires_in = jsonResponse.getString("expires_in");
            open = jsonResponse.getString("openid");
        } catch (Exception e) {
            Logger.error("UnbindingQQActivity", e.toString());
        }

        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in)
                && !TextUtils.isEmpty(open)) {
            activity.tencentApi.setAccessToken(access_token, expires_in);
            activity.tencentApi.setOpenId(open);
            activity.activity.setLoadingVisible(true);
            // The activity's requestTag goes with the request so that its message-4106 handler
            // picks out this result.
            AccountModule.getInstance().unbindQq(activity.requestTag, open, access_token);
        } else {
            Navigator.showToastInfo(activity.activity, "QQ验证失败。请重试。");
        }
    }
}
