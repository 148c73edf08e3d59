/*
 * Wraps the profile/VIP HTTP calls. Each fetch method builds a request from the shared default
 * parameters, starts a JSON data source on the default executor, and returns at once. The result
 * arrives later through an event posted on EventNotifyCenter under the StatusCodes class, so
 * callers must listen for the event rather than read a return value. getVipUrl is the exception:
 * it only builds a URL string and makes no network call.
 */
package com.welvavan.module.profile.vip;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

public final class VipApi
{

    /**
     * Log tag shared by every failure message in this class.
     */
    private static final String TAG = "VipModule";


    /**
     * Private so the class is used only through its static methods.
     */
    private VipApi()
    {
    }


    /**
     * Submits both identity values as request parameters and reports the outcome asynchronously
     * under event code 4353; nothing is returned to the caller.
     */
    public static void authIdentity(String fullName, String idCardNo)
    {
        // Local subscriber class, so the handlers for this request stay next to the request that
        // uses them.
        class VipDataSubscriber
                extends DataSourceSubscriber<SimpleBaseInfo>
        {

            @Override
            protected void onFailureImpl(@NonNull DataSource<SimpleBaseInfo> dataSource)
            {
                Logger.error(TAG, "authIdentity fail, " + dataSource.getFailureCause());
                // On a transport failure, listeners get FALSE, a fixed "request failed, network
                // problem" message and a null payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4353, Boolean.FALSE, "请求失败，网络问题", null);
            }


            @Override
            protected void onNewResultImpl(@NonNull DataSource<SimpleBaseInfo> dataSource)
            {
                SimpleBaseInfo info = dataSource.getResult();
                // Success needs both a parsed body and its own success flag, so a body that parses
                // but reports failure still gives false.
                boolean succ = info != null && info.isSucc();
                // A null result means the JSON could not be turned into the class, so a fixed
                // "parse failed, please retry" text replaces the server message; otherwise the
                // server's msg is passed on, even when succ is false.
                String msg = info == null ? "结果解析失败，请重试" : info.msg;
                // The same event code is used as on the failure path, so a listener sees one
                // outcome per request under one code.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4353, succ, msg, info);
            }

        }

        // Starts from the default common parameters and adds the two fields under the names the
        // server reads.
        HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.realNameAuthUrl)
                .addParam("full_name", fullName).addParam("id_card_no", idCardNo);
        // Subscribing on the default executor starts the request; the callbacks run on that
        // executor, not necessarily on the caller's thread.
        HttpDataSourceFactory.createJsonDataSource(param.build(), SimpleBaseInfo.class)
                .subscribe(new VipDataSubscriber(), ExecutorFactory.defaultExecutor());
    }

    /**
     * Builds the full URL, including the default common parameters, synchronously and without a
     * request.
     */
    public static String getVipUrl()
    {
        return CommonParams.defaultParams().url(ServerUrls.xylevelViewUrl).build().buildUrl();
    }

    /**
     * Fetches the account profile as VipUserInfo and posts it under event code 4354, with the same
     * success and message rules as authIdentity.
     */
    public static void getVipUserInfo()
    {
        class VipDataSubscriber
                extends DataSourceSubscriber<VipUserInfo>
        {

            @Override
            protected void onFailureImpl(@NonNull DataSource<VipUserInfo> dataSource)
            {
                Logger.error(TAG, "getVipUserInfo fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4354, Boolean.FALSE, "请求失败，网络问题", null);
            }


            @Override
            protected void onNewResultImpl(@NonNull DataSource<VipUserInfo> dataSource)
            {
                VipUserInfo userInfo = dataSource.getResult();
                boolean succ = userInfo != null && userInfo.isSucc();
                String msg = userInfo == null ? "结果解析失败，请重试" : userInfo.msg;
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4354, succ, msg, userInfo);
            }

        }

        // No extra parameters; the request carries only the default common ones.
        HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.sdkAccountProfileUrl);
        HttpDataSourceFactory.createJsonDataSource(param.build(), VipUserInfo.class)
                .subscribe(new VipDataSubscriber(), ExecutorFactory.defaultExecutor());
    }

    /**
     * Fetches growth records as VipUserGrowthInfo and posts the outcome under event code 4355.
     */
    public static void getGrowthInfo()
    {
        class VipDataSubscriber
                extends DataSourceSubscriber<VipUserGrowthInfo>
        {

            @Override
            protected void onFailureImpl(@NonNull DataSource<VipUserGrowthInfo> dataSource)
            {
                Logger.error(TAG, "getGrowthInfo fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4355, Boolean.FALSE, "请求失败，网络问题", null);
            }


            @Override
            protected void onNewResultImpl(@NonNull DataSource<VipUserGrowthInfo> dataSource)
            {
                VipUserGrowthInfo growthInfo = dataSource.getResult();
                boolean succ = growthInfo != null && growthInfo.isSucc();
                String msg = growthInfo == null ? "结果解析失败，请重试" : growthInfo.msg;
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4355, succ, msg, growthInfo);
            }

        }

        HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.sdkUserGrowthUrl);
        HttpDataSourceFactory.createJsonDataSource(param.build(), VipUserGrowthInfo.class)
                .subscribe(new VipDataSubscriber(), ExecutorFactory.defaultExecutor());
    }

    /**
     * Pages through coupons: start is the offset and count the page size, both sent as decimal
     * strings, for example 20 and 10 become "20" and "10".
     */
    public static void getCouponInfo(final int start, final int count)
    {
        class VipDataSubscriber
                extends DataSourceSubscriber<VipUserCouponInfo>
        {

            @Override
            protected void onFailureImpl(@NonNull DataSource<VipUserCouponInfo> dataSource)
            {
                Logger.error(TAG, "getCouponInfo fail, " + dataSource.getFailureCause());
                // Unlike the other failure handlers, this one puts start in the event before the
                // payload, so a listener can tell which page failed.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4356, Boolean.FALSE, "请求失败，网络问题", start, null);
            }


            @Override
            protected void onNewResultImpl(@NonNull DataSource<VipUserCouponInfo> dataSource)
            {
                VipUserCouponInfo growthInfo = dataSource.getResult();
                boolean succ = growthInfo != null && growthInfo.isSucc();
                String msg = growthInfo == null ? "结果解析失败，请重试" : growthInfo.msg;
                // The success path echoes start in the same position, so failure and success
                // events keep one argument layout.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4356, succ, msg, start, growthInfo);
            }

        }

        HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.sdkUserCouponUrl).addParam("start", String.valueOf(start))
                .addParam("count", String.valueOf(count));
        HttpDataSourceFactory.createJsonDataSource(param.build(), VipUserCouponInfo.class)
                .subscribe(new VipDataSubscriber(), ExecutorFactory.defaultExecutor());
    }

}
