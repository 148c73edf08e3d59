/*
 * Wraps the home, gift, forum, search and resource-list requests behind a single lazily created
 * instance, and sends each request's outcome to listeners as an event instead of returning it.
 * Each public method builds an HttpRequest, has HttpTaskFactory create a task, and subscribes a
 * callback that runs through MainThreadExecutor. Most callbacks either use a typed
 * JsonRequestDataSource or parse the raw string with JsonParser/JSONObject, then call
 * EventNotifyCenter.notifyEvent with a numeric code and a payload. The recommend and
 * forum-category requests also report failures: reportInfoFailure or reportNetworkError pass the
 * same fields to StatisticsManager and, through buildStatParams and sendErrorStatistic, to a
 * separate statistics endpoint. The instance holds no mutable fields, so calls can come in any
 * order and may overlap.
 */
package com.welvavan.module.home;

import android.support.annotation.NonNull;

import com.welvavan.ActivityLauncher;
import com.welvavan.data.news.AreaCheckInfo;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.exception.ErrorMapper;
import com.welvavan.framework.base.exception.ParseJsonException;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSource;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.GiftsInfo;
import com.welvavan.module.topic.BbsClass;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.ResourceTopicPackage;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.SettingsManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state: each method builds its own request and callback, so results are
 * matched to requests only by the event code and the extra arguments each callback sends along.
 */
public class HomeResourceModule {

    public static final int TYPE_INFO_FAILURE = 1;
    public static final int TYPE_NETWORK_ERROR = 2;

    /**
     * Passed as the page field of error reports from the two recommend requests;
     * requestBbsCategories passes 2 in that position instead.
     */
    private static final int LOGIC_ERROR_TYPE = 1;
    private static final String TAG = "ResourceModule";
    /**
     * Target of the GET that sendErrorStatistic makes; only the statistics query built by
     * buildStatParams is sent there.
     */
    private static final String statNodeErrorUrl = "http://stat.appstore.example/stat/nodeerror";

    private static HomeResourceModule instance = null;

    /**
     * The method is synchronized, so two threads that make the first call together still end up
     * sharing one instance.
     */
    public synchronized static HomeResourceModule getInstance() {
        if (instance == null)
            instance = new HomeResourceModule();
        return instance;
    }

    /**
     * 请求应用的所有礼包
     * 
     * @param appId
     */
    public void requestGiftPackage(Long appId) {
        // If appId is null, String.valueOf(Object) gives the text "null", and that text is sent as
        // app_id.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.giftListUrl)
            .addQuery("app_id", String.valueOf(appId))
            .build();
        JsonRequestDataSource<GiftsInfo> result = HttpTaskFactory.create(request, GiftsInfo.class);
        result.subscribe(new BaseDataSubscriber<GiftsInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GiftsInfo> dataSource) {
                GiftsInfo giftsInfo = dataSource.getResult();
                // A parsed body that reports isSucc() false counts the same as a missing one: both
                // post event 556 with false, no data and the same user-facing message as the
                // network-failure path.
                if (giftsInfo != null && giftsInfo.isSucc()) {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 556, true, giftsInfo, null);

                } else {
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                        556,
                        false,
                        null,
                        "礼包加载失败，请尝试下拉刷新！");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<GiftsInfo> dataSource) {
                Logger.e(TAG, "requestGiftPackage fail " + dataSource.getFailure() + ", url = " + ServerUrls.giftListUrl);
                EventNotifyCenter.notifyEvent(EventCodes.class, 556, false, null, "礼包加载失败，请尝试下拉刷新！");
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求礼包兑换码
     * 
     * @param tag 用于区分页面触发
     * @param deviceId 设备id
     * @param giftId 礼包id
     */
    public void requestGiftCode(final String tag, String deviceId, final int giftId) {
        // deviceId is added to the query as given. tag and giftId are only echoed back in event
        // 557 so the receiver can tell which request produced it.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.giftCodeGetUrl)
            .addQuery("gift_id", String.valueOf(giftId))
            .addQuery("device_id", deviceId)
            .build();
        HttpGetTask result = HttpTaskFactory.createRequest(request);
        result.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    Logger.debug(TAG, "<----->gift receive code %s", response);
                    // The body is parsed by hand. If it is not JSON or has no "codenum" key,
                    // JSONObject throws, and the catch posts 557 with false and a null code.
                    JSONObject jsonObj = new JSONObject(response);
                    String codenum = jsonObj.getString("codenum");
                    EventNotifyCenter.notifyEvent(EventCodes.class, 557, tag, true, codenum, giftId);
                } catch (Exception e) {
                    Logger.e(TAG, "requestGiftCode e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 557, tag, false, null, giftId);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestGiftCode fail, " + dataSource.getFailure() + ", url = " + ServerUrls.giftCodeGetUrl);
                EventNotifyCenter.notifyEvent(EventCodes.class, 557, tag, false, null, giftId);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求资源数据
     */
    public void requestResourceRecommend(int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.recommendIndexUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .build();
        // Declared final because onFailureImpl passes this outer data source, not the callback's
        // parameter, to reportNetworkError, which reads its request context.
        final JsonRequestDataSource<ResourceInfo> recommendDataSource = HttpTaskFactory.create(request, ResourceInfo.class);
        recommendDataSource.subscribe(new BaseDataSubscriber<ResourceInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<ResourceInfo> dataSource) {
                ResourceInfo resourceInfo = dataSource.getResult();
                // Event 533 carries only a boolean and the ResourceInfo. Failures add an error
                // report; they do not change the event's shape.
                if (resourceInfo != null && resourceInfo.isSucc()) {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 533, true, resourceInfo);
                } else {
                    // Only runs when the body was parsed but is not a success; a null resourceInfo
                    // makes reportInfoFailure return without reporting.
                    reportInfoFailure(resourceInfo, ServerUrls.recommendIndexUrl, LOGIC_ERROR_TYPE);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 533, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<ResourceInfo> dataSource) {
                Logger.e(TAG, "requestResourceRecommend fail, " + dataSource.getFailure() + ", url = " + request.buildUrl());
                // The event goes out before the network-error report, so listeners are told even
                // if building the report throws.
                EventNotifyCenter.notifyEvent(EventCodes.class, 533, false, null);
                reportNetworkError(recommendDataSource, ServerUrls.recommendIndexUrl, LOGIC_ERROR_TYPE);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求MIUI推荐数据
     */
    public void requestMiUiResourceRecommend(int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.recommendIndexUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .build();
        // Fetches the raw string, not a typed source, because the same body is parsed twice below
        // into two unrelated types.
        final HttpGetTask recommendDataSource = HttpTaskFactory.createRequest(request);
        recommendDataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // The first parse reads the game list. A ResourceInfo whose gameapps is null
                    // or empty is turned into null, so listeners never see an empty list.
                    ResourceInfo resourceInfo = JsonParser.fromJson(response, ResourceInfo.class);
                    if (resourceInfo != null && CollectionUtils.isNullOrEmpty(resourceInfo.gameapps))
                        resourceInfo = null;

                    // The second parse reads forum posts from the same response, with the same
                    // rule. For example, a body with games but no posts gives (info, null) on
                    // event 784.
                    BbsTopic bbsPosts = JsonParser.fromJson(response, BbsTopic.class);
                    if (bbsPosts != null && CollectionUtils.isNullOrEmpty(bbsPosts.posts))
                        bbsPosts = null;

                    // Event 784 has no success flag: a parse exception and a network failure both
                    // post (null, null), the same as a body that has neither part.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 784, resourceInfo, bbsPosts);

                } catch (Exception e) {
                    Logger.e(TAG, "requestMiUiResourceRecommend e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 784, null, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestMiUiResourceRecommend fail, " + dataSource.getFailure() + ", url = " + ServerUrls.recommendIndexUrl);
                EventNotifyCenter.notifyEvent(EventCodes.class, 784, null, null);
                reportNetworkError(recommendDataSource, ServerUrls.recommendIndexUrl, LOGIC_ERROR_TYPE);
            }
        }, MainThreadExecutor.getInstance());
    }

    public void requestBbsCategories(int isHidden) {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.categoryListUrl)
            .addQuery("is_hidden", String.valueOf(isHidden))
            .build();
        // Final for the same reason as in requestResourceRecommend: onFailureImpl hands it to
        // reportNetworkError.
        final JsonRequestDataSource<BbsClass> bbsDataSource = HttpTaskFactory.create(request, BbsClass.class);
        bbsDataSource.subscribe(new BaseDataSubscriber<BbsClass>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsClass> dataSource) {
                BbsClass bbsClasses = dataSource.getResult();
                // Success also needs at least one category; a successful but empty list is posted
                // as failure (false, null) on event 529.
                if (bbsClasses != null && bbsClasses.isSucc() && !CollectionUtils.isNullOrEmpty(bbsClasses.categories)) {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 529, true, bbsClasses);
                } else {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 529, false, null);
                }
                // Called after every parsed result, not only on failure. reportInfoFailure itself
                // returns when bbsClasses is null or successful, so only server-side errors get
                // reported, with page 2.
                reportInfoFailure(bbsClasses, ServerUrls.categoryListUrl, 2);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsClass> dataSource) {
                Logger.e(TAG, "requestBbsCategories fail, " + dataSource.getFailure() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEvent(EventCodes.class, 529, false, null);
                reportNetworkError(bbsDataSource, ServerUrls.categoryListUrl, 2);
            }
        }, MainThreadExecutor.getInstance());
    }

    public void requestBbsRecommendTopicInfo() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.postSlideUrl).build();
        JsonRequestDataSource<BbsRecommendTopicInfo> bbsDataSource = HttpTaskFactory.create(request, BbsRecommendTopicInfo.class);
        bbsDataSource.subscribe(new BaseDataSubscriber<BbsRecommendTopicInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsRecommendTopicInfo> dataSource) {
                BbsRecommendTopicInfo info = dataSource.getResult();
                // succ is computed once and sent next to info. On a logic failure listeners get
                // (false, info), not (false, null), so they still have the server's payload.
                boolean succ = info != null && info.isSucc();
                // Unlike the other requests, this one posts through notifyEventUiThread.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 682, succ, info);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsRecommendTopicInfo> dataSource) {
                Logger.e(TAG,
                    "requestBbsRecommendTopicInfo fail, " + dataSource.getFailure() + ", url = " + request.buildUrl());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 682, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Reports a response that parsed but that the server marked as failed. It sends seven fields
     * to StatisticsManager and, as one joined string, to the statistics endpoint.
     */
    private void reportInfoFailure(BaseInfo baseInfo, String requestUrl, int page) {
        // Returns early on null because there is no code or message to report, and on success
        // because there is nothing to report.
        if (baseInfo == null || baseInfo.isSucc()) {
            return;
        }

        String type;
        // The first report field is "tool" when ActivityLauncher.isGameToolsApp() is true and
        // "floor" otherwise; reportNetworkError chooses the same way.
        if (ActivityLauncher.isGameToolsApp()) {
            type = "tool";

        } else {
            type = "floor";
        }
        String version = AndroidApkPackage.getVersionName(AppContext.getInstance().getAppContext());
        // The fourth field is always "4" for this kind of report. reportNetworkError uses "3" for
        // JSON parse failures and "2" for other failures, so the receiver can tell the three cases
        // apart.
        Map<String, String> params = buildStatParams(type,
            version,
            String.valueOf(page),
            String.valueOf(4),
            String.valueOf(baseInfo.code),
            baseInfo.msg,
            requestUrl);
        // The same seven values go to StatisticsManager and to sendErrorStatistic; change both
        // call sites together so the two reports stay the same.
        StatisticsManager.getInstance().reportInfoError(type,
            version,
            String.valueOf(page),
            String.valueOf(4),
            String.valueOf(baseInfo.code),
            baseInfo.msg,
            requestUrl);
        sendErrorStatistic(params);
    }

    /**
     * Reports a transport or parse failure with nine fields: the seven of reportInfoFailure, with
     * the error code in place of the server code and the HTTP status added, plus the joined
     * addresses from the request context.
     */
    private void reportNetworkError(@NonNull HttpDataSource<?, ?> dataSource, String requestUrl, int page) {
        Throwable throwable = dataSource.getFailure();
        // Without a throwable there is no error code or message to send, so the report is skipped
        // and only a warning is logged.
        if (throwable == null) {
            Logger.w(TAG, "ignore when no throwable");
            return;
        }

        // ErrorMapper turns the exception into a numeric code; the HTTP status is read separately
        // from the request context's result.
        int errorType = ErrorMapper.toErrorCode(throwable);
        int httpStatusCode = dataSource.getRequestContext().getResult().getStatusCode();
        String errorMsg = throwable.getMessage();
        String type;
        if (ActivityLauncher.isGameToolsApp()) {
            type = "tool";

        } else {
            type = "floor";
        }
        String version = AndroidApkPackage.getVersionName(AppContext.getInstance().getAppContext());
        // A ParseJsonException means the transfer succeeded but the body was not the expected
        // JSON. It is marked "3", while every other failure falls to the else branch and is marked
        // "2".
        if (throwable instanceof ParseJsonException) {
            Map<String, String> params = buildStatParams(type,
                version,
                String.valueOf(page),
                String.valueOf(3),
                String.valueOf(errorType),
                errorMsg,
                String.valueOf(httpStatusCode),
                requestUrl,
                dataSource.getRequestContext().joinAddresses());
            Logger.i(TAG, "ParseError, data hijack, ip = " + dataSource.getRequestContext().joinAddresses());
            StatisticsManager.getInstance()
                .reportNodeError(type,
                    version,
                    String.valueOf(page),
                    String.valueOf(3),
                    String.valueOf(errorType),
                    errorMsg,
                    String.valueOf(httpStatusCode),
                    requestUrl,
                    dataSource.getRequestContext().joinAddresses());
            sendErrorStatistic(params);

        } else {
            // Same nine-field report as the branch above, with "2" in the fourth position.
            Map<String, String> params = buildStatParams(type,
                version,
                String.valueOf(page),
                String.valueOf(2),
                String.valueOf(errorType),
                errorMsg,
                String.valueOf(httpStatusCode),
                requestUrl,
                dataSource.getRequestContext().joinAddresses());
            Logger.i(TAG, "Network error, ip = " + dataSource.getRequestContext().joinAddresses());
            StatisticsManager.getInstance()
                .reportNodeError(type,
                    version,
                    String.valueOf(page),
                    String.valueOf(2),
                    String.valueOf(errorType),
                    errorMsg,
                    String.valueOf(httpStatusCode),
                    requestUrl,
                    dataSource.getRequestContext().joinAddresses());
            sendErrorStatistic(params);
        }
    }

    private void sendErrorStatistic(Map<String, String> params) {
        // Built with a bare HttpRequestBuilder, not CommonParams.createFormParams(), so the query
        // holds only the entries of params.
        HttpRequest.HttpRequestBuilder builder = HttpRequest.HttpRequestBuilder.newBuilder()
            .setPath(statNodeErrorUrl);
        // Every caller passes seven or nine values to buildStatParams, so params is never null
        // here. The HashMap gives no fixed order for the three query keys.
        for (String key : params.keySet()) {
            builder.addQuery(key, params.get(key));
        }
        HttpRequest request = builder.build();

        // A best-effort send: the response and any failure are only logged, and no error report is
        // made about the report itself.
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                Logger.d(TAG, "statistic network error response " + dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "statistic network error failed, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Packs any number of fields into three query values: "time", "key" and "content". It returns
     * null when there are no fields.
     */
    private static Map<String, String> buildStatParams(String... params) {
        if (params == null || params.length == 0) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The same millisecond timestamp is sent as "time" and hashed into "key", so both values
        // come from the same moment.
        String time = String.valueOf(System.currentTimeMillis());
        // key is the MD5 of the timestamp followed by a fixed suffix, so a receiver that knows the
        // suffix can check it against "time".
        String key = MD5Utils.md5OfString(time + "SALT_PLACEHOLDER");
        StringBuilder content = new StringBuilder();
        // Joins the fields with "@" and no trailing separator. For example, ("floor", "2", "4")
        // gives "floor@2@4". A field that contains "@" would itself split the content, since
        // nothing is escaped.
        for (int i = 0; i < params.length; i++) {
            content.append(params[i]);
            if (i != params.length - 1) {
                content.append("@");
            }
        }

        map.put("time", time);
        map.put("key", key);
        map.put("content", content.toString());
        return map;
    }

    /**
     * 请求类型对应话题列表数据
     */
    public void requestTypedResourceTopics(int start, int count) {
        // Adds a fixed type_id of 1 to the request. Apart from that it is the same paged request
        // as requestResourceTopics, on a different path.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameTopicListUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .addQuery("type_id", String.valueOf(1))
            .build();
        // Both topic requests share this handler, so both post event 581 with the same shape and
        // listeners cannot tell which one answered.
        fetchResourceTopics(request);
    }

    /**
     * 请求所有资源话题列表数据
     */
    public void requestResourceTopics(int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.toolTopicListUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .build();
        fetchResourceTopics(request);
    }

    /**
     * request is final so the failure callback can log its path; the success callback does not use
     * it.
     */
    private void fetchResourceTopics(final HttpRequest request) {
        HttpGetTask result = HttpTaskFactory.createRequest(request);
        result.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceTopicPackage info = JsonParser.fromJson(response, ResourceTopicPackage.class);
                    // Posts true with whatever JsonParser returns; only an exception thrown while
                    // parsing turns it into (false, null).
                    EventNotifyCenter.notifyEvent(EventCodes.class, 581, true, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceTopics e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 581, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG,
                    "requestResourceTopics fail, " + dataSource.getFailure() + ", url = " + request.getPath());
                EventNotifyCenter.notifyEvent(EventCodes.class, 581, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    public void requestResourceIcc(int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.adRecommendIndexUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .build();
        // A paged list like requestResourceRecommend, but untyped: event 577 carries only the
        // parsed ResourceInfo, and there is no success flag or error report.
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceInfo info = JsonParser.fromJson(response, ResourceInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 577, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceIcc e = " + e + ", response = " + response);
                    // new Object[] { null } makes the varargs event carry one null argument.
                    // Passing a bare null would instead hand notifyEvent a null array, giving a
                    // different event shape from the success path.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 577, new Object[] { null });
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceIcc fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 577, new Object[] { null });
            }
        }, MainThreadExecutor.getInstance());
    }

    public void requestResourceIccBanner() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.adRecommendMenuUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // Parses into the same GameMenuInfo type as requestGameMenu, but posts under
                    // 578 on its own path, so the two menus never mix.
                    GameMenuInfo info = JsonParser.fromJson(response, GameMenuInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 578, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceIccBanner parseError e = " + e);
                    // Wraps null in an array for the same varargs reason as requestResourceIcc, so
                    // failure and success both send one argument.
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                        578,
                        new Object[] { null });
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceIccBanner fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 578, new Object[] { null });
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求资源分类数据
     */
    public void requestResourceCatData(final long catId, final long typeId, final long orderType, int start, int count) {
        // Every filter is sent as a query parameter. catId, typeId and orderType are final because
        // all three callbacks echo them in event 539.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameCategoryListUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .addQuery("cat_id", String.valueOf(catId))
            .addQuery("order_type", String.valueOf(orderType))
            .addQuery("type_id", String.valueOf(typeId))
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceInfo info = JsonParser.fromJson(response, ResourceInfo.class);
                    // Event 539 always carries (info or null, catId, typeId, orderType), so each
                    // result arrives with the filters of the request that produced it.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 539, info, catId, typeId, orderType);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceCatData e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 539, null, catId, typeId, orderType);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceCatData fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 539, null, catId, typeId, orderType);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求资源分类标签
     */
    public void requestResourceTabCategory() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.gameTabCategoryUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // A success flag goes with the category info on event 580; a parse exception
                    // or a network failure posts (false, null).
                    ResourceCateInfo info = JsonParser.fromJson(response, ResourceCateInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 580, true, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceTabCategory e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 580, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceTabCategory fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 580, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 获取游戏菜单数据
     */
    public void requestGameMenu() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.gameRecommendMenuUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // Event 535 carries only the parsed menu; no 535 event is posted from either
                    // error path of this method.
                    GameMenuInfo info = JsonParser.fromJson(response, GameMenuInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 535, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestGameMenu e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestGameMenu fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 游戏导航--滚动数据
     */
    public void requestTabSlide() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.gameTabSlideUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "request tabSlide response = " + response);
                try {
                    // Event 579 is posted only for a parse that succeeds or for a network failure;
                    // a parse exception is only logged.
                    TabSlideInfo info = JsonParser.fromJson(response, TabSlideInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 579, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestTabSlide e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestTabSlide fail, " + dataSource.getFailure());
                // Uses the one-null-argument array so the failure event has the same
                // single-argument shape as a success.
                EventNotifyCenter.notifyEvent(EventCodes.class, 579, new Object[] { null });
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求游戏导航--按钮数据
     */
    public void requestTabBtn() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.gameTabBtnUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "request tabBtn response = " + response);
                try {
                    // On success, event 769 carries the parsed TabBtnInfo; neither error path
                    // posts an event.
                    TabBtnInfo info = JsonParser.fromJson(response, TabBtnInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 769, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestTabBtn e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestTabBtn fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 资源搜索数据请求
     */
    public void requestSearchResource(final String key, int start, int count) throws UnsupportedEncodingException {
        // key is added to the query as given and echoed in event 540, so each result arrives with
        // the keyword that produced it.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameSearchUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .addQuery("keyword", key)
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    SearchInfo info = JsonParser.fromJson(response, SearchInfo.class);
                    // Every outcome posts 540 with key as the second argument; only the first
                    // argument changes, from info to null.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 540, info, key);
                } catch (Exception e) {
                    Logger.e(TAG, "requestSearchResource e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 540, null, key);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestSearchResource fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 540, null, key);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 资源模糊搜索数据请求
     */
    public void requestFuzzySearchResource(final String key) {
        // Suggestion lookup: it takes only the keyword, with no paging, and echoes key in event
        // 559 the same way requestSearchResource does.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameSearchSuggestUrl)
            .addQuery("keyword", key)
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    SearchKeyInfo info = JsonParser.fromJson(response, SearchKeyInfo.class);
                    // Event 559 carries (info or null, key) on success, on parse errors and on
                    // network failures alike.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 559, info, key);
                } catch (Exception e) {
                    Logger.e(TAG, "requestFuzzySearchResource e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 559, null, key);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestFuzzySearchResource fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 559, null, key);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求资源收藏数据
     */
    public void requestResourceFavor(int start, int count, final long userID) {
        // The user id goes into the query and into event 542, so each list arrives with the user
        // it was fetched for.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameFavoriteListUrl)
            .addQuery("start", String.valueOf(start))
            .addQuery("count", String.valueOf(count))
            .addQuery("user_id", String.valueOf(userID))
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceInfo info = JsonParser.fromJson(response, ResourceInfo.class);
                    // A parse exception or network failure posts (null, userID), so listeners must
                    // check the first argument for null.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 542, info, userID);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceFavor e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 542, null, userID);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceFavor fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 542, null, userID);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 通知服务器下载次数
     */
    public void requestDownCount(long appId) {
        // Sends the app id and ignores the result: both callbacks only log, and no event is
        // posted.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameDownCountUrl)
            .addQuery("app_id", String.valueOf(appId))
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "requestDownCount response = " + response);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestDownCount fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 告诉服务器地址错误
     */
    public void requestUrlWrong(long appId, String urls) {
        // urls is sent as a single query value as given, with no splitting or encoding shown here;
        // the result is only logged.
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.cloudUrlWrongUrl)
            .addQuery("app_id", String.valueOf(appId))
            .addQuery("urls", urls)
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "requestUrlWrong response = " + response);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestUrlWrong fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 游戏下载最大文件限制
     */
    public void requestLimitSize() {
        // The only request here that uses a fixed path instead of a ServerUrls entry; its result
        // changes a stored setting rather than posting an event.
        HttpRequest request = CommonParams.createFormParams()
            .setPath("http://reg.appstore.example/game/downloadlimitsize.txt")
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "requestLimitSize response = " + response);
                try {
                    GameLimitInfo info = JsonParser.fromJson(response, GameLimitInfo.class);
                    // The stored limit changes only when status is 1 and limitsize is positive.
                    // Any other body, such as status 0 or limitsize 0, leaves the current setting
                    // as it is.
                    if (info.status == 1 && info.limitsize > 0) {
                        SettingsManager.getInstance().setDownloadLimitSize(info.limitsize);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "requestLimitSize e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestLimitSize fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 搜索框--搜索关键字
     */
    public void requestSearchKeyword() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.searchRecommendListUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "requestSearchKeyword response = " + response);
                try {
                    // The body is read with JSONObject, not JsonParser, because it holds two
                    // separate arrays.
                    JSONObject json = new JSONObject(response);
                    // optJSONArray returns null when "keywodList" is missing. The toString() call
                    // on the next line then throws, and the catch posts (false, null, null), so
                    // this array is required.
                    JSONArray keywodList = json.optJSONArray("keywodList");
                    List<String> info = JsonParser.fromJsonArray(keywodList.toString(), String.class);

                    JSONArray colors = json.optJSONArray("colors");
                    // colors is optional: when it is missing, colorList is null and the event is
                    // still posted with true.
                    List<String> colorList = colors == null ? null : JsonParser.fromJsonArray(colors.toString(), String.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 546, true, info, colorList);
                } catch (Exception e) {
                    Logger.e(TAG, "requestSearchKeyword e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                        546,
                        false,
                        null,
                        null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestSearchKeyword fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 546, false, null, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 工具--推荐游戏
     */
    public void requestToolRecommendGames() {
        HttpRequest request = CommonParams.createFormParams()
            .setPath(ServerUrls.gameRecommendModifierUrl)
            .build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.v(TAG, "requestToolRecommendGames response = " + response);
                try {
                    // Posts true with the parsed info on event 595; only a parse exception posts
                    // (false, null) from this callback.
                    ResourceInfo info = JsonParser.fromJson(response, ResourceInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 595, true, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestToolRecommendGames e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 595, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestToolRecommendGames fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 请求快玩游戏开关
     */
    public void requestKuaiwanGame() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.sysSetUrl).build();
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                Logger.i(TAG, "requestKuaiwanGame response %s", response);
                // Starts at 0 so that a body with no valid "gameopen" integer still leads to event
                // 633 with 0.
                int game_id = 0;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json != null) {
                        // getInt throws when the key is missing or not a number; the catch keeps
                        // game_id at 0.
                        game_id = json.getInt("gameopen");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "requestKuaiwanGame parse error " + response);
                }
                // Posted after the try block, so event 633 goes out exactly once per response
                // whether or not parsing worked; network failure also posts 0.
                EventNotifyCenter.notifyEvent(EventCodes.class, 633, game_id);
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestKuaiwanGame fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 633, 0);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * 区域检查
     */
    public void requestAreaCheck() {
        HttpRequest request = CommonParams.createFormParams().setPath(ServerUrls.gkeyCheckUrl).build();
        JsonRequestDataSource<AreaCheckInfo> dataSource = HttpTaskFactory.create(request, AreaCheckInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<AreaCheckInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<AreaCheckInfo> dataSource) {
                AreaCheckInfo info = dataSource.getResult();
                // Same pattern as requestBbsRecommendTopicInfo: a logic failure posts (false,
                // info), keeping the server's payload for listeners.
                boolean succ = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(EventCodes.class, 1040, succ, info);
            }

            @Override
            protected void onFailureImpl(DataSource<AreaCheckInfo> dataSource) {
                // Network failure posts (false, null) with no log line, unlike the other requests.
                EventNotifyCenter.notifyEvent(EventCodes.class, 1040, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }
}
