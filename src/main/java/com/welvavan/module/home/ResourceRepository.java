/*
 * Fetches home-page, game and tool resource data from server endpoints and reports each outcome to
 * the rest of the app as a broadcast event instead of returning it. Every public request method
 * builds a request from CommonParams.defaultParams() plus its own path and query values, wraps it
 * in a DataSource from HttpDataSourceFactory, and subscribes a pair of callbacks that run on
 * ExecutorFactory.callbackExecutor(). The failure callback and the result callback of one method
 * post under the same StatusCodes event number, so a listener receives either outcome on one event
 * and must read the arguments in the order that particular method uses. Two methods post no event
 * and instead overwrite static flags in StreamFlags and ParallelSupport. The only state the class
 * keeps is its lazily created singleton instance.
 */
package com.welvavan.module.home;

import com.welvavan.controller.stream.reader.StreamFlags;
import com.welvavan.data.UserAreaResp;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.CategoryList;
import com.welvavan.data.game.ResourceLabelList;
import com.welvavan.data.game.ResourceToolList;
import com.welvavan.data.game.ResourceToolSetInfo;
import com.welvavan.data.game.ResourceYesterdayHotList;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.CdnConfigInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.DynamicToolListInfo;
import com.welvavan.module.game.EmulatorCategoryInfo;
import com.welvavan.module.game.GameLabelFilterConditionInfo;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.module.game.GameTabMovieResp;
import com.welvavan.module.game.LatestToolListInfo;
import com.welvavan.module.game.RecommendToolListInfo;
import com.welvavan.module.game.ResourceGameRecommendTabInfo;
import com.welvavan.module.game.ToolRankInfo;
import com.welvavan.module.game.data.ResourceGameCpsInfo;
import com.welvavan.module.parallel.ParallelSwitchInfo;
import com.welvavan.parallel.ParallelSupport;

import java.util.List;

/**
 * Apart from the singleton the class holds no fields, so each call starts an independent request;
 * overlapping calls of one method can only be told apart by the key or start value that some
 * methods echo back in their events.
 */
public class ResourceRepository {

    /**
     * Fallback message for requestResourceList listeners when the transport fails, the body throws
     * during parsing, or parsing yields null; a parsed reply that reports failure sends its own
     * msg instead.
     */
    private static final String REQUEST_FAILED_MESSAGE = "数据请求失败，请下拉刷新重试";
    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String TAG = "ResourceModule2";

    /**
     * Set on the first getInstance call and never replaced afterwards.
     */
    private static ResourceRepository instance;
    /**
     * synchronized makes the null check and the creation one atomic step, so two threads calling
     * at the same time still share one instance; every later call still takes the lock.
     */
    public static synchronized ResourceRepository getInstance() {
        if(instance == null) {
            instance = new ResourceRepository();
        }
        return instance;
    }

    public void requestGameTabMovie(){
        // createJsonDataSource deserializes the reply into GameTabMovieResp, so the callbacks
        // below receive a typed object or null rather than raw text.
        DataSource<GameTabMovieResp> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams()
                .setPath(ServerUrls.gameTabMovieUrl)
                .build(), GameTabMovieResp.class);
        // Callbacks run on the callback executor, not on the thread that called this method, so
        // the method returns before any event is posted.
        ds.subscribe(new DataSourceSubscriber<GameTabMovieResp>() {
            @Override
            protected void onFailureImpl(DataSource<GameTabMovieResp> dataSource) {
                // Failure sends FALSE, a null payload and a fixed message, giving listeners of
                // this event three values after the code on both paths.
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        570,
                        Boolean.FALSE,
                        null,
                        "访问失败,请下拉刷新重试");
            }

            @Override
            protected void onNewResultImpl(DataSource<GameTabMovieResp> dataSource) {
                // isSucc is only trusted when the result is non-null, so a reply that parses to
                // null is reported as failure while the null object is still passed along.
                GameTabMovieResp res = dataSource.getResult();
                // On the result path the message slot is always null, even when the server reports
                // failure; listeners must look inside res for details.
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        570,
                        (res != null && res.isSucc()),
                        res,
                        null);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Listeners get two values after the code: the success flag, then the ToolRankInfo or null.
     */
    public void requestToolRankList() {
        DataSource<ToolRankInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolRankingInfoUrl)
                .build(), ToolRankInfo.class);
        ds.subscribe(new DataSourceSubscriber<ToolRankInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ToolRankInfo> dataSource) {
                // A failed request passes no cause to listeners and, unlike most methods here, is
                // not logged either.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12872, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ToolRankInfo> dataSource) {
                ToolRankInfo detailInfo = dataSource.getResult();
                // The null check comes first so isSucc() is never called on a missing result; the
                // same guard is used by every method that reports a flag.
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12872, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Same flag-then-result layout as requestToolRankList, under its own event number and
     * endpoint.
     */
    public void requestToolTabButtons() {
        DataSource<ToolTabBtnInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolNavigatorUrl)
                .build(), ToolTabBtnInfo.class);
        // ToolTabBtnInfo is passed whole; listeners decide which parts of it to use.
        ds.subscribe(new DataSourceSubscriber<ToolTabBtnInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ToolTabBtnInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12873, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ToolTabBtnInfo> dataSource) {
                ToolTabBtnInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12873, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * key and start are final because the callbacks capture them and echo them back, letting a
     * listener match the reply to its caller and to the page it asked for; count is only read
     * while building the query. Example: start 20 and count 10 are sent as the text values "20"
     * and "10", and the event carries key, flag, 20, result.
     */
    public void requestToolSetList(final String key, final int start, int count) {
        DataSource<ResourceToolSetInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.toolSetListUrl)
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), ResourceToolSetInfo.class);
        ds.subscribe(new DataSourceSubscriber<ResourceToolSetInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceToolSetInfo> dataSource) {
                // The failure cause is only logged; listeners receive FALSE and a null result
                // without it.
                Logger.error(TAG, "requestToolSetList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 683, key, Boolean.FALSE, start, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceToolSetInfo> dataSource) {
                ResourceToolSetInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                // The echoed start sits between the flag and the result, so listeners read key,
                // flag, start, result in that order.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 683, key, isSucc, start, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * id is sent as toolset_id but is not echoed in the event, so replies to overlapping calls for
     * different ids look the same to listeners.
     */
    public void requestDynamicToolList(int id) {
        DataSource<DynamicToolListInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolSetUrl)
                .addQuery("toolset_id", String.valueOf(id))
                .build(), DynamicToolListInfo.class);
        ds.subscribe(new DataSourceSubscriber<DynamicToolListInfo>() {
            @Override
            protected void onFailureImpl(DataSource<DynamicToolListInfo> dataSource) {
                Logger.error(TAG, "requestDynamicResourceTool fail, " + dataSource.getFailureCause());
                // Failure layout matches the result layout: flag then payload, with null standing
                // in for the payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 589, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<DynamicToolListInfo> dataSource) {
                DynamicToolListInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 589, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Paged like requestToolSetList, but start is not echoed back, so the listener has to remember
     * which page it requested.
     */
    public void requestRecommendToolList(int start, int count) {
        DataSource<RecommendToolListInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.toolWallUrl)
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), RecommendToolListInfo.class);
        ds.subscribe(new DataSourceSubscriber<RecommendToolListInfo>() {
            @Override
            protected void onFailureImpl(DataSource<RecommendToolListInfo> dataSource) {
                // The logged method name differs from this method's name; search logs by that
                // text.
                Logger.error(TAG, "requestResourceRecommendTool fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 590, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<RecommendToolListInfo> dataSource) {
                RecommendToolListInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 590, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * No query values beyond the defaults, so each call fetches the same list.
     */
    public void requestLatestToolList() {
        DataSource<LatestToolListInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolLatestUrl)
                .build(), LatestToolListInfo.class);
        ds.subscribe(new DataSourceSubscriber<LatestToolListInfo>() {
            @Override
            protected void onFailureImpl(DataSource<LatestToolListInfo> dataSource) {
                Logger.error(TAG, "requestLatestResourceTool fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 588, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<LatestToolListInfo> dataSource) {
                LatestToolListInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 588, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The path is toolsBaseUrl with the caller's url appended unchanged, so the caller supplies
     * the whole remainder of the path. Neither callback checks isSucc: listeners get key and the
     * raw BaseGameList, and a null result from a successful request looks the same as a failure.
     */
    public void requestGameCategoryList(final String key, String url) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                        .setPath(ServerUrls.toolsBaseUrl + url)
                        .build(),
                BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                // Failure sends only key and null, with no flag, unlike the flag-based methods
                // above.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20747, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20747, key, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Same key-then-result layout as requestGameCategoryList, with null standing for both failure
     * and an empty reply.
     */
    public void requestResourceGameCps(final String key) {
        DataSource<ResourceGameCpsInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                        .setPath(ServerUrls.gameCpsListUrl)
                        .build(),
                ResourceGameCpsInfo.class);
        ds.subscribe(new DataSourceSubscriber<ResourceGameCpsInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceGameCpsInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20746, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceGameCpsInfo> dataSource) {
                ResourceGameCpsInfo detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20746, key, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The request is built in one chained expression but otherwise follows the same pattern; the
     * event carries key and the result or null.
     */
    public void requestGameRecommendTab(final String key){
        DataSource<ResourceGameRecommendTabInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().setPath(ServerUrls.gamePageConfigUrl).build(), ResourceGameRecommendTabInfo.class);
        ds.subscribe(new DataSourceSubscriber<ResourceGameRecommendTabInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceGameRecommendTabInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20745, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceGameRecommendTabInfo> dataSource) {
                ResourceGameRecommendTabInfo detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20745, key, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    //获取本地应用需要更新的应用
    public void requestPackageResources(List<? extends AndroidApkPackage.ApkInfo> list) {
        // Builds two parallel comma-separated lists in the order of the input, package names and
        // version codes, each entry followed by a comma including the last. Example: apps a at
        // version 5 and b at version 7 give packages "a,b," and version codes "5,7,"; an empty
        // list gives two empty strings and the request is still sent.
        StringBuilder packages = new StringBuilder();
        StringBuilder versions = new StringBuilder();
        // against the test server every package is reported with version code 1
        if (ServerUrls.gameUpdateCheckUrl.startsWith("http://test.floor.tools.example")) {
            // With the example above this branch sends version codes "1,1," while the package list
            // is unchanged.
            for (AndroidApkPackage.ApkInfo app : list) {
                packages.append(app.packageName);
                packages.append(",");
                versions.append(1);
                versions.append(",");
            }
        } else {
            for (AndroidApkPackage.ApkInfo app : list) {
                packages.append(app.packageName);
                packages.append(",");
                versions.append(app.versionCode);
                versions.append(",");
            }
        }

        // The lists go out through addParameter rather than addQuery, and the reply is requested
        // as raw text so it can be parsed below under its own error handling.
        DataSource<String> ds = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameUpdateCheckUrl)
                .addParameter("packages", String.valueOf(packages.toString()))
                .addParameter("version_codes", String.valueOf(versions.toString()))
                .build());
        ds.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Transport failure posts FALSE and a null payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 771, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String respAsString = dataSource.getResult();
                // Parsing here turns a malformed body into a FALSE event instead of an exception
                // escaping the callback.
                try {
                    ResourceInfo respInfo = Json.fromJson(respAsString, ResourceInfo.class);
                    // TRUE is sent whenever parsing does not throw; respInfo.isSucc() is not
                    // consulted, so listeners receive the object as parsed, which may be null.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 771, Boolean.TRUE, respInfo);
                } catch (Exception ex) {
                    // Any parse exception collapses into the same FALSE, null pair used for
                    // transport failure.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 771, Boolean.FALSE, null);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Listeners get one value after the code, the result or null, so a failed request and a null
     * reply cannot be told apart; only the failure is logged.
     */
    public void requestYesterdayHotList() {
        DataSource<ResourceYesterdayHotList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolPopularUrl)
                .build(), ResourceYesterdayHotList.class);
        ds.subscribe(new DataSourceSubscriber<ResourceYesterdayHotList>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceYesterdayHotList> dataSource) {
                Logger.error(TAG, "requestResourceYesterdayHotList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4616, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceYesterdayHotList> dataSource) {
                ResourceYesterdayHotList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4616, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * On success listeners receive detailInfo.list rather than the whole SearchSuggestInfo; the
     * message slot is non-null only on transport failure, so a server-side failure arrives as
     * FALSE with payload and message both null.
     */
    public void requestSearchSuggestions() {
        DataSource<SearchSuggestInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.searchSuggestUrl)
                .build(), SearchSuggestInfo.class);
        ds.subscribe(new DataSourceSubscriber<SearchSuggestInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SearchSuggestInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 584, Boolean.FALSE, null, "访问失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<SearchSuggestInfo> dataSource) {
                SearchSuggestInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                // Branching is needed because detailInfo.list may only be read once detailInfo is
                // known to be non-null.
                if (isSucc) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 584, Boolean.TRUE, detailInfo.list, null);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 584, Boolean.FALSE, null, null);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Handled exactly like requestSearchSuggestions apart from endpoint and event number, so both
     * keep the flag, list, message layout.
     */
    public void requestSearchHotWords() {
        DataSource<SearchSuggestInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.btSearchSuggestUrl)
                .build(), SearchSuggestInfo.class);
        ds.subscribe(new DataSourceSubscriber<SearchSuggestInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SearchSuggestInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12887, Boolean.FALSE, null, "访问失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<SearchSuggestInfo> dataSource) {
                SearchSuggestInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                if (isSucc) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 12887, Boolean.TRUE, detailInfo.list, null);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 12887, Boolean.FALSE, null, null);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * online is sent as a query value; the event carries key, flag, result and message, and the
     * result is passed even when isSucc is false.
     */
    public void requestGameLabelFilterCondition(final String key, int online) {
        DataSource<GameLabelFilterConditionInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameFilterConditionsUrl)
                .addQuery("online", String.valueOf(online))
                .build(), GameLabelFilterConditionInfo.class);
        ds.subscribe(new DataSourceSubscriber<GameLabelFilterConditionInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameLabelFilterConditionInfo> dataSource) {
                // Only the failure path fills the message slot; the result path always leaves it
                // null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 585, key, Boolean.FALSE, null, "访问失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<GameLabelFilterConditionInfo> dataSource) {
                GameLabelFilterConditionInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 585, key, isSucc, detailInfo, null);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The reply is fetched as raw text and parsed here so a server msg can be forwarded when the
     * server reports failure. Every path posts flag, the echoed start, payload and message, and
     * the payload is non-null only on the TRUE path.
     */
    public void requestResourceList(final int start, int count) {
        DataSource<String> ds = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameRecommendEmulatorUrl)
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build());
        ds.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Transport failure uses the fallback message and still echoes start, so the
                // listener knows which page failed.
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        594,
                        Boolean.FALSE,
                        start,
                        null,
                        REQUEST_FAILED_MESSAGE);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String respAsString = dataSource.getResult();
                try {
                    ResourceInfo respInfo = Json.fromJson(respAsString, ResourceInfo.class);
                    // Three outcomes: a null parse uses the fallback message, a parsed reply with
                    // isSucc false forwards its msg, and anything else is success. Example: a body
                    // that parses to isSucc false with msg "x" posts FALSE, start, null, "x".
                    if (respInfo == null || !respInfo.isSucc()) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class,
                                594,
                                Boolean.FALSE,
                                start,
                                null,
                                respInfo == null ? REQUEST_FAILED_MESSAGE : respInfo.msg);
                    } else {
                        // Success is the only path that sends the parsed object, always with a
                        // null message.
                        EventNotifyCenter.notifyEvent(StatusCodes.class,
                                594,
                                Boolean.TRUE,
                                start,
                                respInfo,
                                null);
                    }
                } catch (Exception ex) {
                    // Catches any parse exception so the listener still gets a FALSE event for
                    // this page instead of none.
                    EventNotifyCenter.notifyEvent(StatusCodes.class,
                            594,
                            Boolean.FALSE,
                            start,
                            null,
                            REQUEST_FAILED_MESSAGE);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    //获取模拟器的分类
    public void requestEmulatorCategories() {
        // Same raw-then-parse pattern as requestResourceList but without paging: the event carries
        // flag, info and message.
        DataSource<String> ds = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameCategoryEmulatorUrl)
                .build());
        ds.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class,
                        593,
                        Boolean.FALSE,
                        null,
                        "访问失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                // isSucc and info are declared before the try, but each path posts its event
                // inside the try or the catch, so neither is read after it.
                boolean isSucc = false;
                String resp = dataSource.getResult();
                EmulatorCategoryInfo info = null;
                try {
                    info = Json.fromJson(resp, EmulatorCategoryInfo.class);
                    isSucc = info != null && info.isSucc();
                    if (!isSucc) {
                        // The message falls back to the fixed text when info is null and otherwise
                        // forwards the server msg, which may itself be null.
                        EventNotifyCenter.notifyEvent(StatusCodes.class,
                                593,
                                Boolean.FALSE,
                                null,
                                info == null ? "访问失败" : info.msg);
                    } else {
                        EventNotifyCenter.notifyEvent(StatusCodes.class,
                                593,
                                Boolean.TRUE,
                                info,
                                null);
                    }
                } catch (Exception e) {
                    // A parse exception reports FALSE with the same fixed text used for transport
                    // failure.
                    EventNotifyCenter.notifyEvent(StatusCodes.class,
                            593,
                            Boolean.FALSE,
                            null,
                            "访问失败");
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }


    /**
     * Builds a filter query from category, tag, sort order, online flag and page; cat_id and
     * tag_id are added as the caller's strings unchanged, while the int values are converted to
     * decimal text.
     */
    public void requestGameList(final String key,
                                String cat_id,
                                String tag_id,
                                int order_type,
                                int online,
                                final int start,
                                int count) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameFilterUrl)
                .addQuery("cat_id", cat_id)
                .addQuery("tag_id", tag_id)
                .addQuery("order_type", String.valueOf(order_type))
                .addQuery("online", String.valueOf(online))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                // Listeners get start, key and result in that order, which differs from the
                // methods that put key first; failure puts null in the result slot.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 586, start, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 586, start, key, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * One value after the code: the CategoryList on success or null on failure, with no isSucc
     * check.
     */
    public void requestToolCategoryList() {
        DataSource<CategoryList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolCategoryUrl)
                .build(), CategoryList.class);
        ds.subscribe(new DataSourceSubscriber<CategoryList>() {
            @Override
            protected void onFailureImpl(DataSource<CategoryList> dataSource) {
                Logger.error(TAG, "requestToolCategoryList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4614, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<CategoryList> dataSource) {
                // The result is passed straight through, so a null reply from a successful request
                // matches the failure event.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4614, dataSource.getResult());
            }
        }, ExecutorFactory.callbackExecutor());
    }


    /**
     * The echoed start comes before the result; null stands for failure.
     */
    public void requestResourceToolList(final int start, int count) {
        DataSource<ResourceToolList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolIndexUrl)
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), ResourceToolList.class);
        ds.subscribe(new DataSourceSubscriber<ResourceToolList>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceToolList> dataSource) {
                Logger.error(TAG, "requestResourceToolList failed" + dataSource.getFailureCause());
                // Failure still echoes start so a listener can tell which page failed.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4613, start, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceToolList> dataSource) {
                ResourceToolList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4613, start, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }


    /**
     * Unpaged request; the event carries key, flag and result.
     */
    public void requestGameRank(final String key) {
        DataSource<GameRankInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameRankingInfoUrl)
                .build(), GameRankInfo.class);
        ds.subscribe(new DataSourceSubscriber<GameRankInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameRankInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 591, key, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<GameRankInfo> dataSource) {
                GameRankInfo detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 591, key, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The event order is key, result, start, with start last, unlike requestResourceLabelList
     * which puts start before the result; a listener handling both must not swap them.
     */
    public void requestResourceRankList(final String key, final int cat_id,
                                        final int type, final int start, int count) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameRankingListUrl)
                .addQuery("cat_id", String.valueOf(cat_id))
                .addQuery("type", String.valueOf(type))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                Logger.error(TAG, "requestResourceRankList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4615, key, null, start);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4615, key, detailInfo, start);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * appId is a long sent as app_id; the event carries key and result, with null on failure.
     */
    public void requestResourceHistoryVersionList(final String key, long appId) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameUpdateHistoryUrl)
                .addQuery("app_id", String.valueOf(appId))
                .build(), BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                Logger.error(TAG, "requestResourceHistoryVersionList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4637, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4637, key, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * tagId is sent as tag_id alongside the page values; the event order is key, start, result.
     */
    public void requestResourceLabelList(final String key, int tagId, final int start, int count) {
        DataSource<ResourceLabelList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameTagListUrl)
                .addQuery("tag_id", String.valueOf(tagId))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), ResourceLabelList.class);
        ds.subscribe(new DataSourceSubscriber<ResourceLabelList>() {
            @Override
            protected void onFailureImpl(DataSource<ResourceLabelList> dataSource) {
                Logger.error(TAG, "requestResourceLabelList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4617, key, start, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ResourceLabelList> dataSource) {
                ResourceLabelList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4617, key, start, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }


    /**
     * count is already a String and is added unchanged, unlike every other paged method here; the
     * event order is key, result, start, matching requestResourceRankList.
     */
    public void requestResourceToolRankList(final String key, int type,
                                            final int start, String count) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolRankingListUrl)
                .addQuery("type", String.valueOf(type))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", count)
                .build(), BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                Logger.error(TAG, "requestResourceToolRankList failed" + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12871, key, null, start);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12871, key, detailInfo, start);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * cat_id is always sent as 0; listeners get start, flag, result.
     */
    public void requestLatestPutAwayToolList(final int start, int count) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.gameToolCreateListUrl)
                .addQuery("cat_id", String.valueOf(0))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build(), BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                Logger.error(TAG, "requestLatestPutAwayToolList fail, " + dataSource.getFailureCause());
                // Failure follows the same start, flag, result layout with FALSE and null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12870, start, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12870, start, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }


    /**
     * The captured filter values are echoed after the result so a listener can match a reply to
     * the filter that requested it; start is sent in the query but not echoed.
     */
    public void requestResourceToolByCategory(final int cat_id, final int type_id,
                                              final int order_type, final int start, int count) {
        DataSource<BaseGameList> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                        .setPath(ServerUrls.gameToolListUrl)
                        .addQuery("cat_id", String.valueOf(cat_id))
                        .addQuery("type_id", String.valueOf(type_id))
                        .addQuery("order_type", String.valueOf(order_type))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build(),
                BaseGameList.class);
        ds.subscribe(new DataSourceSubscriber<BaseGameList>() {
            @Override
            protected void onFailureImpl(DataSource<BaseGameList> dataSource) {
                Logger.error(TAG, "requestResourceTool fail, " + dataSource.getFailureCause());
                // Failure puts null in the result slot and keeps the three filter values, so the
                // layout matches the result path.
                EventNotifyCenter
                        .notifyEvent(StatusCodes.class, 587, null, cat_id, type_id, order_type);
            }

            @Override
            protected void onNewResultImpl(DataSource<BaseGameList> dataSource) {
                BaseGameList detailInfo = dataSource.getResult();
                EventNotifyCenter
                        .notifyEvent(StatusCodes.class, 587, detailInfo, cat_id, type_id, order_type);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The data parameter is added only when CollectionUtils.isEmptyString reports it non-empty,
     * otherwise the request carries the default parameters only; the event carries flag and
     * result.
     */
    public void requestUserArea(String data) {
        // The builder is kept in a variable so the optional parameter can be added before build().
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams().setPath(ServerUrls.apiGatewayHost);
        if (CollectionUtils.isEmptyString(data) == false) {
            builder.addParameter("data", data);
        }
        DataSource<UserAreaResp> ds = HttpDataSourceFactory.createJsonDataSource(builder.build(), UserAreaResp.class);
        ds.subscribe(new DataSourceSubscriber<UserAreaResp>() {
            @Override
            protected void onFailureImpl(DataSource<UserAreaResp> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 571, Boolean.FALSE, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<UserAreaResp> dataSource) {
                UserAreaResp detailInfo = dataSource.getResult();
                boolean isSucc = detailInfo != null && detailInfo.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 571, isSucc, detailInfo);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 请求cdn限制相关配置, 并刷新静态变量
     */
    public void requestCdnConfig() {
        // Only the result callback changes state: statsEnabled becomes true when speedLimited is 1
        // and false for any other value, such as 0 or 2. A null result or a failure leaves the
        // flag as it was, and neither path posts an event, so no caller is told when the update
        // happens.
        DataSource<CdnConfigInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.cdnConfigUrl)
                .build(), CdnConfigInfo.class);
        ds.subscribe(new DataSourceSubscriber<CdnConfigInfo>() {
            @Override
            protected void onFailureImpl(DataSource<CdnConfigInfo> dataSource) {
                // Failure is only logged; there is no retry here.
                Logger.error(TAG, "cdn limit config failed" + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<CdnConfigInfo> dataSource) {
                CdnConfigInfo resp = dataSource.getResult();
                // The whole response is logged through its string form before the null check, so a
                // null reply logs as well.
                Logger.info(TAG, "cdn limit config " + resp);
                if (resp != null) {
                    StreamFlags.statsEnabled = resp.speedLimited == 1;
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * 请求双开开关, open 为 1 时才允许双开; 失败时保持原值
     */
    public void requestParallelSwitch() {
        // The switch changes only when the reply is non-null and isSucc() is true; a reply with
        // isSucc false is ignored just like a failure. No event is posted either way.
        DataSource<ParallelSwitchInfo> ds = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .setPath(ServerUrls.virtualSwitchUrl)
                .build(), ParallelSwitchInfo.class);
        ds.subscribe(new DataSourceSubscriber<ParallelSwitchInfo>() {
            @Override
            protected void onFailureImpl(DataSource<ParallelSwitchInfo> dataSource) {
                Logger.error(TAG, "parallel switch failed" + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<ParallelSwitchInfo> dataSource) {
                ParallelSwitchInfo resp = dataSource.getResult();
                if (resp != null && resp.isSucc()) {
                    // Any open value other than 1, for example 0 or 2, turns support off.
                    ParallelSupport.enabled = resp.open == 1;
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }
}
