/*
 * Wraps server calls for an area and app detail screen; no method returns its data, each
 * broadcasts it through EventNotifyCenter under a numeric code on EventCodes. Every network method
 * follows the same path: build an HttpRequest from CommonParams form params, wrap it in a data
 * source from HttpTaskFactory, then subscribe a BaseDataSubscriber on the ExecutorPools executor
 * so the request runs and calls back asynchronously. The area list methods take a raw string and
 * parse it with JsonParser in the callback; the others let a JsonRequestDataSource parse into a
 * typed model. The comment methods pass a caller-supplied tag back in the event so a listener can
 * match responses to its own requests, and only the lazily built singleton is held as state.
 */
package com.welvavan.module.area.detail;

import android.content.Context;

import com.welvavan.ActivityLauncher;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.data.game.GameCommentReplyInfo;
import com.welvavan.data.game.GameShareCheckInfo;
import com.welvavan.data.game.PhoneName;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.game.CheckGameLikeInfo;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;

import java.util.ArrayList;

/**
 * 模块名: 应用详情相关接口
 */
public class GameDetailManager {
    /**
     * Log tag for Logger.e in every method except checkGameLike, which logs through Logger.log
     * with the subscriber object instead.
     */
    private static final String TAG = "GameDetailModule";

    /**
     * Lazily created singleton and the only field; the class keeps no per-request state, so the
     * same instance can serve overlapping calls.
     */
    private static GameDetailManager instance;

    /**
     * The method is synchronized, so two threads making the first call at once still end up
     * sharing a single instance.
     */
    public static synchronized GameDetailManager getInstance() {
        if (instance == null) {
            instance = new GameDetailManager();
        }
        return instance;
    }

    /**
     * Takes start and count before id, while requestCategoryDetailList and requestSpecList take id
     * first; callers passing positional ints must follow this order. Each int is turned into text
     * with String.valueOf, so negative or zero values reach the server unchanged.
     */
    public void requestRecommendList(final int start, final int count, final int id) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.areaIndexUrl)
                .addQuery("area_id", String.valueOf(id))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build();
        // createRequest yields an untyped string task, which is why this subscriber does its own
        // JSON parsing rather than receiving a model.
        HttpGetTask requestSource = HttpTaskFactory.createRequest(request);
        BaseDataSubscriber<String> subscriber = new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    // If parsing throws, the catch below logs the error with the raw response and
                    // no event is sent for this call.
                    GameRecommendInfo info = JsonParser.fromJson(result, GameRecommendInfo.class);
                    // The parsed info is published without any success check, unlike
                    // requestGameDetail, so a listener for 514 must inspect the payload itself.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 514, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestGameRecommendList error " + e + ", response = " + result);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // A network failure is only logged; nothing is published, so a listener waiting on
                // 514 hears nothing for this call.
                Logger.e(TAG, "requestGameRecommendList fail, " + dataSource.getFailure());
            }
        };
        // Subscribing is what starts the request, and both callbacks run on the shared executor
        // rather than the caller's thread.
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Sends only area_id with no paging, so the whole category list comes back in a single
     * response, published as event 522 on success.
     */
    public void requestCategoryList(final int id) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.areaCategoryListUrl)
                .addQuery("area_id", String.valueOf(id))
                .build();
        HttpGetTask requestSource = HttpTaskFactory.createRequest(request);
        BaseDataSubscriber<String> subscriber = new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                // Same pattern as the recommend list: a parse exception is logged with the
                // response and suppresses the event entirely.
                try {
                    GameCategoryInfo info = JsonParser.fromJson(result, GameCategoryInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 522, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestCategoryList e = " + e + ", response = " + result);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Failures send no 522 event, only a log line.
                Logger.e(TAG, "requestCategoryList fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * The id here goes out as cat_id, not area_id, so it must be a category id; paging uses start
     * and count as in the other list calls.
     */
    public void requestCategoryDetailList(final int id, final int start, final int count) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.areaCategoryDetailUrl)
                .addQuery("cat_id", String.valueOf(id))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build();
        HttpGetTask requestSource = HttpTaskFactory.createRequest(request);
        BaseDataSubscriber<String> subscriber = new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    GameCategoryDetailListInfo info = JsonParser.fromJson(result, GameCategoryDetailListInfo.class);
                    // Published as event 525 with no success check on the parsed object.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 525, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestCategoryDetailList e = " + e + ", response = " + result);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // No event on failure, matching the other area list requests.
                Logger.e(TAG, "requestCategoryDetailList fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Queries the topic list endpoint by area_id with paging and publishes the parsed
     * GameDetailSpecInfo as event 516.
     */
    public void requestSpecList(final int id, final int start, final int count) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.areaTopicListUrl)
                .addQuery("area_id", String.valueOf(id))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build();
        HttpGetTask requestSource = HttpTaskFactory.createRequest(request);
        BaseDataSubscriber<String> subscriber = new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    GameDetailSpecInfo info = JsonParser.fromJson(result, GameDetailSpecInfo.class);
                    // As in the other raw-string requests, only a parse that does not throw
                    // reaches this line.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 516, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestSpecList e = " + e + ", response = " + result);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Network failure is logged and no 516 event goes out.
                Logger.e(TAG, "requestSpecList fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Makes no network call: only when AppContext reports a debug build does it assemble a fixed
     * GameToolsInfo and publish it as event 517; in any other build it does nothing and no 517
     * event is sent.
     */
    public void notifyGameTools() {
        if (AppContext.getInstance().isDebug()) {
            GameToolsInfo info = new GameToolsInfo();
            // Code 0 and two hand-filled items give listeners a complete payload to render.
            info.code = 0;
            ArrayList<GameToolsInfo.GameToolsItemInfo> items = new ArrayList<GameToolsInfo.GameToolsItemInfo>();
            info.data = items;
            GameToolsInfo.GameToolsItemInfo item = new GameToolsInfo.GameToolsItemInfo();
            item.desc = "此外额外";
            item.title = "海岛奇兵";
            item.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
            items.add(item);
            // The variable is reassigned to a new object before the second fill, so the list ends
            // up holding two distinct items rather than one item added twice.
            item = new GameToolsInfo.GameToolsItemInfo();
            item.desc = "擦打算擦打算";
            item.title = "Dota传奇";
            item.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mnqz-11867945883.jpg";
            items.add(item);
            // Sent with notifyEvent directly on the calling thread, since there is no asynchronous
            // callback here.
            EventNotifyCenter.notifyEvent(EventCodes.class, 517, info);
        }
    }

    /**
     * Here the factory's typed data source parses the response into GameDetail, so the subscriber
     * receives a model rather than a string.
     */
    public void requestGameDetail(long appId) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameDetailUrl)
                .addQuery("app_id", String.valueOf(appId))
                .build();
        JsonRequestDataSource<GameDetail> requestSource = HttpTaskFactory.create(request,
                GameDetail.class);
        BaseDataSubscriber<GameDetail> subscriber = new BaseDataSubscriber<GameDetail>() {
            @Override
            protected void onNewResultImpl(DataSource<GameDetail> dataSource) {
                GameDetail info = dataSource.getResult();
                // ret is true only for a non-null result whose isSucc holds; for example a null
                // result or a parsed body that fails isSucc both give false.
                boolean ret = (info != null && info.isSucc());
                // Event 532 always carries two values, the success flag and the model, which may
                // be null or unsuccessful when the flag is false.
                EventNotifyCenter.notifyEvent(EventCodes.class, 532, ret, info);
            }
            @Override
            protected void onFailureImpl(DataSource<GameDetail> dataSource) {
                Logger.e(TAG, "requestGameDetail fail, " + dataSource.getFailure());
                // Besides logging, a failed detail request is reported to StatisticsManager under
                // the err-appzero event name.
                StatisticsManager.getInstance()
                        .reportEvent("err-appzero",
                                StatEventNames.ERR_APPZERO);
                // Failure sends 532 with false and null, so listeners get the same event shape
                // whether the call succeeds or fails.
                EventNotifyCenter.notifyEvent(EventCodes.class, 532, false, null);
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Sends no parameters of its own beyond what CommonParams adds, and publishes event 1796 with
     * the same flag and model shape as requestGameDetail.
     */
    public void requestGameShareCheck() {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.shareCheckUrl)
                .build();
        JsonRequestDataSource<GameShareCheckInfo> requestSource = HttpTaskFactory.create(request,
                GameShareCheckInfo.class);
        BaseDataSubscriber<GameShareCheckInfo> subscriber = new BaseDataSubscriber<GameShareCheckInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GameShareCheckInfo> dataSource) {
                GameShareCheckInfo info = dataSource.getResult();
                boolean ret = (info != null && info.isSucc());
                // ret is false for a null result or one whose isSucc fails, in which case info may
                // still be non-null.
                EventNotifyCenter.notifyEvent(EventCodes.class, 1796, ret, info);
            }
            @Override
            protected void onFailureImpl(DataSource<GameShareCheckInfo> dataSource) {
                Logger.e(TAG, "requestGameShareCheck fail, " + dataSource.getFailure());
                // On a network failure the event still fires with false and null.
                EventNotifyCenter.notifyEvent(EventCodes.class, 1796, false, null);
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Event 536 carries three values: whether the check succeeded, whether the app is a favourite,
     * and an error text that is null on success.
     */
    public void checkGameLike(long appId) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameFavoriteCheckUrl)
                .addQuery("app_id", String.valueOf(appId))
                .build();
        JsonRequestDataSource<CheckGameLikeInfo> requestSource = HttpTaskFactory.create(request,
                CheckGameLikeInfo.class);
        BaseDataSubscriber<CheckGameLikeInfo> subscriber = new BaseDataSubscriber<CheckGameLikeInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<CheckGameLikeInfo> dataSource) {
                CheckGameLikeInfo info = dataSource.getResult();
                // The favourite value is read only when the check succeeded; every other path
                // sends false for it, so listeners must test the first flag before trusting the
                // second.
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            536, true, info.isFavorite(), null);
                } else {
                    // A null result falls back to a fixed error text, while a parsed but
                    // unsuccessful result passes on the server's msg field, which may itself be
                    // null.
                    String err = (info == null) ? "访问失败" : info.msg;
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            536, false, false, err);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<CheckGameLikeInfo> dataSource) {
                // Logs through Logger.log with the subscriber object rather than Logger.e with
                // TAG.
                Logger.log(this, "checkGameLike fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class,
                        536, false, false, "访问失败");
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * One method handles both directions: like picks the create endpoint and false picks the
     * destroy endpoint, both keyed by app_id.
     */
    public void setGameLike(final long appId, final boolean like) {
        String url = like ? ServerUrls.gameFavoriteCreateUrl : ServerUrls.gameFavoriteDestroyUrl;
        HttpRequest request = CommonParams.createFormParams()
                .setPath(url)
                .addQuery("app_id", String.valueOf(appId))
                .build();
        JsonRequestDataSource<SimpleBaseInfo> requestSource = HttpTaskFactory.create(request,
                SimpleBaseInfo.class);
        BaseDataSubscriber<SimpleBaseInfo> subscriber = new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    // Event 583 echoes the requested like value on every outcome, so a listener
                    // knows which action a result refers to even when it failed.
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            583, true, like, null);
                } else {
                    // The fallback text used here differs from the one used in checkGameLike.
                    String err = (info == null) ? "访问错误" : info.msg;
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            583, false, like, err);
                }
            }
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Network failures here are not logged; only the event with false and the fixed
                // error text is sent.
                EventNotifyCenter.notifyEvent(EventCodes.class,
                        583, false, like, "访问错误");
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Comment pages are requested by app_id, order_type, start and count; the result goes out
     * through notifyEventUiThread rather than notifyEvent.
     */
    public void requestCommentList(final String tag, long appId, int orderType, final int start, final int count) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameCommentListUrl)
                .addQuery("app_id", String.valueOf(appId))
                .addQuery("order_type", String.valueOf(orderType))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build();
        JsonRequestDataSource<GameCommentInfo> requestSource = HttpTaskFactory.create(request,
                GameCommentInfo.class);
        BaseDataSubscriber<GameCommentInfo> subscriber = new BaseDataSubscriber<GameCommentInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GameCommentInfo> dataSource) {
                // The model is forwarded without any success check, together with the tag and the
                // start offset, so a listener can tell which request and which page this answers.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        674, tag, dataSource.getResult(), start);
            }
            @Override
            protected void onFailureImpl(DataSource<GameCommentInfo> dataSource) {
                // A failure sends the same event shape with a null result, so a null payload is
                // the failure signal.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        674, tag, null, start);
                Logger.e(TAG, "requestCommentList fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Serves two endpoints; all fields go in with addParameter, unlike the list calls, which use
     * addQuery.
     */
    public void requestCommentCreateOrUpdate(final String tag, final boolean isUpdate, final long appId,
                                             final String text, final String manufacturer, final String model,
                                             final long commentId, final int commentState) {
        // isUpdate chooses the update endpoint, otherwise the shared create endpoint that
        // requestCommentReply also posts to.
        String url = isUpdate ? ServerUrls.gameCommentUpdateUrl : ServerUrls.commentCreateUrl;
        HttpRequest.HttpRequestBuilder builder = CommonParams.createFormParams()
                .setPath(url)
                .addParameter("app_id", String.valueOf(appId))
                .addParameter("text", text)
                .addParameter("manufacturer", manufacturer)
                .addParameter("model", model);
        // commentId and commentState are sent only for an update, so on create their values are
        // ignored.
        if (isUpdate) {
            builder.addParameter("comment_id", String.valueOf(commentId));
            builder.addParameter("comment_state", String.valueOf(commentState));
        }
        HttpRequest request = builder.build();
        JsonRequestDataSource<SimpleBaseInfo> requestSource = HttpTaskFactory.create(request,
                SimpleBaseInfo.class);
        BaseDataSubscriber<SimpleBaseInfo> subscriber = new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Event 675 carries just the tag and the raw result; the listener must check the
                // result's success itself.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        675, tag, dataSource.getResult());
            }
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Failure publishes 675 with null, then logs.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        675, tag, null);
                Logger.e(TAG, "requestCommentCreateOrUpdate fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Deletion is addressed by comment_id together with comment_state, so both must match what the
     * list returned.
     */
    public void requestCommentDelete(final String tag, final long commentId, final int commentState) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameCommentDestroyUrl)
                .addQuery("comment_id", String.valueOf(commentId))
                .addQuery("comment_state", String.valueOf(commentState))
                .build();
        JsonRequestDataSource<SimpleBaseInfo> requestSource = HttpTaskFactory.create(request,
                SimpleBaseInfo.class);
        BaseDataSubscriber<SimpleBaseInfo> subscriber = new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // commentId is echoed in event 676 so the listener can drop the right entry; the
                // result may be unsuccessful or null.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        676, tag, dataSource.getResult(), commentId);
            }
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        676, tag, null, commentId);
                Logger.e(TAG, "requestCommentDelete fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * The only method that checks login: without a session it opens the login screen and returns,
     * so no request is made and no 677 event is sent.
     */
    public void requestCommentPraise(Context context, final String tag, final long commentId, final int commentState) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            ActivityLauncher.openLogin(context);
            return;
        }
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameCommentPraiseUrl)
                .addQuery("comment_id", String.valueOf(commentId))
                .addQuery("comment_state", String.valueOf(commentState))
                .build();
        JsonRequestDataSource<SimpleBaseInfo> requestSource = HttpTaskFactory.create(request,
                SimpleBaseInfo.class);
        BaseDataSubscriber<SimpleBaseInfo> subscriber = new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Event 677 echoes commentId alongside the raw result, the same shape as deletion.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        677, tag, dataSource.getResult(), commentId);
            }
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        677, tag, null, commentId);
                Logger.e(TAG, "requestCommentPraise fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Replies are paged under a parent comment chosen by comment_id and comment_state, with
     * order_type, start and count as for top-level comments.
     */
    public void requestCommentReplyList(final String tag, final long commentId, final int commentState,
                                        final int orderType, final int start, final int count) {
        HttpRequest request = CommonParams.createFormParams()
                .setPath(ServerUrls.gameCommentReplyListUrl)
                .addQuery("comment_id", String.valueOf(commentId))
                .addQuery("comment_state", String.valueOf(commentState))
                .addQuery("order_type", String.valueOf(orderType))
                .addQuery("start", String.valueOf(start))
                .addQuery("count", String.valueOf(count))
                .build();
        JsonRequestDataSource<GameCommentReplyInfo> requestSource = HttpTaskFactory.create(request,
                GameCommentReplyInfo.class);
        BaseDataSubscriber<GameCommentReplyInfo> subscriber = new BaseDataSubscriber<GameCommentReplyInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GameCommentReplyInfo> dataSource) {
                // start is echoed in event 678 so the listener can tell which page of replies
                // arrived.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        678, tag, dataSource.getResult(), start);
            }
            @Override
            protected void onFailureImpl(DataSource<GameCommentReplyInfo> dataSource) {
                // A failed page sends the same event with a null result, then logs.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        678, tag, null, start);
                Logger.e(TAG, "requestCommentReplyList fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * A reply is posted to the same create endpoint as a new comment; the added comment_id and
     * comment_state fields mark it as a reply, and no manufacturer or model is sent.
     */
    public void requestCommentReply(final String tag, final String text, final long appId,
                                    final long commentId, final int commentState) {
        HttpRequest.HttpRequestBuilder builder = CommonParams.createFormParams()
                .setPath(ServerUrls.commentCreateUrl)
                .addParameter("app_id", String.valueOf(appId))
                .addParameter("comment_state", String.valueOf(commentState))
                .addParameter("text", text)
                .addParameter("comment_id", String.valueOf(commentId));
        HttpRequest request = builder.build();
        JsonRequestDataSource<SimpleBaseInfo> requestSource = HttpTaskFactory.create(request,
                SimpleBaseInfo.class);
        BaseDataSubscriber<SimpleBaseInfo> subscriber = new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Event 679 carries only the tag and the raw result, which may be null or
                // unsuccessful.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        679, tag, dataSource.getResult());
            }
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        679, tag, null);
                Logger.e(TAG, "requestCommentReply fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }

    /**
     * Sends manufacturer and model as query values and publishes the parsed PhoneName as event 680
     * with the tag.
     */
    public void requestPhoneChineseName(final String tag, final String manufacturer, final String model) {
        HttpRequest.HttpRequestBuilder builder = CommonParams.createFormParams()
                .setPath(ServerUrls.deviceNameQueryUrl)
                .addQuery("manufacturer", manufacturer)
                .addQuery("model", model);
        HttpRequest request = builder.build();
        JsonRequestDataSource<PhoneName> requestSource = HttpTaskFactory.create(request,
                PhoneName.class);
        BaseDataSubscriber<PhoneName> subscriber = new BaseDataSubscriber<PhoneName>() {
            @Override
            protected void onNewResultImpl(DataSource<PhoneName> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        680, tag, dataSource.getResult());
            }
            @Override
            protected void onFailureImpl(DataSource<PhoneName> dataSource) {
                // Failure sends 680 with a null result, so a listener sees null both here and when
                // parsing yields nothing.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class,
                        680, tag, null);
                Logger.e(TAG, "requestPhoneChineseName fail, " + dataSource.getFailure());
            }
        };
        requestSource.subscribe(subscriber, ExecutorPools.getExecutor());
    }
}
