/*
 * Exchanges an OAuth2 authorization code for an access token and refreshes that token by calling
 * the remote token endpoints directly, not through ServerUrls. Each method subscribes a JSON data
 * source parsed into WXTokenInfo on the shared executor and posts the outcome as a UI-thread event
 * under WXEventCode. No caller tag is passed, so every listener of an id receives every reply.
 */
package com.welvavan.module.weixin;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.service.WeChatShareApi;

public final class WXModule
{
    private static final String logTag = "WXModule";

    private WXModule()
    {
    }

    /**
     * 通过授权码获取微信token
     *
     * @param code 微信的授权码
     */
    public static void requestWXToken(String code)
    {
        // Sends appid, secret, the authorization code and grant_type authorization_code as request
        // parameters; the reply is parsed into WXTokenInfo.
        DataSource<WXTokenInfo> source = HttpDataSourceFactory.createJsonDataSource(
                HttpRequest.HttpRequestBuilder.create()
                        .setPath("https://api.weixin.qq.com/sns/oauth2/access_token")
                        .addParameter("appid", WeChatShareApi.APP_ID)
                        .addParameter("secret", WeChatShareApi.APP_KEY)
                        .addParameter("code", code)
                        .addParameter("grant_type", "authorization_code").build(), WXTokenInfo.class);
        source.subscribe(new DataSourceSubscriber<WXTokenInfo>() {
            @Override
            protected void onFailureImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.error(logTag, "requestWXToken fail, " + dataSource.getFailureCause());
                // Failure events carry FALSE, a fixed message and a null info; success events use
                // the same three-argument order.
                EventNotifyCenter.notifyEventUiThread(WXEventCode.class, WXEventCode.EVENT_TOKEN_RESULT,
                        Boolean.FALSE, "获取失败，网络问题", null);
            }

            @Override
            protected void onNewResultImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.debug(logTag, "onNewResultImpl: " + dataSource.toString());
                WXTokenInfo result = dataSource.getResult();
                // An error code of 0 counts as success; the body's errMsg is forwarded in both
                // cases, and the fixed text is used only when nothing was parsed.
                boolean isSucc = (result != null && result.getErrCode() == 0);
                String msg = (result != null ? result.getErrMsg() : "结果解析失败，请重试");
                EventNotifyCenter.notifyEventUiThread(WXEventCode.class, WXEventCode.EVENT_TOKEN_RESULT,
                        isSucc, msg, result);
            }
        }, ExecutorFactory.getExecutor());
    }

    /**
     * 刷新微信APP应用的AccessToken
     *
     * @param refreshToken 刷新码
     */
    public static void refreshWXToken(String refreshToken)
    {
        // The refresh request sends only appid, refresh_token and grant_type refresh_token, and
        // its reply is also parsed into WXTokenInfo.
        DataSource<WXTokenInfo> source = HttpDataSourceFactory.createJsonDataSource(
                HttpRequest.HttpRequestBuilder.create()
                        .setPath("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                        .addParameter("appid", WeChatShareApi.APP_ID)
                        .addParameter("refresh_token", refreshToken)
                        .addParameter("grant_type", "refresh_token").build(), WXTokenInfo.class);
        source.subscribe(new DataSourceSubscriber<WXTokenInfo>() {
            @Override
            protected void onFailureImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.error(logTag, "requestWXToken fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(WXEventCode.class, WXEventCode.EVENT_REFRESH_RESULT,
                        Boolean.FALSE, "获取失败，网络问题", null);
            }

            @Override
            protected void onNewResultImpl(DataSource<WXTokenInfo> dataSource) {
                WXTokenInfo result = dataSource.getResult();
                // Same success rule as the token request, but posted under EVENT_REFRESH_RESULT so
                // listeners can tell the two calls apart.
                boolean isSucc = (result != null && result.getErrCode() == 0);
                String msg = (result != null ? result.getErrMsg() : "结果解析失败，请重试");
                EventNotifyCenter.notifyEventUiThread(WXEventCode.class, WXEventCode.EVENT_REFRESH_RESULT,
                        isSucc, msg, result);
            }
        }, ExecutorFactory.getExecutor());
    }

}
