/*
 * Wraps the game detail, favorite, category, recommendation, comment, complaint, share and
 * device-name HTTP endpoints behind one lazily created singleton. Each request method builds a
 * request from CommonParams.defaultParams() with a server path and query or body parameters, gets
 * a typed JSON or raw string data source from HttpDataSourceFactory, and subscribes a callback
 * that runs on the default executor. Results are never returned to the caller. Every outcome is
 * posted to EventNotifyCenter under a StatusCodes event code, so a screen must be registered for
 * that code before calling, and it matches replies by the echoed tag, app id, comment id, order
 * type or start offset. The class keeps no per-request state, so overlapping calls are independent
 * and their events can arrive in any order.
 */
package com.welvavan.module.area.detail;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

import com.welvavan.data.SessionManager;
import com.welvavan.data.game.CommentReplyResponse;
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.data.game.GameCommentReplyInfo;
import com.welvavan.data.game.GameShareCheckInfo;
import com.welvavan.data.game.PhoneName;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.game.CheckGameLikeInfo;
import com.welvavan.statistics.StatEventKeys;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.SignUtils;
import com.welvavan.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameDetailRequest {
    /**
     * Shared log tag for the error logs below. checkGameLike logs with the anonymous subscriber as
     * its tag instead.
     */
    private static final String TAG = "GameDetailModule";
    /**
     * Written only inside the synchronized getInstance, so the first concurrent callers cannot
     * each build a separate copy through that path.
     */
    private static GameDetailRequest instance;

    /**
     * Synchronizing the whole method makes the null check and the assignment atomic. Every later
     * call still takes the class lock, which costs little because the body is a single read.
     */
    public static synchronized GameDetailRequest getInstance() {
        if (instance == null) {
            instance = new GameDetailRequest();
        }
        return instance;
    }

    /**
     * Asks the server whether appId is in the user's favorites and posts event 536 with (success,
     * isFavorite, error message, appId). The favorite slot is false on every failure path, so
     * listeners must read the success flag before trusting it. The appId is echoed so a screen
     * showing one game can ignore replies meant for another.
     */
    public void checkGameLike(final long appId) {
        DataSource<CheckGameLikeInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameFavoriteCheckUrl)
                        .addQuery("app_id", String.valueOf(appId))
                        .build(),
                CheckGameLikeInfo.class);

        // Callbacks run on the default executor's threads rather than the caller's. Any listener
        // of notifyEvent that touches views must therefore handle the thread switch itself.
        dataSource.subscribe(new DataSourceSubscriber<CheckGameLikeInfo>() {
            @Override
            protected void onFailureImpl(DataSource<CheckGameLikeInfo> dataSource) {
                Logger.warn(this, "checkGameLike fail, " + dataSource.getFailureCause());
                // A transport failure has no server message, so a fixed text is sent in the
                // message slot. The favorite flag is forced to false.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 536, false, false, "访问失败", appId);
            }

            @Override
            protected void onNewResultImpl(DataSource<CheckGameLikeInfo> dataSource) {
                CheckGameLikeInfo info = dataSource.getResult();
                // A null result is treated like a server-side failure. When the body parsed, the
                // server's own msg is forwarded so the screen can show it.
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 536, true, info.isFavorite(), null, appId);
                } else {
                    String errMsg = (info == null) ? "访问失败" : info.msg;
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 536, false, false, errMsg, appId);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * One method covers both directions: favorite true uses the create path and false uses the
     * destroy path. Event 583 carries (success, requested favorite, error message, appId). The
     * requested value is echoed even on failure, so the listener knows which toggle to roll back.
     * Example: favorite=false with a network error posts (false, false, fixed text, appId).
     */
    public void requestGameFavorite(final long appId, final boolean favorite) {
        String path = favorite ? ServerUrls.gameFavoriteCreateUrl : ServerUrls.gameFavoriteDestroyUrl;
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(path)
                        .addQuery("app_id", String.valueOf(appId))
                        .build(),
                SimpleBaseInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // No server response exists here, so no log cause is kept. Only the fixed error
                // text reaches the listener.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 583, false, favorite, "访问错误", appId);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 583, true, favorite, null, appId);
                } else {
                    String errMsg = (info == null) ? "访问错误" : info.msg;
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 583, false, favorite, errMsg, appId);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Fetches one page of a category using start and count as offset and page size. The body is
     * fetched as a raw string and parsed here with Json.fromJson. A parse exception is therefore
     * caught and logged together with the raw response instead of surfacing as a data source
     * failure. On network failure or a parse exception, no event is posted at all, so listeners of
     * 525 hear nothing.
     */
    public void requestCategoryDetailList(int categoryId, int start, int count) {
        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.areaCategoryDetailUrl)
                        .addQuery("cat_id", String.valueOf(categoryId))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build());

        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestCategoryDetailList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    // Parsing happens on the executor thread before the event is posted, so event
                    // 525 only ever carries the already-built object.
                    GameCategoryDetailListInfo info = Json.fromJson(result, GameCategoryDetailListInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 525, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestCategoryDetailList e = " + e + ", response = " + result);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Same raw-fetch-then-parse pattern as the category detail list, keyed by areaId and posting
     * event 522. Transport and parse failures are only logged and produce no event.
     */
    public void requestCategoryList(int areaId) {
        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.areaCategoryListUrl)
                        .addQuery("area_id", String.valueOf(areaId))
                        .build());

        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestCategoryList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    GameCategoryInfo info = Json.fromJson(result, GameCategoryInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 522, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestCategoryList e = " + e + ", response = " + result);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Sends comment text and device manufacturer and model through addParameter, rather than
     * addQuery as most methods here use. The reply arrives as event 675 on the UI thread with
     * (tag, result). A null result means the request itself failed. A non-null SimpleBaseInfo can
     * still carry a server error, so listeners must also check isSucc.
     */
    public void requestCommentCreateOrUpdate(final String tag, boolean create, long appId, String text,
                                             String manufacturer, String model, long commentId, int commentState) {
        String url = create ? ServerUrls.gameCommentUpdateUrl : ServerUrls.gameCommentCreateUrl;
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams()
                .setPath(url)
                .addParameter("app_id", String.valueOf(appId))
                .addParameter("text", text)
                .addParameter("manufacturer", manufacturer)
                .addParameter("model", model);
        // comment_id and comment_state are added only when the create flag is true. With create
        // false, the commentId and commentState arguments are ignored entirely.
        if (create) {
            builder.addParameter("comment_id", String.valueOf(commentId));
            builder.addParameter("comment_state", String.valueOf(commentState));
        }

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                builder.build(),
                SimpleBaseInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // The event is posted before logging. A null in the result slot is the only signal
                // listeners get that the transport failed.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 675, tag, null);
                Logger.error(TAG, "requestCommentCreateOrUpdate fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // The raw result is forwarded without an isSucc check, unlike checkGameLike and
                // requestGameFavorite.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 675, tag, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Deletes a comment identified by commentId and commentState and posts event 676 on the UI
     * thread with (tag, result, commentId). The commentId is echoed on both paths, so the listener
     * can find the affected row even when the result is null.
     */
    public void requestCommentDelete(final String tag, final long commentId, int commentState) {
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentDestroyUrl)
                        .addQuery("comment_id", String.valueOf(commentId))
                        .addQuery("comment_state", String.valueOf(commentState))
                        .build(),
                SimpleBaseInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 676, tag, null, commentId);
                Logger.error(TAG, "requestCommentDelete fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 676, tag, dataSource.getResult(), commentId);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Loads one page of comments for an app. Event 674 carries (tag, orderType, result, start) on
     * the UI thread. The order type and start offset are echoed so the listener can file the page
     * under the right sort and position. Note the argument order: orderType comes before the
     * result here, while the reply-list event 678 puts the result first.
     */
    public void requestCommentList(final String tag, long appId, final int orderType, final int start, int count) {
        DataSource<GameCommentInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentListUrl)
                        .addQuery("app_id", String.valueOf(appId))
                        .addQuery("order_type", String.valueOf(orderType))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build(),
                GameCommentInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<GameCommentInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameCommentInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 674, tag, orderType, null, start);
                Logger.error(TAG, "requestCommentList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<GameCommentInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 674, tag, orderType, dataSource.getResult(), start);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * A logged-out user is sent to the login screen and the method returns without a request or
     * any event. Callers waiting on 677 get no reply in that case. The login check runs first, so
     * the session key read below is only taken for a logged-in session.
     */
    public void requestCommentPraise(final Context context, final String tag, final long commentId, final int commentState) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            UIHelper.startLogin(context);
            return;
        }
        // This map is only an input to SignUtils.sign and is never sent itself. Only the resulting
        // sign, comment_id and comment_state go into the query. comment_state is not part of the
        // signed values. Example: commentId 42 gives the map {comment_id: "42", _key: trimmed
        // session key}, and its signature is sent as sign.
        Map<String, String> params = new HashMap<>();
        // Both signed values pass through CollectionUtils.trimOrEmpty, so the signature is
        // computed over the same normalized strings whatever the session manager returns.
        params.put("comment_id", CollectionUtils.trimOrEmpty(
                String.valueOf(commentId)
        ));
        params.put("_key", CollectionUtils.trimOrEmpty(
                SessionManager.getInstance().getSessionKey()
        ));

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentPraiseUrl)
                        .addQuery("comment_id", String.valueOf(commentId))
                        .addQuery("comment_state", String.valueOf(commentState))
                        .addQuery("sign", SignUtils.sign(params))
                        .build(),
                SimpleBaseInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Event 677 echoes commentId on both paths, so the listener can update the like
                // state of the matching comment.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 677, tag, null, commentId);
                Logger.error(TAG, "requestCommentPraise fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 677, tag, dataSource.getResult(), commentId);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Posts a reply through the same path as new comments. Unlike requestCommentCreateOrUpdate, it
     * always sends comment_id and comment_state, sends no device fields, and parses a
     * CommentReplyResponse. Event 679 arrives on the UI thread with (tag, response), and the
     * response is null on transport failure.
     */
    public void requestCommentReply(final String tag, String text, long appId, long commentId, int commentState) {
        DataSource<CommentReplyResponse> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentCreateUrl) //评论 以及回复 同一url
                        .addParameter("app_id", String.valueOf(appId))
                        .addParameter("comment_state", String.valueOf(commentState))
                        .addParameter("text", text)
                        .addParameter("comment_id", String.valueOf(commentId))
                        .build(),
                CommentReplyResponse.class);

        dataSource.subscribe(new DataSourceSubscriber<CommentReplyResponse>() {
            @Override
            protected void onFailureImpl(DataSource<CommentReplyResponse> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 679, tag, null);
                Logger.error(TAG, "requestCommentReply fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<CommentReplyResponse> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 679, tag, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Pages through the replies of one comment and posts event 678 on the UI thread with (tag,
     * result, orderType, start). The result comes before orderType here, the reverse of the
     * comment-list event 674, so listeners must unpack the two events differently.
     */
    public void requestCommentReplyList(final String tag, long commentId, int commentState, final int orderType, final int start, int count) {
        DataSource<GameCommentReplyInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentReplyListUrl)
                        .addQuery("comment_id", String.valueOf(commentId))
                        .addQuery("comment_state", String.valueOf(commentState))
                        .addQuery("order_type", String.valueOf(orderType))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build(),
                GameCommentReplyInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<GameCommentReplyInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameCommentReplyInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 678, tag, null, orderType, start);
                Logger.error(TAG, "requestCommentReplyList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<GameCommentReplyInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 678, tag, dataSource.getResult(), orderType, start);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Fetches the reply context for a single comment id and posts event 4618 on the UI thread with
     * (tag, result). The body parses into GameCommentReplyInfo, the same type as the reply list,
     * so the listener can reuse its reply-page handling.
     */
    public void requestCommentReplyLocation(final String tag, long commentId) {
        DataSource<GameCommentReplyInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameCommentLocateUrl)
                        .addQuery("comment_id", String.valueOf(commentId))
                        .build(),
                GameCommentReplyInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<GameCommentReplyInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameCommentReplyInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4618, tag, null);
                Logger.error(TAG, "requestCommentReplyLocation fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<GameCommentReplyInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4618, tag, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Takes no arguments beyond the default parameters. Event 20741 carries the parsed list, or
     * null after a transport failure. There is no tag, so every registered listener receives it.
     */
    public void requestGameComplaintList() {
        DataSource<GameComplaintInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameComplaintListUrl)
                        .build(),
                GameComplaintInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<GameComplaintInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameComplaintInfo> dataSource) {
                Logger.error(TAG, "requestGameComplaintList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20741, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<GameComplaintInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20741, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Loads the detail of one app. Event 532 carries (status, detail). A transport failure also
     * records the "err-appzero" statistic before posting (false, null).
     */
    public void requestGameDetail(long appId) {
        DataSource<GameDetail> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameDetailUrl)
                        .addQuery("app_id", String.valueOf(appId))
                        .build(),
                GameDetail.class);

        dataSource.subscribe(new DataSourceSubscriber<GameDetail>() {
            @Override
            protected void onFailureImpl(DataSource<GameDetail> dataSource) {
                Logger.error(TAG, "requestGameDetail fail, " + dataSource.getFailureCause());
                StatisticsManager.getInstance().recordEvent("err-appzero", StatEventKeys.errAppZero);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 532, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<GameDetail> dataSource) {
                GameDetail detail = dataSource.getResult();
                // Status is true only for a parsed body whose isSucc holds. A body that parsed but
                // reports failure is still passed along with status false, so the listener can
                // read the server's error fields.
                boolean status = detail != null && detail.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 532, status, detail);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Loads a page of the area's recommendation feed using the same raw-string-and-manual-parse
     * pattern, posting event 514. Network and parse failures are only logged, so no event reaches
     * listeners.
     */
    public void requestGameRecommendList(int start, int count, int areaId) {
        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.areaIndexUrl)
                        .addQuery("area_id", String.valueOf(areaId))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build());

        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestGameRecommendList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    GameRecommendInfo info = Json.fromJson(result, GameRecommendInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 514, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestGameRecommendList error " + e + ", response = " + result);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Checks sharing availability with only the default parameters. Event 1796 carries (status,
     * info), and status follows the same null-and-isSucc rule as requestGameDetail.
     */
    public void requestGameShareCheck() {
        DataSource<GameShareCheckInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.toolsShareCheckUrl)
                        .build(),
                GameShareCheckInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<GameShareCheckInfo>() {
            @Override
            protected void onFailureImpl(DataSource<GameShareCheckInfo> dataSource) {
                Logger.error(TAG, "requestGameShareCheck fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1796, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<GameShareCheckInfo> dataSource) {
                GameShareCheckInfo info = dataSource.getResult();
                boolean status = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1796, status, info);
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Looks up a display name for the given device manufacturer and model. Event 680 arrives on
     * the UI thread with (tag, PhoneName), or with null after a transport failure.
     */
    public void requestPhoneChineseName(final String tag, String manufacturer, String model) {
        DataSource<PhoneName> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.deviceNameQueryUrl)
                        .addQuery("manufacturer", manufacturer)
                        .addQuery("model", model)
                        .build(),
                PhoneName.class);

        dataSource.subscribe(new DataSourceSubscriber<PhoneName>() {
            @Override
            protected void onFailureImpl(DataSource<PhoneName> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 680, tag, null);
                Logger.error(TAG, "requestPhoneChineseName fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<PhoneName> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 680, tag, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Loads a page of topic entries with the raw-string-and-manual-parse pattern, posting event
     * 516. As with the other raw requests, failures are logged and no event is sent.
     */
    public void requestSpecList(int category, int start, int count) {
        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.areaTopicListUrl)
                        .addQuery("area_id", String.valueOf(category))
                        .addQuery("start", String.valueOf(start))
                        .addQuery("count", String.valueOf(count))
                        .build());

        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(TAG, "requestSpecList fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String result = dataSource.getResult();
                try {
                    GameDetailSpecInfo info = Json.fromJson(result, GameDetailSpecInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 516, info);
                } catch (Exception e) {
                    Logger.error(TAG, "requestSpecList e = " + e + ", response = " + result);
                }
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    /**
     * Reports a complaint about an app. The caller supplies the game version, complaint type,
     * optional text and the images string, and the method appends the device details from
     * android.os.Build. Event 20742 arrives on the UI thread carrying only the result, or null on
     * transport failure. There is no tag and no failure logging.
     */
    public void requestGameComplaintSubmit(long appId, String gameVersion, int complaintType, @Nullable String complaintContent, String images) {
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams
                        .defaultParams()
                        .setPath(ServerUrls.gameComplaintReportUrl)
                        .addQuery("app_id", String.valueOf(appId))
                        .addQuery("game_version", gameVersion)
                        .addQuery("complaint_type", String.valueOf(complaintType))
                        .addQuery("complaint_content", complaintContent)
                        .addQuery("images", images)
                        .addQuery("version_release", Build.VERSION.RELEASE)
                        .addQuery("manufacturer", Build.MANUFACTURER)
                        .addQuery("model", Build.MODEL)
                        .addQuery("sdk_api", Build.VERSION.SDK)
                        .build(),
                SimpleBaseInfo.class);

        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20742, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20742, dataSource.getResult());
            }
        }, ExecutorFactory.getDefaultExecutor());
    }

    // Posts a fixed set of sample tool entries
    public void notifyGameTools() {
        // Nothing is posted until AppContext reports ready, and there is no else branch. An early
        // call is dropped silently rather than queued.
        if (AppContext.getInstance().isReady()) {
            GameToolsInfo toolsInfo = new GameToolsInfo();
            toolsInfo.code = 0;
            ArrayList<GameToolsInfo.GameToolsItemInfo> items = new ArrayList<>();
            // The list is attached before it is filled. Later add calls still show up in
            // toolsInfo.data because both point to the same ArrayList.
            toolsInfo.data = items;

            GameToolsInfo.GameToolsItemInfo item01 = new GameToolsInfo.GameToolsItemInfo();
            item01.desc = "此外额外";
            item01.title = "海岛奇兵";
            item01.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mntsc-11681494554.jpg";
            items.add(item01);

            GameToolsInfo.GameToolsItemInfo item02 = new GameToolsInfo.GameToolsItemInfo();
            item02.desc = "擦打算擦打算";
            item02.title = "Dota传奇";
            item02.iconUrl = "http://img0.bdstatic.com/img/image/shouye/mnqz-11867945883.jpg";
            items.add(item02);

            // Posted synchronously through notifyEvent under event 517, the same channel a fetched
            // tools list would use, so listeners treat it as an ordinary result.
            EventNotifyCenter.notifyEvent(StatusCodes.class, 517, toolsInfo);
        }
    }
}
