/*
 * Receives callbacks from the WeChat SDK. Both onCreate and onNewIntent hand the incoming intent
 * to WeChatShareApi, which dispatches to onReq or onResp on this handler. onResp looks up the
 * share request stored in WeChatShareApi, posts the SDK response through EventNotifyCenter
 * according to that request's type, and then finishes the activity whatever the outcome.
 */
package com.welvavan.gametools.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends FixSystemBugActivity implements IWXAPIEventHandler {
    private WeChatShareApi wechatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wechatManager = WeChatShareApi.getInstance();
        wechatManager.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        wechatManager.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatShareApi.ShareRequest request = WeChatShareApi.getInstance().getShareParams();
        if (request != null) {
            // Type 2 is posted with code 257 on the current thread. Type 1 is posted with code 258
            // on the UI thread, together with the request. Any other type, or no stored request,
            // posts nothing.
            if (request.getRequestType() == 2) {
                EventNotifyCenter.notifyEvent(WXEventCode.class, 257, resp);
            } else if (request.getRequestType() == 1) {
                EventNotifyCenter.notifyEventUiThread(WXEventCode.class, 258, request, resp);
            }
        }
        finish();
    }
}
