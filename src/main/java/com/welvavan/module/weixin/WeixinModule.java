/*
 * Runs the two WeChat OAuth token calls: one exchanges an authorization code for a token, the
 * other renews a token from a refresh token. Each builds an HttpRequest with query parameters,
 * wraps it in a JSON data source that parses the response into WXTokenInfo, and subscribes on the
 * shared ExecutorPools executor. Neither method returns anything. The outcome is posted through
 * EventNotifyCenter under WeixinEventCodes as three values: a success flag, a message, and the
 * parsed info or null.
 */
package com.welvavan.module.weixin;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.service.WxShareService;

public final class WeixinModule {

    private static final String TAG = "WXModule";

    /**
     * The private constructor keeps this class a holder of static calls only.
     */
    private WeixinModule() {
    }

    /**
     * 通过code获取token
     *
     * @param code code
     */
    public static void requestAccessToken(String code) {
        HttpRequest httpRequest = HttpRequest.HttpRequestBuilder.newBuilder()
                .setPath("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParameter("appid", WxShareService.APP_ID)
                .addParameter("secret", WxShareService.APP_SECRET)
                .addParameter("code", code)
                .addParameter("grant_type", "authorization_code")
                .build();

        // The data source deserializes the response body into WXTokenInfo. The subscriber below
        // then receives either a parsed result or a failure.
        final JsonRequestDataSource<WXTokenInfo> dataSource = HttpTaskFactory.create(httpRequest, WXTokenInfo.class);

        dataSource.subscribe(new BaseDataSubscriber<WXTokenInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.d(TAG, "onNewResultImpl: " + dataSource.toString());

                WXTokenInfo res = dataSource.getResult();
                // A parsed body counts as success only when its error code is 0. A body with a
                // nonzero error code still parses, but it yields false.
                boolean succeed = res != null && res.getErrCode() == 0;
                // The message is taken from the response even on success, so listeners should
                // check the flag first. A null result means the body could not be parsed, so a
                // fixed retry message is used instead.
                String errorMessage = res != null ? res.getErrMsg() : "结果解析失败，请重试";

                EventNotifyCenter.notifyEventUiThread(WeixinEventCodes.class,
                        WeixinEventCodes.EVENT_TOKEN_RESULT,
                        succeed, errorMessage, res);
            }

            @Override
            protected void onFailureImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.e(TAG, "requestWXToken fail, " + dataSource.getFailure());

                // On a transport failure, listeners get false, a fixed network-problem message and
                // a null info object, so they must not dereference it.
                EventNotifyCenter.notifyEventUiThread(WeixinEventCodes.class,
                        WeixinEventCodes.EVENT_TOKEN_RESULT,
                        false, "获取失败，网络问题", null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * 通过refresh_token 刷新token
     *
     * @param refreshToken 刷新token
     */
    public static void refreshAccessToken(String refreshToken) {
        // This request sends only appid, refresh_token and grant_type, and it targets the refresh
        // endpoint.
        HttpRequest httpRequest = HttpRequest.HttpRequestBuilder.newBuilder()
                .setPath("https://api.weixin.qq.com/sns/oauth2/refresh_token")
                .addParameter("appid", WxShareService.APP_ID)
                .addParameter("refresh_token", refreshToken)
                .addParameter("grant_type", "refresh_token")
                .build();

        final JsonRequestDataSource<WXTokenInfo> dataSource = HttpTaskFactory.create(httpRequest, WXTokenInfo.class);

        dataSource.subscribe(new BaseDataSubscriber<WXTokenInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<WXTokenInfo> dataSource) {
                // This uses the same success and message rule as the code exchange, but it is
                // reported as EVENT_REFRESH_RESULT and the raw result is not logged.
                WXTokenInfo res = dataSource.getResult();
                boolean succeed = res != null && res.getErrCode() == 0;
                String errorMessage = res != null ? res.getErrMsg() : "结果解析失败，请重试";

                EventNotifyCenter.notifyEventUiThread(WeixinEventCodes.class,
                        WeixinEventCodes.EVENT_REFRESH_RESULT,
                        succeed, errorMessage, res);
            }

            @Override
            protected void onFailureImpl(DataSource<WXTokenInfo> dataSource) {
                Logger.e(TAG, "requestWXToken fail, " + dataSource.getFailure());

                // Failure is reported the same way as for the code exchange, with a null info
                // object.
                EventNotifyCenter.notifyEventUiThread(WeixinEventCodes.class,
                        WeixinEventCodes.EVENT_REFRESH_RESULT,
                        false, "获取失败，网络问题", null);
            }
        }, ExecutorPools.getExecutor());
    }
}
