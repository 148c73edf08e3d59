/*
 * Sends profile-related form requests to the server and reports each outcome by broadcasting an
 * event through EventNotifyCenter rather than returning a value. Each asynchronous method builds a
 * form request with CommonParams, turns it into a JSON data source typed to its response class,
 * and subscribes on the default executor pool. Each callback, success or failure, posts one event
 * with a fixed code, a success flag, a message and the parsed result or null, so listeners must be
 * registered for those codes before a call is made. getProtocolUrl is the one synchronous method:
 * it builds and returns a URL without sending anything.
 */
package com.welvavan.module.profile.vip;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;

/**
 * Final with a private constructor, so it is used only through its static methods.
 */
public final class VipModule {

    private static final String TAG = "VipModule";

    private VipModule() {
    }

    /**
     * 获取用户信息
     */
    public static void getVipUserInfo() {
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.sdkAccountProfileUrl)
                .build();

        // The response body is parsed into VipUserInfo; the data source then delivers either the
        // parsed object or a failure to the subscriber below.
        JsonRequestDataSource<VipUserInfo> source = HttpTaskFactory.create(request, VipUserInfo.class);
        source.subscribe(new BaseDataSubscriber<VipUserInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<VipUserInfo> dataSource) {
                VipUserInfo result = dataSource.getResult();
                // Success needs both a non-null parse and the server's own success flag, so a
                // reply that carries an error flag still reports false but keeps the server's msg.
                boolean succ = (result != null) && result.isSucc();
                // A null result means parsing produced nothing, so a fixed retry message replaces
                // the missing server message.
                String msg = (result == null) ? "结果解析失败，请重试" : result.msg;
                // Listeners for code 4354 receive (succ, msg, result), and result may be null.
                EventNotifyCenter.notifyEvent(EventCodes.class, 4354, succ, msg, result);
            }

            @Override
            protected void onFailureImpl(DataSource<VipUserInfo> dataSource) {
                Logger.e(TAG, "getVipUserInfo fail, " + dataSource.getFailure());
                // A request or network failure posts the same code with false and a null result,
                // so one listener signature covers both paths.
                EventNotifyCenter.notifyEvent(
                        EventCodes.class, 4354, false, "请求失败，网络问题", null);
            }
        }, ExecutorPools.defaultExecutor());
    }

    /**
     * 获取成长值信息
     */
    public static void getGrowthInfo() {
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.sdkUserGrowthUrl)
                .build();

        JsonRequestDataSource<VipUserGrowthInfo> source = HttpTaskFactory.create(request, VipUserGrowthInfo.class);

        source.subscribe(new BaseDataSubscriber<VipUserGrowthInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<VipUserGrowthInfo> dataSource) {
                VipUserGrowthInfo result = dataSource.getResult();
                boolean succ = (result != null) && result.isSucc();
                String msg = (result == null) ? "结果解析失败，请重试" : result.msg;
                // Same contract as the user-info request, under code 4355 with a VipUserGrowthInfo
                // payload.
                EventNotifyCenter.notifyEvent(EventCodes.class, 4355, succ, msg, result);
            }

            @Override
            protected void onFailureImpl(DataSource<VipUserGrowthInfo> dataSource) {
                Logger.e(TAG, "getGrowthInfo fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(
                        EventCodes.class, 4355, false, "请求失败，网络问题", null);
            }
        }, ExecutorPools.defaultExecutor());
    }

    /**
     * 获取协议链接
     */
    public static String getProtocolUrl() {
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.xylevelViewUrl)
                .build();

        // No request is sent here; the caller only gets the URL string built from the form
        // parameters.
        return request.buildUrl();
    }

    /**
     * 实名认证
     *
     * @param name 用户姓名
     * @param cardNumber 用户身份证号
     */
    public static void authIdentity(String name, String cardNumber) {
        // The name and ID number are sent as the form fields full_name and id_card_no, with no
        // checks on their content in this method.
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.realNameAuthUrl)
                .addParam("full_name", name)
                .addParam("id_card_no", cardNumber)
                .build();

        JsonRequestDataSource<SimpleBaseInfo> source = HttpTaskFactory.create(request, SimpleBaseInfo.class);

        source.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean succ = (result != null) && result.isSucc();
                String msg = (result == null) ? "结果解析失败，请重试" : result.msg;
                // The payload is a SimpleBaseInfo, so listeners for 4353 mainly rely on the flag
                // and message.
                EventNotifyCenter.notifyEvent(EventCodes.class, 4353, succ, msg, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.e(TAG, "authIdentity fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(
                        EventCodes.class, 4353, false, "请求失败，网络问题", null);
            }
        }, ExecutorPools.defaultExecutor());
    }

    /**
     * 获取优惠券信息
     *
     * @param start 优惠券起始索引
     * @param count 优惠券本次请求的数量
     */
    public static void getCouponInfo(final int start, int count) {
        // start and count are sent as decimal strings; no range check is done here.
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.sdkUserCouponUrl)
                .addParam("start", String.valueOf(start))
                .addParam("count", String.valueOf(count))
                .build();

        JsonRequestDataSource<VipUserCouponInfo> source = HttpTaskFactory.create(request, VipUserCouponInfo.class);

        source.subscribe(new BaseDataSubscriber<VipUserCouponInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<VipUserCouponInfo> dataSource) {
                VipUserCouponInfo result = dataSource.getResult();
                boolean succ = (result != null) && result.isSucc();
                String msg = (result == null) ? "结果解析失败，请重试" : result.msg;
                // start is final so this subscriber can capture it and pass it back as an extra
                // argument, letting a listener tell which page arrived, e.g. start 0 for the first
                // page versus start 20 for a later one; events for 4356 therefore carry one more
                // argument than the other codes.
                EventNotifyCenter.notifyEvent(
                        EventCodes.class, 4356, succ, msg, start, result);
            }

            @Override
            protected void onFailureImpl(DataSource<VipUserCouponInfo> dataSource) {
                Logger.e(TAG, "getCouponInfo fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(
                        EventCodes.class, 4356, false, "请求失败，网络问题", start, null);
            }
        }, ExecutorPools.defaultExecutor());
    }
}
