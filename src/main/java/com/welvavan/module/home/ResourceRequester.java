/*
 * Sends the app's small server requests (home lists, search, bookings, rebates, vouchers, help
 * pages, forum categories, reports) and turns each outcome into an event. Each public method
 * builds a request, mostly from CommonParams.defaultParams(), subscribes a DataSourceSubscriber on
 * ExecutorProvider's default executor and returns at once. Results arrive later through
 * EventNotifyCenter under a StatusCodes event number, often with the caller's callbackKey, id or
 * page start echoed back so a listener can match a reply to its request. A typed JSON data source
 * delivers some responses; others arrive as a raw string parsed in the callback, where a parse
 * exception becomes the same failure event as a network error. Two requests, the recommend index
 * and forum categories, also report failures through reportNetworkError, reportBadResponse,
 * buildStatParams and sendStatReport, and the only shared state is the lazily created singleton.
 */
package com.welvavan.module.home;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.build.BuildInfo;
import com.welvavan.cooperationproducer.data.DSPResourceSearchKeyMatch;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.HomeList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.game.book.AppBookedList;
import com.welvavan.data.game.book.BookRecommendInfo;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.data.news.AreaCheckInfo;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.exception.ErrorCodeUtils;
import com.welvavan.framework.base.exception.ParseJsonException;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.http.HttpDataSource;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.JsonHttpDataSource;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.PageGameHistoryInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.GameGiftCode;
import com.welvavan.module.area.GiftsInfo;
import com.welvavan.module.area.RebateInfo;
import com.welvavan.module.game.GameVoucherListInfo;
import com.welvavan.module.game.InstallTipsInfo;
import com.welvavan.module.game.MyGameVoucherListInfo;
import com.welvavan.module.game.UseHelpCategoryListResp;
import com.welvavan.module.game.UseHelpListResp;
import com.welvavan.module.splash.SplashPref;
import com.welvavan.module.topic.BbsClass;
import com.welvavan.module.topic.ResourceTopicPackage;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.tencentgame.utils.TencentDeviceIdProvider;
import com.welvavan.ui.game.h5.bean.AgreementInfo;
import com.welvavan.ui.game.h5.bean.SdkTokenInfo;
import com.welvavan.ui.game.rebate.RebateAuthPreviewInfo;
import com.welvavan.ui.iaa.bean.IaaActivityConfigInfo;
import com.welvavan.utils.SignUtils;
import com.welvavan.wechatgame.WechatGameListInfo;
import com.welvavan.wechatgame.WechatGameReportInfo;
import com.welvavan.http.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceRequester {
    /**
     * Log tag passed to every Logger call in this class, so all of its request logs can be
     * filtered under one name.
     */
    private static final String TAG = "ResourceModule";

    /**
     * Path of the error statistics endpoint. sendStatReport puts it on a
     * CommonParams.defaultParams() builder and adds the stat fields as query parameters.
     */
    private static final String STAT_NODE_ERROR_URL = "http://stat.example/stat/nodeerror";

    /**
     * The one shared instance. It stays null until the first getInstance call and is never reset
     * afterwards.
     */
    private static ResourceRequester instance;

    /**
     * Creates the instance lazily on first use. The method is synchronized, so two threads making
     * the first call at the same moment cannot each build their own instance and leave one of them
     * unused.
     */
    public static synchronized ResourceRequester getInstance() {
        if (instance == null) {
            instance = new ResourceRequester();
        }
        return instance;
    }

    public static final int TAB_TYPE_RESOURCE = 1;

    public static final int TAB_TYPE_GAME = 2;

    private static final int MODE_DEFAULT = 1;

    /**
     * 获取资源分类专题的帖子列表页
     */
    private void sendResourceTopicRequest(final String callbackKey, HttpRequest request) {
        // Shared sender for requestResourceTopicsPage and requestResourceTopicsByType. It fetches
        // the body as a raw string, parses it into ResourceTopicPackage in the callback and posts
        // event 581 as (callbackKey, success, package). Both callers use the same event number, so
        // listeners can tell their replies apart only by the callbackKey they passed in.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>(){
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    // A body that Json.fromJson cannot turn into ResourceTopicPackage throws into
                    // the catch below. The catch posts 581 with false and a null package, which is
                    // the same shape as a network failure, so listeners need only one failure
                    // path.
                    ResourceTopicPackage resourceTopicPackage = Json.fromJson(resp, ResourceTopicPackage.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 581, callbackKey, true, resourceTopicPackage);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceTopics e = " + e + ", response = " +
                            resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 581, callbackKey, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // request.buildUrl() logs the full URL with its query string, which makes it
                // easier to replay the failed call than the bare path that some other methods log.
                Logger.error(TAG, "requestResourceTopics fail, " + dataSource.getFailureCause() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 581, callbackKey, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    // 组装统计上报参数
    @Nullable
    private static Map<String, String> buildStatParams(String... params) {
        // No arguments gives null rather than an empty map. Both callers in this class pass fixed
        // argument lists, nine values from reportNetworkError and seven from reportBadResponse, so
        // a map always comes back to them.
        if (params == null || params.length == 0) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        // The same millisecond string is sent as "time" and is hashed into "key", so the key is
        // tied to the exact time value that travels with it.
        String now = String.valueOf(System.currentTimeMillis());
        // The key is the MD5 of the time string with a fixed string constant appended. For
        // example, a time of "1700000000000" gives md5Of("1700000000000" followed by that
        // constant), and a report one millisecond later gets a different key.
        String key = MD5Utils.md5OfString(now + "STAT_SALT_PLACEHOLDER");

        StringBuilder sbContent = new StringBuilder();
        // Joins the values with "@" between them and none after the last one, so ("tool", "2",
        // "1") becomes "tool@2@1". A null value is appended by StringBuilder as the four letters
        // "null". This happens, for example, when a throwable's getMessage() returned null.
        for (int i = 0; i < params.length; ++i) {
            sbContent.append(params[i]);
            if (i != params.length - 1) {
                sbContent.append("@");
            }
        }

        // The result always holds exactly these three entries: time, key and the joined content.
        map.put("time", now);
        map.put("key", key);
        map.put("content", sbContent.toString());

        return map;
    }

    // 将网络错误上报到统计服务器
    private void sendStatReport(Map<String, String> params) {
        // Every map entry goes on as a query parameter through addQuery, not as a body parameter.
        // HashMap iteration order is unspecified, so the order of time, key and content in the URL
        // can differ from one report to the next.
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams().setPath(STAT_NODE_ERROR_URL);
        for (String key : params.keySet()) {
            builder.addQuery(key, params.get(key));
        }

        // The result is only logged. A failed report is not retried and raises no event, so error
        // reporting can never feed back into the features it reports on.
        HttpDataSourceFactory.createRawDataSource(builder.build())
                .subscribe(new DataSourceSubscriber<String>() {
                    @Override
                    protected void onNewResultImpl(DataSource<String> dataSource) {
                        String resp = dataSource.getResult();
                        Logger.debug(TAG, "statistic network error response " + resp);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<String> dataSource) {
                        Logger.error(TAG, "statistic network error failed, " + dataSource.getFailureCause());
                    }
                }, ExecutorProvider.getDefaultExecutor());
    }

    //上报	网络数据异常
    private void reportNetworkError(@NonNull HttpDataSource<?, ?> dataSource, String url, final int flowId) {
        final Throwable e = dataSource.getFailureCause();

        // Without a failure cause there is no error code or message to send. Nothing is reported
        // in that case, not to the stat URL and not to StatisticsManager.
        if (e == null) {
            Logger.warn(TAG, "ignore when no throwable");
            return;
        }

        // The error code comes from ErrorCodeUtils and the HTTP status from the request context's
        // result. errInfo is the throwable's message, which can be null and then appears as "null"
        // in the joined content.
        int errCode = ErrorCodeUtils.getErrorCode(e);
        // The HTTP status is read through dataSource.getRequestContext(). This is why the callers
        // pass the typed HttpDataSource they kept, not the plain DataSource handed to
        // onFailureImpl.
        int httpCode = dataSource.getRequestContext().getResult().getStatusCode();
        String errInfo = e.getMessage();

        String whichApp;
        // whichApp is "tool" when Navigator.isGameToolsBuild() is true and "floor" otherwise. It
        // is the first field of every stat content string, so the server can split reports by
        // build kind.
        if (Navigator.isGameToolsBuild()) {
            whichApp = "tool";
        } else {
            whichApp = "floor";
        }

        // 版本号
        String buildVersion = BuildInfo.getVersionName();
        final Map<String, String> params;
        // A ParseJsonException means a body arrived but could not be parsed into the expected
        // type. It is sent as category "3", while every other failure goes as category "2". Both
        // branches send the same nine fields in the same order: whichApp, version, flowId,
        // category, errCode, errInfo, httpCode, url and the joined addresses. Each branch sends
        // them once to the stat URL and once through StatisticsManager.reportNodeError. For
        // example, a timeout on flow 1 gives
        // "floor@<version>@1@2@<errCode>@<message>@<httpCode>@<url>@<addresses>".
        if (e instanceof ParseJsonException) {
            params = buildStatParams(whichApp, buildVersion, String.valueOf(flowId), String.valueOf(3),
                    String.valueOf(errCode), errInfo, String.valueOf(httpCode),
                    url, dataSource.getRequestContext().joinAddresses());
            Logger.info(TAG, "ParseError, data hijack, ip = " + dataSource.getRequestContext().joinAddresses());

            //frame 统计一份
            StatisticsManager.getInstance().reportNodeError(whichApp, buildVersion, String.valueOf(flowId), String.valueOf(3),
                    String.valueOf(errCode), errInfo, String.valueOf(httpCode), url, dataSource.getRequestContext().joinAddresses());
        } else {
            // 网络错误
            params = buildStatParams(whichApp, buildVersion, String.valueOf(flowId), String.valueOf(2),
                    String.valueOf(errCode), errInfo, String.valueOf(httpCode),
                    url, dataSource.getRequestContext().joinAddresses());
            // The log line carries the joined server addresses, so the address that failed can be
            // found in logs without the stat server.
            Logger.info(TAG, "Network error, ip = " + dataSource.getRequestContext().joinAddresses());

            //frame 统计一份
            StatisticsManager.getInstance().reportNodeError(whichApp, buildVersion, String.valueOf(flowId), String.valueOf(2),
                    String.valueOf(errCode), errInfo, String.valueOf(httpCode), url, dataSource.getRequestContext().joinAddresses());
        }

        // This runs after the StatisticsManager call in either branch. params is never null here
        // because buildStatParams always receives nine values.
        sendStatReport(params);
    }

    /**
     * 200状态码，数据返回错误。
     */
    private void reportBadResponse(BaseInfo baseInfo, String url, int flowId) {
        // Only a response that was parsed but has isSucc() false gets reported. A null result
        // means nothing was parsed, and that case is left to reportNetworkError. A successful
        // result also returns here, which is why callers can call this after every response
        // without checking first.
        if (baseInfo == null || baseInfo.isSucc()) {
            return;
        }

        // The same "tool" or "floor" choice as in reportNetworkError, so both kinds of reports
        // share the same first field.
        String whichApp;
        if (Navigator.isGameToolsBuild()) {
            whichApp = "tool";
        } else {
            whichApp = "floor";
        }

        // 版本号
        String buildVersion = BuildInfo.getVersionName();
        Map<String, String> params;
        // Category "4" with seven fields: whichApp, version, flowId, "4", the server's code, the
        // server's msg and the URL. There is no HTTP code or address list here because the
        // transport succeeded. For example, forum categories answering code 500 give
        // "tool@<version>@2@4@500@<msg>@<url>".
        params = buildStatParams(whichApp, buildVersion, String.valueOf(flowId), String.valueOf(4),
                String.valueOf(baseInfo.code), baseInfo.msg, url);

        // params always holds three entries here because seven values were passed.
        sendStatReport(params);
    }

    /**
     * 获取礼包码
     */
    public void requestGiftCode(String callbackKey, String deviceCode, int targetId, int giftId) {
        // The query sends targetId as gift_id and giftId as gift_channel, in the order the
        // arguments arrive. targetId is also echoed in event 557.
        String url = ServerUrls.giftCodeGetUrl;
        // The device code comes from the caller, not from DeviceUtils, so the caller decides which
        // device identity is sent.
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("gift_id", String.valueOf(targetId))      // 礼包ID
                .addQuery("device_id", deviceCode)
                .addQuery("gift_channel", String.valueOf(giftId))   // 礼包渠道
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, GameGiftCode.class).subscribe(new DataSourceSubscriber<GameGiftCode>(){
            @Override
            protected void onNewResultImpl(DataSource<GameGiftCode> dataSource) {
                GameGiftCode info = dataSource.getResult();
                // Event 557 is (callbackKey, info, targetId) with no success flag. info is passed
                // as parsed, possibly null or a response whose isSucc() is false, so listeners
                // must check it themselves.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 557, callbackKey, info, targetId);
            }

            @Override
            protected void onFailureImpl(DataSource<GameGiftCode> dataSource) {
                Logger.error(TAG, "requestGiftCode fail, " + dataSource.getFailureCause() + ", url = " + url);
                // Failure keeps the same argument shape, with null in the info slot.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 557, callbackKey, null, targetId);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取礼包列表请求
     */
    public void requestGiftPackage(String callbackKey, Long targetId) {
        // targetId is a boxed Long, so a null argument reaches String.valueOf(Object) and is sent
        // as the text "null" rather than throwing.
        String url = ServerUrls.gameGiftListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(targetId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, GiftsInfo.class).subscribe(new DataSourceSubscriber<GiftsInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<GiftsInfo> dataSource) {
                GiftsInfo info = dataSource.getResult();
                // Event 556 is (callbackKey, success, info, message). A null result, a response
                // with isSucc() false and a network failure all post the same fixed retry message
                // with null info, so listeners cannot tell these three cases apart.
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 556, callbackKey, false, null, "礼包加载失败，请尝试下拉刷新！");
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 556, callbackKey, true, info, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<GiftsInfo> dataSource) {
                Logger.error(TAG, "requestGiftPackage fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 556, callbackKey, false, null, "礼包加载失败，请尝试下拉刷新！");
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取专区游戏历史记录
     */
    public void requestPageGameHistory() {
        // No callbackKey is sent or echoed, so every listener of 12884 receives every reply to
        // this request.
        String url = ServerUrls.gamePageHistoryUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createJsonDataSource(request, PageGameHistoryInfo.class).subscribe(new DataSourceSubscriber<PageGameHistoryInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<PageGameHistoryInfo> dataSource) {
                PageGameHistoryInfo info = dataSource.getResult();
                // Event 12884 is (success, info). success needs both a parsed result and isSucc().
                // info is passed even when success is false, so a listener can still read the
                // server's message.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12884, info != null && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<PageGameHistoryInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12884, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取IAA活动配置
     */
    public void requestIaaActivityConfig(final String callbackKey) {
        // The request has no extra parameters. Any context the server needs comes from the default
        // parameters.
        String url = ServerUrls.promoConfigUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createJsonDataSource(request, IaaActivityConfigInfo.class).subscribe(new DataSourceSubscriber<IaaActivityConfigInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<IaaActivityConfigInfo> dataSource) {
                IaaActivityConfigInfo statusInfo = dataSource.getResult();
                // Event 20785 is (callbackKey, success, info). A failed but parsed response keeps
                // its info, while a network failure sends null in that slot.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20785, callbackKey, statusInfo != null && statusInfo.isSucc(), statusInfo);
            }

            @Override
            protected void onFailureImpl(DataSource<IaaActivityConfigInfo> dataSource) {
                Logger.error(TAG, "requestIaaActivityConfig fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20785, callbackKey, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 上报内容，不处理结果
     */
    public void submitContentReport(final String content) {
        // content is sent as a POST body parameter. Both callbacks are empty: no log and no event,
        // so the caller gets no sign of success or failure.
        String url = ServerUrls.gameComplaintReportUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addParameter("content", content)
                .usePost()
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 下载安装弹窗逻辑
     */
    public void requestInstallTips(final String callbackKey) {
        // The request is built inline with no extra parameters. The same request object is used
        // for logging in both callbacks.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.appInstallTipsUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, InstallTipsInfo.class).subscribe(new DataSourceSubscriber<InstallTipsInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<InstallTipsInfo> dataSource) {
                InstallTipsInfo info = dataSource.getResult();
                // succ needs a parsed result with isSucc(). The log prints htmlUrl, or "null" when
                // nothing was parsed, so the log line is safe on a null result.
                boolean succ = info != null && info.isSucc();
                Logger.info(TAG, "requestInstallTips succ=" + succ +
                        ", htmlUrl=" + (info == null ? "null" : info.htmlUrl) +
                        ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20786, callbackKey, succ, info);
            }

            @Override
            protected void onFailureImpl(DataSource<InstallTipsInfo> dataSource) {
                Logger.error(TAG, "requestInstallTips fail " + dataSource.getFailureCause() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20786, callbackKey, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 主动检测是否允许使用快玩游戏
     */
    public void requestKuaiwanGame() {
        // The raw body is read as a JSON object and only its "gameopen" field is used. The result
        // goes out as a bare int on event 633.
        String url = ServerUrls.sysSetUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.logFormat(TAG, "requestKuaiwanGame response %s", response);
                // 0 is the fallback. It is kept when the body is not JSON or "gameopen" is missing
                // or not numeric. org.json's getInt also accepts a numeric string such as "1".
                int gameOpenFlag = 0;
                try {
                    JSONObject obj = new JSONObject(response);
                    // getInt throws when the key is missing or the value cannot be read as a
                    // number. The catch below logs the body and keeps gameOpenFlag at 0.
                    gameOpenFlag = obj.getInt("gameopen");
                } catch (Exception e) {
                    Logger.error(TAG, "requestKuaiwanGame parse error " + response);
                }
                // Event 633 carries only the flag. A network failure also posts 0, so listeners
                // cannot tell a failed request from a server that answered 0.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 633, gameOpenFlag);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestKuaiwanGame fail, " + dataSource.getFailureCause());
                // Same value as the parse-failure fallback above, so all three failure paths look
                // alike to listeners.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 633, 0);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取我的代金卷列表请求
     */
    public void requestMyGameVoucherList(final String callbackKey, int start, int count) {
        // start and count page through the list. start is echoed in the event so a reply can be
        // matched to the page it answers.
        String url = ServerUrls.userGameCouponListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))   // 开始数目
                .addQuery("count", String.valueOf(count))   // 每页的数目
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, MyGameVoucherListInfo.class).subscribe(new DataSourceSubscriber<MyGameVoucherListInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<MyGameVoucherListInfo> dataSource) {
                MyGameVoucherListInfo info = dataSource.getResult();
                // Event 4666 goes through notifyEventUiThread as (callbackKey, start, success,
                // info). Most methods here use notifyEvent instead.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4666, callbackKey, start, info != null && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<MyGameVoucherListInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4666, callbackKey, start, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Uses the current session key from SessionManager and a null channel. It goes through
     * requestAgreementWithKey into requestAgreement.
     */
    public void requestAgreementWithDefaultKey(long appId) {
        requestAgreementWithKey(appId, SessionManager.getInstance().getSessionKey());
    }

    /**
     * Passes a null channelId, so event 12886 for this call carries null in its first slot.
     */
    public void requestAgreementWithKey(long appId, String sessionKey) {
        requestAgreement(null, appId, sessionKey);
    }

    /**
     * Like requestAgreementWithDefaultKey, but echoes the given channelId in event 12886.
     */
    public void requestAgreementWithToken(String channelId, long appId) {
        requestAgreement(channelId, appId, SessionManager.getInstance().getSessionKey());
    }

    /**
     * _key is both a signed value and the key passed to CommonParams.paramsWithKey, so the
     * signature and the request always use the same session key.
     */
    public void requestAgreement(final String channelId, final long appId, String _key) {
        String url = ServerUrls.webGameCodeUrl;

        // The signed map holds exactly app_id, device_code and _key. Each value passes through
        // CollectionUtils.trimOrEmpty first, so the signature sees the same trimmed text on every
        // call.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", CollectionUtils.trimOrEmpty(String.valueOf(appId)));
        param.put("device_code", CollectionUtils.trimOrEmpty(DeviceUtils.getDeviceCode()));
        param.put("_key", CollectionUtils.trimOrEmpty(_key));
        // SignUtils.sign runs over the three-entry map built above. Changing any signed value or
        // key name changes the sign value sent below.
        String sign = SignUtils.sign(param);

        // Only app_id (as a query) and sign (as a parameter) are added on top of what
        // paramsWithKey supplies. device_code enters the signature but is not added to this
        // builder.
        HttpRequest request = CommonParams.paramsWithKey(_key).setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .addParameter("sign", sign)
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, AgreementInfo.class).subscribe(new DataSourceSubscriber<AgreementInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<AgreementInfo> dataSource) {
                AgreementInfo info = dataSource.getResult();
                // !(info == null || !info.isSucc()) is the same as info != null && info.isSucc().
                // Event 12886 is (channelId, appId, succ, info).
                boolean succ = !(info == null || !info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12886, channelId, appId, succ, info);
            }

            @Override
            protected void onFailureImpl(DataSource<AgreementInfo> dataSource) {
                // A network failure keeps the same shape with false and null, and echoes channelId
                // and appId so listeners can still match it.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12886, channelId, appId, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * appId is turned into text with "" + appId, and code goes through
     * CollectionUtils.trimOrEmpty, so surrounding spaces in a pasted code are not sent.
     */
    public void requestRebateAuthPreview(final long appId, String code) {
        String url = ServerUrls.authPreviewUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", "" + appId)
                .addQuery("code", CollectionUtils.trimOrEmpty(code))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, RebateAuthPreviewInfo.class).subscribe(new DataSourceSubscriber<RebateAuthPreviewInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<RebateAuthPreviewInfo> dataSource) {
                final RebateAuthPreviewInfo statusInfo = dataSource.getResult();
                boolean succ = !(statusInfo == null || !statusInfo.isSucc());

                // Logs status, msg and matchStatus, or "null" for each when nothing was parsed,
                // together with the full URL.
                Logger.info(TAG, "requestRebateAuthPreview succ=" + succ +
                        ", status=" + (statusInfo == null ? "null" : statusInfo.status) +
                        ", msg=" + (statusInfo == null ? "null" : statusInfo.msg) +
                        ", matchStatus=" + (statusInfo == null ? "null" : statusInfo.matchStatus) +
                        ", url = " + request.buildUrl());
                // Event 12890 is (appId, succ, info). There is no callbackKey, so listeners match
                // replies by appId.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12890, appId, succ, statusInfo);
            }

            @Override
            protected void onFailureImpl(DataSource<RebateAuthPreviewInfo> dataSource) {
                Logger.error(TAG, "requestRebateAuthPreview fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12890, appId, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * event_content is sent as a POST body parameter. The reply is logged and posted, not used for
     * anything else here.
     */
    public void requestRebateEntryTrack(String content) {
        String url = ServerUrls.eventTrackUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addParameter("event_content", content)
                .usePost()
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                Logger.info(TAG, "requestRebateEntryTrack success " + info);
                // Event 20787 is (succ, info), with no key or id to match a reply to its call.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20787, info != null && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestRebateEntryTrack fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20787, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 返利列表请求
     */
    public void requestRebateList(final String callbackKey, long targetId) {
        // The app id goes out as app_id. Event 4669 carries both data and an error text.
        String url = ServerUrls.autoRebateActivityListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(targetId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, RebateInfo.class).subscribe(new DataSourceSubscriber<RebateInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<RebateInfo> dataSource) {
                RebateInfo statusInfo = dataSource.getResult();
                boolean succ = !(statusInfo == null || !statusInfo.isSucc());
                // Event 4669 is (callbackKey, succ, info, message). On success the message is
                // null. Otherwise info is replaced with null and a fixed retry text is sent, so
                // listeners never receive a RebateInfo whose isSucc() is false.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4669, callbackKey,
                        succ, succ ? statusInfo : null,
                        succ ? null : "返利活动加载失败，请尝试下拉刷新！");
            }

            @Override
            protected void onFailureImpl(DataSource<RebateInfo> dataSource) {
                Logger.error(TAG, "requestRebateList fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4669, callbackKey, false, null, "返利活动加载失败，请尝试下拉刷新！");
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * No type and no channel. The call goes through requestRebateSdkTokenWithType into
     * requestRebateSdkToken.
     */
    public void requestRebateSdkTokenDefault(long appId, String code) {
        requestRebateSdkTokenWithType(appId, code, null);
    }

    /**
     * Sets type but passes a null channelId, so event 12889 carries null first.
     */
    public void requestRebateSdkTokenWithType(long appId, String code, @Nullable String type) {
        requestRebateSdkToken(null, appId, code, type);
    }

    /**
     * Echoes channelId and sends no type.
     */
    public void requestRebateSdkTokenWithChannel(String channelId, long appId, String code) {
        requestRebateSdkToken(channelId, appId, code, null);
    }

    /**
     * All three overloads end here. channelId is never sent and is only echoed in event 12889.
     */
    public void requestRebateSdkToken(final String channelId, final long appId, String code, @Nullable String type) {
        String url = ServerUrls.rebateSdkTokenUrl;

        // This builder starts from HttpRequest.HttpRequestBuilder.create(), not from
        // CommonParams.defaultParams() as the other requests here do.
        HttpRequest.HttpRequestBuilder requestBuilder = HttpRequest.HttpRequestBuilder.create().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .addQuery("code", CollectionUtils.trimOrEmpty(code));

        // type is added only when CollectionUtils.isEmptyString reports it as not empty. The
        // default and channel overloads pass null for it.
        if (!CollectionUtils.isEmptyString(type)) {
            requestBuilder.addQuery("type", type);
        }

        HttpRequest request = requestBuilder.build();
        HttpDataSourceFactory.createJsonDataSource(request, SdkTokenInfo.class).subscribe(new DataSourceSubscriber<SdkTokenInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SdkTokenInfo> dataSource) {
                SdkTokenInfo info = dataSource.getResult();
                boolean succ = !(info == null || !info.isSucc());
                // Event 12889 is (channelId, appId, succ, info). The failure path posts the same
                // shape with false and null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12889, channelId, appId, succ, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SdkTokenInfo> dataSource) {
                Logger.error(TAG, "requestRebateSdkToken fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12889, channelId, appId, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取弹窗主题数据
     */
    public void requestRecommendAppBook() {
        // The request carries one parameter, the expose-word version.
        String url = ServerUrls.startDialogUrl;
        // btExposeWordVersion is read from SplashPref at call time and turned into text with + "".
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("btExposeWordVersion", SplashPref.getInstance().getExposeWordVersion() + "")
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, BookRecommendInfo.class).subscribe(new DataSourceSubscriber<BookRecommendInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<BookRecommendInfo> dataSource) {
                BookRecommendInfo info = dataSource.getResult();
                // Event 4361 goes through notifyEventUiThread with info as its only argument. A
                // null result or a failed response goes through unchecked.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4361, info);
            }

            @Override
            protected void onFailureImpl(DataSource<BookRecommendInfo> dataSource) {
                Logger.error(TAG, "requestRecommendAppBook fail, " + dataSource.getFailureCause());
                // The null is wrapped in an array so listeners of 4361 get one null argument, the
                // same shape as a success that delivers the info as one argument.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4361, new Object[]{null});
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 上报弹窗点击
     */
    public void reportDialogClick(int dialogId) {
        // click_type is always 1. The result is ignored in both callbacks, so a failed click
        // report is not noticed.
        String url = ServerUrls.startDialogClickUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("dialog_id", String.valueOf(dialogId))
                .addQuery("click_type", String.valueOf(1))
                .build();

        // SimpleBaseInfo is parsed only to complete the request. Neither callback reads it.
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求分类、专题 列表
     */
    public void requestResourceCatData(final long catId, final long posTitleId, final long order, int start, int count) {
        // Builds a paged list query. order is a long but is sent as plain text. catId, posTitleId
        // and order are echoed in event 539.
        String url = ServerUrls.gameCategoryListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .addQuery("cat_id", String.valueOf(catId))              // 分类id
                .addQuery("order_type", String.valueOf(order))          // 排序类型
                .addQuery("type_id", String.valueOf(posTitleId))        // 筛选类型
                .build();

        // The raw body is parsed below, so a parse error can be told apart from a network error in
        // the logs, even though both post the same event.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    ResourceInfo resourceInfo = Json.fromJson(resp, ResourceInfo.class);
                    // Event 539 is (info, catId, posTitleId, order). Echoing the three filter
                    // values lets a listener drop replies for filters that no longer apply.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 539, resourceInfo, catId, posTitleId, order);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceCatData e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 539, null, catId, posTitleId, order);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceCatData fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 539, null, catId, posTitleId, order);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求资源收藏列表
     */
    public void requestResourceFavor(int start, int count, final long userId) {
        // user_id is sent and echoed in event 542 as (info, userId). A null info means either a
        // parse failure or a network failure.
        String url = ServerUrls.gameFavoriteListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))       // 开始数目
                .addQuery("count", String.valueOf(count))       // 每页的数目
                .addQuery("user_id", String.valueOf(userId))    // 用户id
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    ResourceInfo resourceInfo = Json.fromJson(resp, ResourceInfo.class);
                    // userId travels with the result, so a listener showing another user's list
                    // can ignore the reply.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 542, resourceInfo, userId);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceFavor e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 542, null, userId);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceFavor fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 542, null, userId);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求资源icc列表
     */
    public void requestResourceIcc(int start, int count) {
        // Paged by start and count only. Event 577 carries just the parsed ResourceInfo, so
        // listeners cannot tell which page a reply belongs to.
        String url = ServerUrls.adRecommendIndexUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))       // 开始数目
                .addQuery("count", String.valueOf(count))       // 每页的数目
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    ResourceInfo resourceInfo = Json.fromJson(resp, ResourceInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 577, resourceInfo);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceIcc e = " + e + ", response = " + resp);
                    // new Object[]{null} makes the varargs array hold one null element. A bare
                    // null literal would be taken as the array itself.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 577, new Object[]{null});
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceIcc fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 577, new Object[]{null});
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求资源icc列表的轮播图
     */
    public void requestResourceIccBanner() {
        // The request has no parameters. The body is parsed into GameMenuInfo, the same type that
        // requestGameMenu posts on event 535.
        String url = ServerUrls.adRecommendMenuUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    // Event 578 carries the parsed menu as its only argument. A parse error or
                    // network failure sends one null argument instead.
                    GameMenuInfo info = Json.fromJson(resp, GameMenuInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 578, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceIccBanner parseError e = " + e);
                    // The parse-failure log prints only the exception, not the body, unlike most
                    // raw-string handlers here.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 578, new Object[]{null});
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceIccBanner fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 578, new Object[]{null});
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求资源精选列表
     */
    public void requestResourceRecommend(final int start, int count) {
        // start is final because it is echoed in event 533 from inside the callback.
        String url = ServerUrls.recommendIndexUrl;
        // Besides paging, the query sends the device's API level as a string (Build.VERSION.SDK),
        // the release name, manufacturer, model, a device id and DeviceNumberManager's sign
        // parameters.
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .addQuery("sdk_api", Build.VERSION.SDK)                 // 手机的api级别
                .addQuery("version_release", Build.VERSION.RELEASE)     // 版本号
                .addQuery("manufacturer", Build.MANUFACTURER)           // 手机的品牌
                .addQuery("model", Build.MODEL)                         // 手机的型号
                .addQuery("tencent_uid", TencentDeviceIdProvider.getDeviceId())
                .addQueries(DeviceNumberManager.getInstance().buildSignParams())
                .build();

        // The typed reference is kept because reportNetworkError needs an HttpDataSource to read
        // getRequestContext(). The callback argument is only declared as a DataSource.
        final JsonHttpDataSource<HomeList> homeListSource = HttpDataSourceFactory.createJsonDataSource(request, HomeList.class);
        homeListSource.subscribe(new DataSourceSubscriber<HomeList>(){
            @Override
            protected void onNewResultImpl(DataSource<HomeList> dataSource) {
                HomeList homeList = dataSource.getResult();
                // Event 533 is (start, homeList). homeList is not checked for null or isSucc()
                // here, so listeners must do that.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 533, start, homeList);
            }

            @Override
            protected void onFailureImpl(DataSource<HomeList> dataSource) {
                Logger.error(TAG, "requestResourceRecommend fail, " + dataSource.getFailureCause() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 533, start, null);

                // Runs after the failure event is posted, with flowId 1. It passes the bare
                // recommendIndexUrl path, not the built URL, so stat reports group by endpoint
                // rather than by query values.
                reportNetworkError(homeListSource, ServerUrls.recommendIndexUrl, 1);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求二级标题
     */
    public void requestResourceTabCategory() {
        // The request has no parameters. The reply is a category list parsed into
        // ResourceCateInfo.
        String url = ServerUrls.gameTabCategoryUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    ResourceCateInfo info = Json.fromJson(resp, ResourceCateInfo.class);
                    // Event 580 is (success, info). success is true whenever parsing did not
                    // throw. isSucc() is not consulted, so a server error body still arrives as
                    // true.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 580, true, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceTabCategory e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 580, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceTabCategory fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 580, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求用户收藏的专题列表
     */
    public void requestResourceTopicFavoriteList(final String callbackKey, final long userId, int start, int count) {
        // start is echoed in event 4628 so a reply can be matched to the page it answers. userId
        // is sent but not echoed.
        String url = ServerUrls.topicFavoriteListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .addQuery("user_id", String.valueOf(userId))            // 用户id
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                ResourceTopicPackage resourceTopicPackage = null;
                try {
                    // A parse failure leaves resourceTopicPackage null and still falls through to
                    // the single notify below. Parse and network failures therefore post the same
                    // (callbackKey, start, null).
                    resourceTopicPackage = Json.fromJson(resp, ResourceTopicPackage.class);
                } catch (Exception e) {
                    Logger.error(TAG, "requestResourceTopicFavoriteList e = " + e + ", response = " + resp);
                }
                // Event 4628 is (callbackKey, start, package), with no separate success flag.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4628, callbackKey, start, resourceTopicPackage);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestResourceTopicFavoriteList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4628, callbackKey, start, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求搜索热键
     */
    public void requestSearchKeyword() {
        // The request has no parameters. The body is read as a JSON object holding a keyword array
        // and an optional colour array.
        String url = ServerUrls.searchRecommendListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                Logger.verbose(TAG, "requestSearchKeyword response = " + resp);
                try {
                    JSONObject obj = new JSONObject(resp);
                    // The key is read exactly as "keywodList". If that array is missing,
                    // optJSONArray returns null and toString() throws. The catch then posts 546 as
                    // a failure.
                    List<String> keyWords = Json.fromJsonArray(obj.optJSONArray("keywodList").toString(), String.class);
                    // colors is optional. A missing array gives a null list but the event still
                    // reports success.
                    JSONArray colorsJsonArray = obj.optJSONArray("colors");
                    List<String> colors = colorsJsonArray == null ? null :
                            Json.fromJsonArray(colorsJsonArray.toString(), String.class);
                    // Event 546 is (success, keywords, colors). Failures post false with two
                    // nulls.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 546, true, keyWords, colors);
                } catch (Exception e) {
                    Logger.error(TAG, "requestSearchKeyword e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 546, false, null, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestSearchKeyword fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 546, false, null, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 根据关键词搜索资源
     */
    public void requestSearchResource(final String keyword, int start, int count) {
        // keyword is sent as a query and echoed in event 540 as (searchInfo, keyword). A listener
        // can use it to drop replies for an older keyword.
        String url = ServerUrls.gameSearchUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .addQuery("keyword", keyword)
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    SearchInfo searchInfo = Json.fromJson(resp, SearchInfo.class);
                    // There is no success flag. A null searchInfo in event 540 means a parse or
                    // network failure.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 540, searchInfo, keyword);
                } catch (Exception e) {
                    Logger.error(TAG, "requestSearchResource e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 540, null, keyword);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestSearchResource fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 540, null, keyword);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 提交人工审核资料
     */
    public void requestSubmitArtificialAudit(final String realName, final String idCardNum, final List<String> images) {
        // Each URL is followed by a comma, including the last one. ["a", "b"] gives "a,b,", and an
        // empty list gives "".
        String img = "";
        // The loop variable url is scoped to the loop. It is a different variable from the url
        // declared after it.
        for (String url : images) {
            img += url + ",";
        }

        Logger.debug(TAG, "Images url =" + img);

        String url = ServerUrls.artificialAuditUrl;
        // The name, the ID number and the joined image list all go out as query parameters.
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("full_name", realName)    // 姓名
                .addQuery("id_card_no", idCardNum)  // 证件号
                .addQuery("images", img)            // 截图url，多张图需拼接
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 4659 is (success, info). A failed but parsed response keeps its info, so
                // the server's message can still be shown.
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4659, false, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4659, true, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestSubmitArtificialAuditInfo fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4659, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Sends to the same URL and app_id as requestAppBookSubmit but ignores the result, with no log
     * and no event.
     */
    public void postAppBookAction(final long targetId) {
        String url = ServerUrls.appBookUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(targetId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Booking without a channel. book_channel is sent as 0.
     */
    public void requestAppBookWithPhone(String callbackKey, long appId, @Nullable String phone) {
        requestAppBookWithChannel(callbackKey, appId, phone, 0);
    }

    /**
     * 获取首页tab按钮的信息
     */
    public void requestTabButtons() {
        // The request has no parameters. Event 769 is posted only when parsing succeeds.
        String url = ServerUrls.gameTabBtnUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                Logger.verbose(TAG, "request tabBtn response = " + resp);
                try {
                    TabBtnInfo info = Json.fromJson(resp, TabBtnInfo.class);
                    // Event 769 carries only the parsed TabBtnInfo. A parse error or network
                    // failure posts nothing, so listeners keep whatever buttons they already had.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 769, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestTabBtn e = " + e + ", response = " + resp);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // The failure is only logged. No event is posted.
                Logger.error(TAG, "requestTabBtn fail, " + dataSource.getFailureCause());
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * book_channel is always sent, and phone only when it is not empty. The reply is posted on
     * event 4360.
     */
    public void requestAppBookWithChannel(String callbackKey, long appId, @Nullable String phone, int bookChannel) {
        String url = ServerUrls.appBookUrl;
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .addQuery("book_channel", String.valueOf(bookChannel));

        // CollectionUtils.isEmptyString decides whether phone goes out. requestAppBookWithPhone
        // may pass a null phone.
        if (!CollectionUtils.isEmptyString(phone)) {
            builder.addQuery("phone", phone);
        }

        HttpRequest request = builder.build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 4360 goes through notifyEventUiThread as (callbackKey, appId, info). info
                // is not checked here.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4360, callbackKey, appId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestAppBook fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4360, callbackKey, appId, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取工具推荐游戏列表
     */
    public void requestToolRecommendGames() {
        // The request has no parameters. The reply is parsed into ResourceInfo.
        String url = ServerUrls.gameRecommendModifierUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                Logger.verbose(TAG, "requestToolRecommendGames response = " + resp);
                try {
                    ResourceInfo info = Json.fromJson(resp, ResourceInfo.class);
                    // Event 595 is (true, info) after a successful parse and (false, null) after a
                    // parse error. isSucc() is not consulted.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 595, true, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestToolRecommendGames e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 595, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // A network failure only logs and posts no event 595, unlike a parse error.
                Logger.error(TAG, "requestToolRecommendGames fail, " + dataSource.getFailureCause());
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * start is echoed in event 4364 as (start, info). A null info means a network failure.
     */
    public void requestAppBookedList(final int start, int count) {
        String url = ServerUrls.appBookListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))       // 开始数目
                .addQuery("count", String.valueOf(count))       // 每页的数目
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, AppBookedList.class).subscribe(new DataSourceSubscriber<AppBookedList>(){
            @Override
            protected void onNewResultImpl(DataSource<AppBookedList> dataSource) {
                AppBookedList info = dataSource.getResult();
                // A parsed but failed AppBookedList is passed as is.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4364, start, info);
            }

            @Override
            protected void onFailureImpl(DataSource<AppBookedList> dataSource) {
                Logger.error(TAG, "requestAppBookList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4364, start, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * Differs from requestResourceTopicsByType only by not sending type_id. Both post event 581
     * through sendResourceTopicRequest.
     */
    public void requestResourceTopicsPage(String callbackKey, int start, int count) {
        String url = ServerUrls.gameTopicListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .build();

        sendResourceTopicRequest(callbackKey, request);
    }

    /**
     * 查询应用预约状态
     */
    public void requestAppBookStatus(final long appId) {
        // Event 4362 goes through notifyEventUiThread as (appId, info). appId lets each listener
        // pick replies for its own app.
        String url = ServerUrls.appBookStatusUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, AppBookStatus.class).subscribe(new DataSourceSubscriber<AppBookStatus>(){
            @Override
            protected void onNewResultImpl(DataSource<AppBookStatus> dataSource) {
                AppBookStatus info = dataSource.getResult();
                // info is not checked, so a failed status response reaches listeners unchanged.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4362, appId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<AppBookStatus> dataSource) {
                Logger.error(TAG, "requestAppBookStatusCheck fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4362, appId, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 上报错误下载地址
     */
    public void reportWrongUrl(final long appId, String oneWrongUrl) {
        // urls carries one URL as given, not a joined list. The reply is only logged.
        String url = ServerUrls.cloudUrlWrongUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .addQuery("urls", oneWrongUrl)
                .build();

        // No event is posted in either case.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                Logger.verbose(TAG, "requestUrlWrong response = " + resp);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestUrlWrong fail, " + dataSource.getFailureCause());
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求网络判断地区
     */
    public void requestAreaCheck() {
        // The request has no parameters. The reply is parsed into AreaCheckInfo.
        String url = ServerUrls.gkeyCheckUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createJsonDataSource(request, AreaCheckInfo.class).subscribe(new DataSourceSubscriber<AreaCheckInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<AreaCheckInfo> dataSource) {
                AreaCheckInfo info = dataSource.getResult();
                // Event 1040 is (success, info). success needs a parsed result with isSucc(). A
                // network failure sends false with null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1040, info != null && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<AreaCheckInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1040, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取游戏专区，“游戏攻略”主页
     */
    public void requestUseHelpCategories(final String callbackKey, long appId) {
        // type 1 selects the category page. requestUseHelpList uses the same URL with type 2 and a
        // tid.
        String url = ServerUrls.helpPageListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("type", String.valueOf(1))
                .addQuery("appid", String.valueOf(appId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, UseHelpCategoryListResp.class).subscribe(new DataSourceSubscriber<UseHelpCategoryListResp>(){
            @Override
            protected void onNewResultImpl(DataSource<UseHelpCategoryListResp> dataSource) {
                UseHelpCategoryListResp info = dataSource.getResult();
                if (info == null || !info.isSucc()) {
                    // Event 4667 is (callbackKey, success, info, message). The message is the
                    // server's msg when a response was parsed and a fixed fallback text otherwise.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4667, callbackKey, false, null, info != null ? info.msg : "数据加载失败");
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4667, callbackKey, true, info, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<UseHelpCategoryListResp> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4667, callbackKey, false, null, "数据加载失败");
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 绑定身份证、姓名
     */
    public void requestAttachIdentity(final String realName, String idCardNum) {
        // The real name, ID number and DeviceUtils device code all go as query parameters.
        String url = ServerUrls.userRealNameUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("real_name", realName)   // 适龄人士姓名
                .addQuery("id_card", idCardNum)    // 适龄人士身份证账号
                .addQuery("device_code", DeviceUtils.getDeviceCode())
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, IdentityInfo.class).subscribe(new DataSourceSubscriber<IdentityInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<IdentityInfo> dataSource) {
                IdentityInfo info = dataSource.getResult();
                // Event 4648 is (success, info). A failed but parsed response keeps its info so
                // the server's reason can be shown.
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4648, false, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4648, true, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<IdentityInfo> dataSource) {
                Logger.error(TAG, "requestAttachIdentityInfo fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4648, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求指定游戏的“游戏攻略”全文列表（攻略标题列表）
     */
    public void requestUseHelpList(final String callbackKey,long appId, int category) {
        // type 2 selects the title list. tid is the category from requestUseHelpCategories'
        // result.
        String url = ServerUrls.helpPageListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("type", String.valueOf(2))
                .addQuery("appid", String.valueOf(appId))
                .addQuery("tid", String.valueOf(category))  // 话题id
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, UseHelpListResp.class).subscribe(new DataSourceSubscriber<UseHelpListResp>(){
            @Override
            protected void onNewResultImpl(DataSource<UseHelpListResp> dataSource) {
                UseHelpListResp info = dataSource.getResult();
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4668, callbackKey, false, null, info != null ? info.msg : "数据加载失败");
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4668, callbackKey, true, info, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<UseHelpListResp> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4668, callbackKey, false, null, "数据加载失败");
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取论坛分类列表
     */
    public void requestBbsCategories(int cateType, int state) {
        // cateType is sent as is_hidden and state as is_recommended, exactly as passed.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.categoryListUrl)
                .addQuery("is_hidden", String.valueOf(cateType))
                .addQuery("is_recommended", String.valueOf(state))
                .build();

        // The typed source is captured by the subscriber below so reportNetworkError can read its
        // request context.
        final JsonHttpDataSource<BbsClass> bbsClassSource = HttpDataSourceFactory.createJsonDataSource(request, BbsClass.class);
        // The callbacks run on the default executor, like every other request here.
        bbsClassSource
                .subscribe(new DataSourceSubscriber<BbsClass>() {
                    @Override
                    protected void onNewResultImpl(DataSource<BbsClass> dataSource) {
                        final BbsClass info = dataSource.getResult();
                        // A response with no categories counts as a failure for event 529, even
                        // when isSucc() is true.
                        if (info == null || !info.isSucc() || CollectionUtils.isEmptyCollection(info.categories)) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 529, false, null);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 529, true, info);
                        }

                        // Called after every result, including a successful one. reportBadResponse
                        // returns early unless the parsed response has isSucc() false, so an empty
                        // category list alone is never reported. It uses flowId 2.
                        reportBadResponse(info, ServerUrls.categoryListUrl, 2);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<BbsClass> dataSource) {
                        Logger.error(TAG, "requestBbsCategories fail, " + dataSource.getFailureCause() + ", url = " + request.buildUrl());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 529, false, null);

                        // flowId 2 marks this endpoint in network error reports. It runs after the
                        // failure event has been posted.
                        reportNetworkError(bbsClassSource, ServerUrls.categoryListUrl, 2);
                    }
                }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * info must not be null, since its appList is read at once.
     */
    public void reportWechatGameClick(int type, @NonNull final WechatGameReportInfo info) {
        // appList is serialised to a JSON string and sent whole as stat_info.
        String stateInfo = Json.toJson(info.appList);
        // All fields, including the device manufacturer, model and DeviceNumberManager's sign
        // parameters, go in the POST body through addParameter and addParameters.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.wxGameReportUrl)
                .addParameter("type", String.valueOf(type))
                .addParameter("stat_info", stateInfo)
                .addParameter("manufacturer", Build.MANUFACTURER)       // 手机的品牌
                .addParameter("model", Build.MODEL)                     // 手机的型号
                .addParameters(DeviceNumberManager.getInstance().buildSignParams())
                .usePost()
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo settings = dataSource.getResult();
                // Success is only logged. The failure callback is empty, and no event is posted
                // either way.
                Logger.info(TAG, "requestWechatGameClickReport success " + String.valueOf(settings));
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 推荐专题
     */
    public void requestBbsRecommendTopic() {
        // The request has no parameters. The reply is parsed into BbsRecommendTopicInfo.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postSlideUrl).build();

        HttpDataSourceFactory.createJsonDataSource(request, BbsRecommendTopicInfo.class).subscribe(new DataSourceSubscriber<BbsRecommendTopicInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<BbsRecommendTopicInfo> dataSource) {
                BbsRecommendTopicInfo info = dataSource.getResult();
                // Event 682 goes through notifyEventUiThread as (success, info). success needs a
                // parsed result with isSucc().
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 682, info != null && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsRecommendTopicInfo> dataSource) {
                Logger.error(TAG, "requestBbsRecommendTopicInfo fail, " + dataSource.getFailureCause() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 682, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 功能描述 : 拉取微信小游戏列表
     */
    public void requestWechatGameList(final String callbackKey, final int type, final String start, int count) {
        // start is a string cursor sent unchanged, not a number. type and start are echoed in
        // event 20740 as (callbackKey, type, start, info).
        String url = ServerUrls.wxGameListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("type", String.valueOf(type))                 // 拉取类型
                .addQuery("start", start)                               // 请求起始游标
                .addQuery("count", String.valueOf(count))               // 需要拉取的数量
                .addQuery("manufacturer", Build.MANUFACTURER)           // 手机的品牌
                .addQuery("model", Build.MODEL)                         // 手机的型号
                .addQueries(DeviceNumberManager.getInstance().buildSignParams())
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, WechatGameListInfo.class).subscribe(new DataSourceSubscriber<WechatGameListInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<WechatGameListInfo> dataSource) {
                WechatGameListInfo info = dataSource.getResult();
                // info is passed without a null or isSucc() check. A network failure sends null in
                // that slot.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20740, callbackKey, type, start, info);
            }

            @Override
            protected void onFailureImpl(DataSource<WechatGameListInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20740, callbackKey, type, start, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 获取bt游戏专区搜索关键词
     */
    public void requestBtPageSearchKeyword() {
        // Same parsing as requestSearchKeyword against a different URL, posting event 12888
        // instead of 546.
        String url = ServerUrls.btSearchRecommendListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                Logger.verbose(TAG, "requestBtPageSearchKeyword response = " + resp);
                try {
                    JSONObject obj = new JSONObject(resp);
                    // A missing "keywodList" array throws on toString() and ends in the failure
                    // event, just as in requestSearchKeyword.
                    List<String> keyWords = Json.fromJsonArray(obj.optJSONArray("keywodList").toString(), String.class);
                    JSONArray colorsJsonArray = obj.optJSONArray("colors");
                    List<String> colors = colorsJsonArray == null ? null :
                            Json.fromJsonArray(colorsJsonArray.toString(), String.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 12888, true, keyWords, colors);
                } catch (Exception e) {
                    Logger.error(TAG, "requestBtPageSearchKeyword e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 12888, false, null, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestBtPageSearchKeyword fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12888, false, null, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 曝光游戏专区搜索关键词
     */
    public void reportBtExposeWord(int btExposeWordId) {
        // Sends the word's id and ignores the reply in both callbacks.
        String url = ServerUrls.btExposeWordClickUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("btExposeWordId", String.valueOf(btExposeWordId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 预约应用提交接口
     */
    public void requestAppBookSubmit(final long appId) {
        // Same URL and app_id as postAppBookAction but posts the reply. requestAppBookWithChannel
        // also uses this URL, adding book_channel.
        String url = ServerUrls.appBookUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 4365 goes through notifyEventUiThread as (appId, info). A network failure
                // sends a null SimpleBaseInfo.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4365, appId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestAppBook fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4365, appId, (SimpleBaseInfo) null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 按id删除专区游戏历史记录，只回传是否成功
     */
    public void deletePageGameHistory(int id) {
        // id goes as a query parameter. Event 12885 carries only a boolean, so a listener cannot
        // tell which delete it answers.
        String url = ServerUrls.gamePageHistoryDeleteUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("id", String.valueOf(id))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                // true only for a parsed result with isSucc(). A network failure also sends false.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12885, result != null && result.isSucc());
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12885, false);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 上报下载次数
     */
    public void requestDownloadCount(long appId) {
        // Counts a download for appId. The reply is only logged and no event is posted.
        String url = ServerUrls.gameDownCountUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>(){

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                Logger.verbose(TAG, "requestDownCount response = " + result);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestDownCount fail, " + dataSource.getFailureCause());
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 查询dsp搜索媒体ID关键词匹配
     */
    public void requestDspSearchKeyMatch(final String callbackKey, final String keyword) {
        // keyword and DeviceNumberManager's sign parameters go as query parameters.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.gameSearchMatchKeywordUrl)
                .addQuery("keyword", keyword)
                .addQueries(DeviceNumberManager.getInstance().buildSignParams())
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, DSPResourceSearchKeyMatch.class).subscribe(new DataSourceSubscriber<DSPResourceSearchKeyMatch>(){

            @Override
            protected void onNewResultImpl(DataSource<DSPResourceSearchKeyMatch> dataSource) {
                DSPResourceSearchKeyMatch info = dataSource.getResult();
                // Event 20744 is (callbackKey, keyword, info). info is not checked, and a network
                // failure sends null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20744, callbackKey, keyword, info);
            }

            @Override
            protected void onFailureImpl(DataSource<DSPResourceSearchKeyMatch> dataSource) {
                Logger.error(TAG, "requestDspSearchKeyMatch fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20744, callbackKey, keyword, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 为指定用户添加备注
     */
    public void requestFollowRemark(final String remark, long userId) {
        // remark and targetUserId are sent as query parameters.
        String url = ServerUrls.remarkAddUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("remark", remark)
                .addQuery("targetUserId", String.valueOf(userId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 4658 is (success, info). A failed but parsed response keeps its info.
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4658, false, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4658, true, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestFollowRemark fail " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4658, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 模糊搜索，包含资源搜索
     */
    public void requestFuzzySearchResource(final String keyword) {
        // A suggestion lookup for keyword. Event 559 echoes the keyword so a listener can ignore
        // replies for text the user has since changed.
        String url = ServerUrls.gameSearchSuggestUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("keyword", keyword)   // 搜索的关键词
                .build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    SearchKeyInfo searchKeyInfo = Json.fromJson(resp, SearchKeyInfo.class);
                    // A null searchKeyInfo in event 559 means a parse or network failure.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 559, searchKeyInfo, keyword);
                } catch (Exception e) {
                    Logger.error(TAG, "requestFuzzySearchResource e = " + e + ", response = " + resp);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 559, null, keyword);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestFuzzySearchResource fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 559, null, keyword);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 发现游戏菜单
     */
    public void requestGameMenu() {
        // The request has no parameters. Event 535 carries GameMenuInfo only when parsing
        // succeeds.
        String url = ServerUrls.gameRecommendMenuUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url).build();

        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String resp = dataSource.getResult();
                try {
                    // A parse error is logged and posts no event, so listeners of 535 get nothing
                    // on failure.
                    GameMenuInfo info = Json.fromJson(resp, GameMenuInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 535, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestGameMenu e = " + e + ", response = " + resp);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // A network failure is only logged, the same as a parse error.
                Logger.error(TAG, "requestGameMenu fail, " + dataSource.getFailureCause());
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 请求资源分类专题列表
     */
    public void requestResourceTopicsByType(String callbackKey, int start, int count) {
        // type_id is fixed at 1. That is the only difference from requestResourceTopicsPage, and
        // both post event 581.
        String url = ServerUrls.gameTopicListUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("start", String.valueOf(start))               // 开始数目
                .addQuery("count", String.valueOf(count))               // 每页的数目
                .addQuery("type_id", String.valueOf(1))                 // 帖子的type_id
                .build();

        sendResourceTopicRequest(callbackKey, request);
    }

    /**
     * 请求应用的代金卷列表信息
     */
    public void requestGameVoucherList(final String callbackKey, Long targetId) {
        // Event 4664 is (callbackKey, success, info).
        String url = ServerUrls.gameCouponListUrl;
        // targetId is a boxed Long, so null is sent as the text "null".
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("app_id", String.valueOf(targetId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, GameVoucherListInfo.class).subscribe(new DataSourceSubscriber<GameVoucherListInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<GameVoucherListInfo> dataSource) {
                GameVoucherListInfo info = dataSource.getResult();
                // A parsed but failed response sends null info, so only success ever delivers a
                // GameVoucherListInfo.
                if (info == null || !info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4664, callbackKey, false, null);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 4664, callbackKey, true, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<GameVoucherListInfo> dataSource) {
                Logger.error(TAG, "requestGameVoucher fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4664, callbackKey, false, null);
            }
        }, ExecutorProvider.getDefaultExecutor());
    }

    /**
     * 领取代金卷或优惠信息
     */
    public void requestGetGameVoucher(final String callbackKey, final int listOperateIndex, int couponId) {
        // listOperateIndex is echoed in event 4665 so the listener can update the list row that
        // was tapped. couponId is the only parameter sent.
        String url = ServerUrls.gameCouponAddUrl;
        HttpRequest request = CommonParams.defaultParams().setPath(url)
                .addQuery("coupon_id", String.valueOf(couponId))
                .build();

        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>(){
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info == null || !info.isSucc()) {
                    // The message is the server's msg when a response was parsed, which may itself
                    // be null, or a fixed retry text when nothing was parsed.
                    String msg = info == null ? "领取失败，请稍后重试" : info.msg;
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4665, callbackKey, listOperateIndex, false, msg);
                } else {
                    // Event 4665 is (callbackKey, listOperateIndex, success, message). On success
                    // the message is a fixed confirmation text.
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4665, callbackKey, listOperateIndex, true, "领取成功，可在右上角-我的代金券内查看");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestGetGameVoucher fail " + dataSource.getFailureCause() + ", url = " + url);
                // This branch posts with notifyEventUiThread, like both success paths, so
                // listeners of 4665 are always called on the same delivery path.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4665, callbackKey, listOperateIndex, false, "领取失败，请检查网络连接是否正常");
            }
        }, ExecutorProvider.getDefaultExecutor());
    }
}
