/*
 * Wraps the news, comment, favorite, recommendation and share endpoints behind fire-and-forget
 * methods that each build a request from CommonParams.defaultParams(), parse the JSON into a
 * result class and report back only through EventNotifyCenter events keyed by StatusCodes.class
 * and a numeric code. Callers get nothing back from the methods themselves; they must listen for
 * the matching code and read the positional arguments, whose order differs between methods (some
 * put a success flag first, some put the requested id first). Callbacks run on
 * ExecutorFactory.callbackExecutor(). requestShareReward is the only method that fires no event
 * and only logs.
 */
package com.welvavan.module.news;

import com.welvavan.data.news.NewsInfo;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.ShareRewardInfo;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;

public class NewsManager {

    /**
     * Lazily created shared instance; the class holds no other fields, so overlapping calls to the
     * request methods do not interfere with each other beyond the events they fire.
     */
    private static NewsManager instance;

    /**
     * Synchronized so two threads racing on the first call cannot each build an instance; every
     * later call returns the same object.
     */
    public synchronized static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    /**
     * Asks the server whether the given news item is favorited and fires code 1029 with
     * (succeeded, isFavorite, message), where message is null on success.
     */
    public void checkNewsLike(final long newsId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsFavoriteCheckUrl)
                .param("news_id", String.valueOf(newsId))
                .build(), CheckNewsLikeInfo.class)
                .subscribe(new DataSourceSubscriber<CheckNewsLikeInfo>() {
                    @Override
                    protected void onFailureImpl(DataSource<CheckNewsLikeInfo> dataSource) {
                        // A transport or parse failure reports isFavorite as false, so listeners
                        // must check the first flag before trusting the second.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1029, false, false, "访问失败");
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<CheckNewsLikeInfo> dataSource) {
                        CheckNewsLikeInfo info = dataSource.getResult();
                        // A parsed body alone is not success; the body's own isSucc() must also
                        // hold, otherwise the server message is forwarded as the error.
                        if (info != null && info.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1029, true, info.isFavorite(), null);
                        } else {
                            // Fixed fallback text used when no body was parsed; when a body exists
                            // its msg replaces it, even if that msg is null.
                            String msg = "访问失败";
                            if (info != null) {
                                msg = info.msg;
                            }
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1029, false, false, msg);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Posts a comment reply and fires code 1027 with (succeeded, info, tag); the caller-supplied
     * tag is echoed untouched so a listener can match the event to the request that caused it.
     */
    public void replyNewsComment(final long newsId, long replyCommentId, String content, final String tag) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsCommentCreateUrl)
                .param("news_id", String.valueOf(newsId))
                .param("comment_id", String.valueOf(replyCommentId))
                .param("text", content)
                .build(), SimpleBaseInfo.class)
                .subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
                    @Override
                    protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                        // On transport failure no body exists, so the info argument is null and
                        // only the tag identifies the request.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1027, false, null, tag);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                        SimpleBaseInfo info = dataSource.getResult();
                        if (info != null && info.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1027, true, info, tag);
                        } else {
                            // A server-side rejection still passes the parsed body (possibly
                            // null), letting listeners show its message.
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1027, false, info, tag);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Favorites or unfavorites a news item and fires code 1028 with (succeeded, isLike, message);
     * the requested isLike is echoed in every outcome, not read from the server.
     */
    public void setNewsLike(final long newsId, final boolean isLike) {
        String url;
        // The same parameters go to one of two endpoints; the flag only chooses the URL, for
        // example true selects newsFavoriteCreateUrl and false selects newsFavoriteDestroyUrl.
        if (isLike) {
            url = ServerUrls.newsFavoriteCreateUrl;
        } else {
            url = ServerUrls.newsFavoriteDestroyUrl;
        }
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url)
                .param("news_id", String.valueOf(newsId))
                .build(), SimpleBaseInfo.class)
                .subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
                    @Override
                    protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                        // Failure fallback text differs from the one used by checkNewsLike, so
                        // listeners comparing strings must handle both.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1028, false, isLike, "访问错误");
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                        SimpleBaseInfo info = dataSource.getResult();
                        if (info != null && info.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1028, true, isLike, null);
                        } else {
                            String msg = "访问错误";
                            if (info != null) {
                                msg = info.msg;
                            }
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1028, false, isLike, msg);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches one page of comments for a news item starting at the given offset and fires code
     * 1026 with (succeeded, response); page size is left to the server.
     */
    public void requestNewsComments(final int start, final long newsId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsCommentListUrl)
                .param("start", String.valueOf(start))
                .param("news_id", String.valueOf(newsId))
                .build(), NewsCommentResult.class)
                .subscribe(new DataSourceSubscriber<NewsCommentResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsCommentResult> dataSource) {
                        // Every failure path sends null, so listeners only get a response object
                        // when the flag is true.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1026, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsCommentResult> dataSource) {
                        NewsCommentResult response = dataSource.getResult();
                        if (response != null && response.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1026, true, response);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1026, false, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches the detail for an info id but forwards only the embedded app (a GameInfo) under code
     * 1035, not the whole response.
     */
    public void requestNewsDetail(final long infoId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsDetailAppUrl)
                .param("info_id", String.valueOf(infoId))
                .build(), NewsDetailResult.class)
                .subscribe(new DataSourceSubscriber<NewsDetailResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsDetailResult> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1035, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsDetailResult> dataSource) {
                        NewsDetailResult response = dataSource.getResult();
                        if (response != null && response.isSucc()) {
                            // A successful response with no result, or a result with no app, still
                            // fires success with a null GameInfo, so listeners must null-check
                            // even when the flag is true.
                            GameInfo info = null;
                            if (response.result != null) {
                                info = response.result.app;
                            }
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1035, true, info);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1035, false, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Same event shape as requestNewsComments but under code 1025 and without a start offset, so
     * it always asks for the server's latest set.
     */
    public void requestLatestNewsComments(final long newsId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsCommentLastUrl)
                .param("news_id", String.valueOf(newsId))
                .build(), NewsCommentResult.class)
                .subscribe(new DataSourceSubscriber<NewsCommentResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsCommentResult> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1025, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsCommentResult> dataSource) {
                        NewsCommentResult resp = dataSource.getResult();
                        if (resp != null && resp.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1025, true, resp);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1025, false, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches one page of the digest list from the given offset and fires code 1033 with
     * (succeeded, response).
     */
    public void requestNewsDigestList(final int start) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsQualityListUrl)
                .param("start", String.valueOf(start))
                .build(), NewsResult.class)
                .subscribe(new DataSourceSubscriber<NewsResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsResult> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1033, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsResult> dataSource) {
                        NewsResult response = dataSource.getResult();
                        // Logged before the success check, so failed and null responses are logged
                        // too.
                        Logger.debug(this, "requestNewsDigestList response %s", response);
                        if (response != null && response.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1033, true, response);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1033, false, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches one page of a user's favorited news and fires code 1031 with (succeeded, userId,
     * response); the userId lets listeners showing several users tell the results apart.
     */
    public void requestNewsFavorList(final int start, final long userId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsFavoriteListUrl)
                .param("start", String.valueOf(start))
                .param("user_id", String.valueOf(userId))
                .build(), NewsResult.class)
                .subscribe(new DataSourceSubscriber<NewsResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsResult> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1031, false, userId, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsResult> dataSource) {
                        NewsResult response = dataSource.getResult();
                        Logger.debug(this, "requestNewsFavorList response %s", response);
                        if (response != null && response.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1031, true, userId, response);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1031, false, userId, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches a news summary and fires code 1039, but with the argument order (infoId, valid,
     * info): the id comes first, unlike most methods here.
     */
    public void requestNewsInfo(final long infoId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsSummaryUrl)
                .param("info_id", String.valueOf(infoId))
                .build(), NewsInfo.class)
                .subscribe(new DataSourceSubscriber<NewsInfo>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsInfo> dataSource) {
                        // The failure cause is logged here because the event itself carries only
                        // the id, false and null.
                        Logger.logError(this, "news info err " + dataSource.getFailureCause());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1039, infoId, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsInfo> dataSource) {
                        NewsInfo info = dataSource.getResult();
                        // The parsed body is forwarded even when valid is false, so listeners can
                        // read a server error from it; only transport failures send null.
                        boolean valid = info != null && info.isSucc();
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1039, infoId, valid, info);
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches one page of news for a type id and fires code 1024 with (succeeded, infoTypeId,
     * response), echoing the type so listeners can route results per tab or category.
     */
    public void requestNewsList(final int start, final int infoTypeId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsListUrl)
                .param("info_type_id", String.valueOf(infoTypeId))
                .param("start", String.valueOf(start))
                .build(), NewsResult.class)
                .subscribe(new DataSourceSubscriber<NewsResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsResult> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1024, false, infoTypeId, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsResult> dataSource) {
                        NewsResult response = dataSource.getResult();
                        Logger.debug(this, "requestNewsList response %s", response);
                        if (response != null && response.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1024, true, infoTypeId, response);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1024, false, infoTypeId, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Requests recommended apps, sending supportApi as the "type" parameter, and fires code 1032
     * with (succeeded, supportApi, response).
     */
    public void requestRecommendApps(final int supportApi) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.gameRecommendNewsUrl)
                .param("type", String.valueOf(supportApi))
                .build(), NewsRecommendApp.class)
                .subscribe(new DataSourceSubscriber<NewsRecommendApp>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsRecommendApp> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1032, false, supportApi, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsRecommendApp> dataSource) {
                        NewsRecommendApp response = dataSource.getResult();
                        if (response != null && response.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1032, true, supportApi, response);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1032, false, supportApi, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches a page of comments posted by a user, with an explicit count as well as a start
     * offset, and fires code 1038 as (userId, valid, resp), id first like requestNewsInfo.
     */
    public void requestUserReplyComments(final long userId, final int start, final int count) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsCommentCreateListUrl)
                .param("user_id", String.valueOf(userId))
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .build(), NewsCommentResult.class)
                .subscribe(new DataSourceSubscriber<NewsCommentResult>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsCommentResult> dataSource) {
                        Logger.logError(this, "news reply comment err " + dataSource.getFailureCause());
                        // Failure sends a null payload; the cause is only available through the
                        // log line above.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1038, userId, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsCommentResult> dataSource) {
                        NewsCommentResult resp = dataSource.getResult();
                        boolean valid = (resp != null && resp.isSucc());
                        // As in requestNewsInfo, a non-success body is still passed so its fields
                        // stay reachable.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1038, userId, valid, resp);
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Takes no parameters beyond the defaults and fires code 1536 with (succeeded, address),
     * sending null on any failure.
     */
    public void requestShareAddress() {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.newsShareUrl)
                .build(), NewsShareAddress.class)
                .subscribe(new DataSourceSubscriber<NewsShareAddress>() {
                    @Override
                    protected void onFailureImpl(DataSource<NewsShareAddress> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1536, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<NewsShareAddress> dataSource) {
                        NewsShareAddress address = dataSource.getResult();
                        if (address != null && address.isSucc()) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1536, true, address);
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 1536, false, null);
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Reports a completed share to the server; unlike every other method here it fires no event,
     * so callers learn nothing of the outcome and the only effect visible here is logging.
     */
    public void requestShareReward(int shareType, long shareId) {
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.shareCallbackUrl)
                .param("share_type", String.valueOf(shareType))
                .param("share_id", String.valueOf(shareId))
                .build(), ShareRewardInfo.class)
                .subscribe(new DataSourceSubscriber<ShareRewardInfo>() {
                    @Override
                    protected void onFailureImpl(DataSource<ShareRewardInfo> dataSource) {
                        // The failure cause is passed to the logger as an argument, not
                        // concatenated into the message.
                        Logger.error(this, "requestShareReward error:", dataSource.getFailureCause());
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<ShareRewardInfo> dataSource) {
                        ShareRewardInfo info = dataSource.getResult();
                        if (info != null && info.isSucc()) {
                            // expIncrement from the response is only logged here; nothing in this
                            // method stores it or passes it on.
                            Logger.debug(this, "requestShareReward success, increase experience :", info.expIncrement);
                        } else {
                            Logger.warn(this, "requestShareReward failed");
                        }
                    }
                }, ExecutorFactory.callbackExecutor());
    }
}
