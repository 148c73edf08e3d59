/*
 * Sends the forum's network requests and reports each reply as an event on EventNotifyCenter
 * instead of returning it. Most public methods build an HttpRequest from
 * CommonParams.createFormParams plus query or form fields. They then get a data source from
 * HttpTaskFactory, either a raw-string HttpGetTask or a JsonRequestDataSource that parses into a
 * given class, and subscribe a BaseDataSubscriber with the executor from ExecutorPools. A
 * request's success and failure callbacks post the same EventCodes number, with false or null in
 * place of the flag and payload on failure, and echo caller arguments such as ids, tags, start
 * cursors or positions so listeners can match replies to requests. The only stored state is the
 * lazily created shared instance; requests are independent and nothing in this class orders their
 * replies.
 */
package com.welvavan.module.topic;

import android.content.Context;

import com.welvavan.ActivityLauncher;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.data.game.subarea.RecommendTopicInfo;
import com.welvavan.data.topic.BbsRegulationInfo;
import com.welvavan.data.topic.QiniuUploadToken;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.SignInRuleIntroduce;
import com.welvavan.data.topic.TopicCallbackItem;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.data.topic.TopicCommentInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.TopicItemOnAudit;
import com.welvavan.data.topic.TopicItemOnCheckPraised;
import com.welvavan.data.topic.TopicItemOnPraised;
import com.welvavan.data.topic.TopicListOnCheckPraised;
import com.welvavan.data.topic.TopicShareCheck;
import com.welvavan.data.topic.UserSignIn;
import com.welvavan.data.topic.UserSignInInfo;
import com.welvavan.data.topic.UserSupplementSignIn;
import com.welvavan.data.topic.VideoLimitInfo;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 论坛模块，其中包含与论坛界面数据交互的接口
 */

public class TopicModule {
    private static final int DEFAULT_STATE = 1;

    /**
     * Log tag for the Logger.e, Logger.v and Logger.i calls; callbacks that use Logger.log pass
     * the subscriber object itself as the source instead of this tag.
     */
    private final String TAG = "TopicModule";

    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process;
     * TopicModule holds no other per-instance state, so every instance sends the same requests.
     */
    private static TopicModule instance;

    public TopicModule() {}

    /**
     * Synchronized on the class so two threads making the first call at once cannot both see null
     * and create two instances; later calls only read the stored field.
     */
    public static synchronized TopicModule getInstance() {
        if (instance == null) {
            instance = new TopicModule();
        }
        return instance;
    }

    /**
     * Loads one topic from ServerUrls.gameTopicDetailUrl; the result arrives as event 541 carrying
     * topicId and a ResourceTopic, or null on any error.
     */
    public void requestResourceTopic(final long topicId) {
        String url = ServerUrls.gameTopicDetailUrl;
        requestTopicById(topicId, url);
    }

    /**
     * Same as requestResourceTopic but against ServerUrls.toolTopicDetailUrl; both post event 541
     * with the same arguments, so a listener cannot tell from the event which endpoint answered
     * and must track that by topicId itself.
     */
    public void requestResourceTopicExtra(final long topicId) {
        String url = ServerUrls.toolTopicDetailUrl;
        requestTopicById(topicId, url);
    }

    /**
     * Shared body of the two resource-topic loaders; the caller picks the URL and this method adds
     * topic_id as a query parameter and reports every outcome on event 541.
     */
    private void requestTopicById(final long topicId, String url) {
        HttpRequest request = CommonParams.createFormParams()
                .url(url)
                .addQueryParam("topic_id", String.valueOf(topicId))
                .build();

        // HttpGetTask delivers the body as a plain String, so parsing happens in the callback
        // where a malformed body can be caught instead of surfacing as a data-source failure.
        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                // The raw response is kept in a local so the catch block below can log it next to
                // the exception.
                String response = dataSource.getResult();
                try {
                    // Any exception thrown inside this try block, including a JSON parse error,
                    // falls to the catch, which posts event 541 with a null payload so listeners
                    // still get exactly one answer for a bad body.
                    ResourceTopic info = JsonParser.fromJson(response, ResourceTopic.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 541, topicId, info);
                } catch (Exception e) {
                    Logger.log(this, "requestResourceTopic e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 541, topicId, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Network or transport failure: the listener receives topicId with null, the same
                // shape as a parse failure, so it only has to test the payload for null.
                Logger.log(this, "requestResourceTopic fail, " + dataSource.getFailure() + ", url = " + ServerUrls.gameTopicDetailUrl);
                EventNotifyCenter.notifyEvent(EventCodes.class, 541, topicId, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Fetches one page of comments for a topic; orderType, start and count go out as query
     * parameters unchanged, so start is a numeric offset here, unlike the string cursors used by
     * the post lists below.
     */
    public void requestTopicCommentList(final long topicId, int orderType, int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.topicCommentListUrl)
                .addQueryParam("topic_id", String.valueOf(topicId))
                .addQueryParam("order_type", String.valueOf(orderType))
                .addQueryParam("start", String.valueOf(start))
                .addQueryParam("count", String.valueOf(count))
                .build();

        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // Event 2305 carries no success flag, only topicId and the parsed
                    // TopicCommentInfo; listeners must treat a null payload as failure, which is
                    // what both error paths send.
                    TopicCommentInfo info = JsonParser.fromJson(response, TopicCommentInfo.class);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 2305, topicId, info);
                } catch (Exception e) {
                    Logger.e(TAG, "requestResourceTopicCommentList failed: " + e.getMessage());
                    EventNotifyCenter.notifyEvent(EventCodes.class, 2305, topicId, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "requestResourceTopicCommentList failed: " + dataSource.getFailure() +
                        ", url=" + ServerUrls.topicCommentListUrl);
                EventNotifyCenter.notifyEvent(EventCodes.class, 2305, topicId, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Posts a new comment as form fields topic_id and text; the reply is parsed straight into
     * SimpleBaseInfo by the typed data source, so no manual JSON handling is needed.
     */
    public void createComment(final long topicId, String text) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.topicCommentCreateUrl)
                .addFormParam("topic_id", String.valueOf(topicId))
                .addFormParam("text", text)
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // The flag is true only when a reply arrived and reports success: a null info
                // gives false, and an info whose isSucc is false also gives false while still
                // passing info along so the listener can inspect it.
                boolean result = (info != null && info.isSucc());
                // Event 2306 argument order is topicId, success flag, info; createComment and
                // updateComment share this shape.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2306, topicId, result, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.log(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2306, topicId, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Uses the same endpoint as createComment with an extra comment_id field; it posts the same
     * event 2306 with only topicId, so a listener cannot tell a create from an update by the event
     * alone.
     */
    public void updateComment(final long topicId, final long commentId, String text) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.topicCommentCreateUrl)
                .addFormParam("topic_id", String.valueOf(topicId))
                .addFormParam("comment_id", String.valueOf(commentId))
                .addFormParam("text", text)
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                boolean result = (info != null && info.isSucc());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2306, topicId, result, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.log(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2306, topicId, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Sends comment_id and comment_state to ServerUrls.topicCommentPraiseUrl; commentState is
     * forwarded as given, with no check of its value.
     */
    public void updateCommentState(final long commentId, int commentState) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.topicCommentPraiseUrl)
                .addFormParam("comment_id", String.valueOf(commentId))
                .addFormParam("comment_state", String.valueOf(commentState))
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 2307 has no success flag, only commentId and info; on failure info is
                // null, so listeners test for null and then isSucc themselves.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2307, commentId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.log(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 2307, commentId, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a post list for a category and tag; tag is not sent to the server but echoed in event
     * 601 so the screen that asked can recognise its reply, and start is passed through as an
     * opaque string cursor.
     */
    public void requestTopicListByTag(final String tag, final long cat_id, final long tag_id, int sort_by, final String start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postListUrl)
                .addQueryParam("start", start)
                .addQueryParam("count", String.valueOf(count))
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .addQueryParam("tag_id", String.valueOf(tag_id))
                .addQueryParam("sort_by", String.valueOf(sort_by))
                .build();

        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // Raw response parsed by hand as in requestTopicById, so a malformed body
                    // posts the same false-and-null event as a network failure.
                    BbsTopic info = JsonParser.fromJson(response, BbsTopic.class);
                    // Event 601 argument order is tag, success, start, info, cat_id, tag_id; start
                    // is echoed so a listener can tell a first page from a later one.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 601, tag, (info != null && info.isSucc()), start, info, cat_id, tag_id);
                } catch (Exception e) {
                    Logger.log(this, "requestResourceTopic e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(EventCodes.class, 601, tag, false, start, null, cat_id, tag_id);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Network failure posts the same shape as a parse failure but without logging.
                EventNotifyCenter.notifyEvent(EventCodes.class, 601, tag, false, start, null, cat_id, tag_id);

            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Hits the same ServerUrls.postListUrl as requestTopicListByTag but sends only start, count
     * and cat_id, with no tag_id or sort_by, and uses a typed BbsTopic source instead of manual
     * parsing.
     */
    public void requestFloorSelectionList(final boolean isHomePage, final int cat_id, final String start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postListUrl)
                .addQueryParam("start", start)
                .addQueryParam("count", String.valueOf(count))
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .build();

        JsonRequestDataSource<BbsTopic> dataSource = HttpTaskFactory.create(request, BbsTopic.class);
        dataSource.subscribe(new BaseDataSubscriber<BbsTopic>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic info = dataSource.getResult();
                // isHomePage is never sent; it exists only to be echoed in event 9617 together
                // with cat_id and start so the listener knows which list the page belongs to.
                EventNotifyCenter.notifyEvent(EventCodes.class, 9617, isHomePage, cat_id, start, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                Logger.e(TAG, "requestFloorSelectionList fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9617, isHomePage, cat_id, start, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Requests the video upload limits with only the common parameters; event 1808 carries a
     * success flag and the VideoLimitInfo, or false and null on failure.
     */
    public void requestVideoLimitInfo() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postVideoArgsUrl)
                .build();

        JsonRequestDataSource<VideoLimitInfo> dataSource = HttpTaskFactory.create(request, VideoLimitInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<VideoLimitInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<VideoLimitInfo> dataSource) {
                VideoLimitInfo response = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 1808, (response != null && response.isSucc()), response);

            }

            @Override
            protected void onFailureImpl(DataSource<VideoLimitInfo> dataSource) {
                Logger.e(TAG, "requestVideoLimitInfo fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 1808, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a page of ServerUrls.bigShotListUrl for a category using a numeric start offset; event
     * 608 carries only the flag and DarenInfo, so cat_id is not echoed and concurrent requests for
     * two categories cannot be told apart by the event.
     */
    public void requestDarenList(final long cat_id, int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.bigShotListUrl)
                .addQueryParam("start", String.valueOf(start))
                .addQueryParam("count", String.valueOf(count))
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .build();

        JsonRequestDataSource<DarenInfo> dataSource = HttpTaskFactory.create(request, DarenInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<DarenInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<DarenInfo> dataSource) {
                DarenInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 608, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<DarenInfo> dataSource) {
                // Failure is reported without a log line.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 608, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a page of the sign-in list for catId; like requestDarenList the event 1552 carries
     * only flag and payload, with no echoed catId or start.
     */
    public void requestSignInRanking(final long catId, int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.signListUrl)
                .addQueryParam("cat_id", String.valueOf(catId))
                .addQueryParam("start", String.valueOf(start))
                .addQueryParam("count", String.valueOf(count))
                .build();

        JsonRequestDataSource<SignInRankingInfo> dataSource = HttpTaskFactory.create(request, SignInRankingInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SignInRankingInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SignInRankingInfo> dataSource) {
                SignInRankingInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 1552, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<SignInRankingInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 1552, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads the detail of a post by post_id; event 614 does not echo post_id, so the listener has
     * to know which post it asked for.
     */
    public void requestTopicOnAudit(final long post_id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postAuditDetailUrl)
                .addQueryParam("post_id", String.valueOf(post_id))
                .build();

        JsonRequestDataSource<TopicItemOnAudit> dataSource = HttpTaskFactory.create(request, TopicItemOnAudit.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicItemOnAudit>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnAudit> dataSource) {
                TopicItemOnAudit info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 614, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicItemOnAudit> dataSource) {
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 614, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Sends id as a query parameter to ServerUrls.postAuditDestroyUrl and reports event 618 with
     * the flag, the same id and the SimpleBaseInfo reply.
     */
    public void requestBbsTopicById(final long id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postAuditDestroyUrl)
                .addQueryParam("id", String.valueOf(id))
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 618, (info != null && info.isSucc()), id, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(EventCodes.class, 618, false, id, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Searches posts by keyword inside a category; isLocalTopicSearch becomes the flag parameter,
     * "1" when true and "0" when false.
     */
    public void requestSearchTopic(final String tag, boolean isLocalTopicSearch, final long catId, final String keyword, final String start, int count) {
        String flag = isLocalTopicSearch ? String.valueOf(1) : String.valueOf(0);
        // String.valueOf on a null keyword yields the four-letter text null, so a null keyword is
        // sent as that word rather than omitted.
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postSearchUrl)
                .addQueryParam("start", start)
                .addQueryParam("count", String.valueOf(count))
                .addQueryParam("cat_id", String.valueOf(catId))
                .addQueryParam("keyword", String.valueOf(keyword))
                .addQueryParam("flag", flag)
                .build();

        JsonRequestDataSource<BbsTopic> dataSource = HttpTaskFactory.create(request, BbsTopic.class);
        dataSource.subscribe(new BaseDataSubscriber<BbsTopic>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic info = dataSource.getResult();
                // Event 624 argument order is tag, catId, success, start, info; tag and start are
                // echoed for matching and paging, and neither tag nor isLocalTopicSearch is part
                // of the event.
                EventNotifyCenter.notifyEvent(EventCodes.class, 624, tag, catId, (info != null && info.isSucc()), start, info);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                EventNotifyCenter.notifyEvent(EventCodes.class, 624, tag, catId, false, start, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Searches a user's posts on ServerUrls.favoriteSearchUrl with a numeric start offset; keyword
     * is added as is, without the String.valueOf wrapping used in requestSearchTopic.
     */
    public void requestUserTopicList(final long userId, final String keyword, int start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.favoriteSearchUrl)
                .addQueryParam("start", String.valueOf(start))
                .addQueryParam("count", String.valueOf(count))
                .addQueryParam("user_id", String.valueOf(userId))
                .addQueryParam("keyword", keyword)
                .build();

        JsonRequestDataSource<TopicListInfo> dataSource = HttpTaskFactory.create(request, TopicListInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicListInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicListInfo> dataSource) {
                TopicListInfo info = dataSource.getResult();
                // Event 9985 echoes userId before the flag and TopicListInfo so listeners showing
                // several users' lists can route the reply.
                EventNotifyCenter.notifyEvent(EventCodes.class, 9985, userId, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicListInfo> dataSource) {
                Logger.v(TAG, "requestSearchTopicFavorite fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9985, userId, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * A null topicItem sends nothing and posts no event, so callers waiting on event 626 get no
     * reply in that case.
     */
    public void requestTopicFavorite(final TopicItem topicItem, final boolean auth) {
        if (topicItem != null) {
            // auth maps to type_id: true sends 1 and false sends 0.
            HttpRequest request = CommonParams.createFormParams()
                    .url(ServerUrls.postAuthentionUrl)
                    .addQueryParam("type_id", String.valueOf(auth ? 1 : 0))
                    .addQueryParam("post_id", String.valueOf(topicItem.getPostID()))
                    .build();

            JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
            dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
                @Override
                protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                    SimpleBaseInfo info = dataSource.getResult();
                    // The post id is read again from the captured topicItem when the reply
                    // arrives, and auth is echoed so the listener knows which state was requested;
                    // argument order is success, info, post id, auth.
                    EventNotifyCenter.notifyEvent(EventCodes.class, 626, (info != null && info.isSucc()), info, topicItem.getPostID(), auth);
                }

                @Override
                protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                    Logger.v(TAG, "requestSearchTopicFavorite fail, " + dataSource.getFailure());
                    EventNotifyCenter.notifyEvent(EventCodes.class, 626, false, null, topicItem.getPostID(), auth);
                }
            }, ExecutorPools.getExecutor());
        }
    }

    /**
     * Praises one post; event 602 carries success, TopicItemOnPraised and postId in that order.
     */
    public void requestPraiseTopic(final long postId) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postPraiseUrl)
                .addQueryParam("post_id", String.valueOf(postId))
                .build();

        JsonRequestDataSource<TopicItemOnPraised> dataSource = HttpTaskFactory.create(request, TopicItemOnPraised.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicItemOnPraised>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnPraised> dataSource) {
                TopicItemOnPraised info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 602, (info != null && info.isSucc()), info, postId);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicItemOnPraised> dataSource) {
                Logger.log(this, "onPraiseTopic error = " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 602, false, null, postId);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Asks whether one post is praised; note event 604 puts postId before info, the reverse of
     * event 602's order, so listeners must read arguments by each event's own layout.
     */
    public void requestCheckTopicPraised(final long postId) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postPraiseCheckUrl)
                .addQueryParam("post_id", String.valueOf(postId))
                .build();

        JsonRequestDataSource<TopicItemOnCheckPraised> dataSource = HttpTaskFactory.create(request, TopicItemOnCheckPraised.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicItemOnCheckPraised>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnCheckPraised> dataSource) {
                TopicItemOnCheckPraised info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 604, (info != null && info.isSucc()), postId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicItemOnCheckPraised> dataSource) {
                Logger.log(this, "onCheckTopicPraised error = " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 604, false, postId, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Only the common parameters are sent; postId is not part of the request and appears only in
     * event 620, between the flag and the TopicShareCheck, to tie the reply to the post that
     * triggered it.
     */
    public void requestTopicShareCheck(final long postId) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.shareCheckUrl)
                .build();

        JsonRequestDataSource<TopicShareCheck> dataSource = HttpTaskFactory.create(request, TopicShareCheck.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicShareCheck>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicShareCheck> dataSource) {
                TopicShareCheck info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 620, (info != null && info.isSucc()), postId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicShareCheck> dataSource) {
                Logger.log(this, "onCheckTopicPraised error = " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 620, false, postId, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Uses the same endpoint as requestCheckTopicPraised but with post_ids, a list the caller has
     * already joined into one string; nothing here formats or validates it.
     */
    public void requestCheckTopicListPraised(String ids) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postPraiseCheckUrl)
                .addQueryParam("post_ids", ids)
                .build();

        JsonRequestDataSource<TopicListOnCheckPraised> dataSource = HttpTaskFactory.create(request, TopicListOnCheckPraised.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicListOnCheckPraised>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicListOnCheckPraised> dataSource) {
                TopicListOnCheckPraised info = dataSource.getResult();
                // Event 9715 echoes no ids, so the listener must match the TopicListOnCheckPraised
                // contents to its own list.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 9715, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicListOnCheckPraised> dataSource) {
                Logger.log(this, "onCheckTopicListPraised error = " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 9715, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Reads a fixed absolute address rather than one from ServerUrls, still decorated with the
     * common form parameters.
     */
    public void requestVersionConfig() {
        String url = "http://version-check.example/tool/config.txt";
        HttpRequest request = CommonParams.createFormParams()
                .url(url)
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 598 carries only the parsed SimpleBaseInfo, which may be null on success
                // as well as on failure, with no separate flag.
                EventNotifyCenter.notifyEvent(EventCodes.class, 598, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(EventCodes.class, 598, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Gate for starting a new post: when logged in it forwards to requestCreatePower with type_id
     * 2, and when not it only opens the login screen, so no request is sent and no event 648 is
     * posted; context is used only for that login launch.
     */
    public void requestTopicWithLogin(Context context, long cat_id, String tag, boolean next, Object clickitem) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            requestCreatePower(cat_id, tag, 2, next, clickitem);
        } else {
            //未登录的话，进入登陆界面
            ActivityLauncher.openLogin(context);
        }
    }

    /**
     * Checks a category's switch state; event 621 carries cat_id and the TopicCategoryInfo, or
     * null on failure, with no success flag.
     */
    public void requestCheckCategorySwitch(final int cat_id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.checkCategoryUrl)
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .build();

        JsonRequestDataSource<TopicCategoryInfo> dataSource = HttpTaskFactory.create(request, TopicCategoryInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicCategoryInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicCategoryInfo> dataSource) {
                TopicCategoryInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 621, cat_id, info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicCategoryInfo> dataSource) {
                Logger.e(TAG, "requestCheckCategorySwitch fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 621, cat_id, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Requests a count of recommended topics with only common parameters; failure is logged at
     * info level and posts false with null on event 673.
     */
    public void requestRecommendTopicCount() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postRecommendTopicCountUrl)
                .build();

        JsonRequestDataSource<RecommendTopicCount> dataSource = HttpTaskFactory.create(request, RecommendTopicCount.class);
        dataSource.subscribe(new BaseDataSubscriber<RecommendTopicCount>() {
            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicCount> dataSource) {
                RecommendTopicCount info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 673, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<RecommendTopicCount> dataSource) {
                Logger.i(TAG, "requestRecommendTopicCount fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 673, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a category's detail; event 622 mirrors requestCheckCategorySwitch with cat_id and a
     * TopicCategory or null.
     */
    public void requestCategoryDetail(final int cat_id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.categoryDetailUrl)
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .build();

        JsonRequestDataSource<TopicCategory> dataSource = HttpTaskFactory.create(request, TopicCategory.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicCategory>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicCategory> dataSource) {
                TopicCategory info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 622, cat_id, info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicCategory> dataSource) {
                Logger.e(TAG, "requestCategoryDetail fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 622, cat_id, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Only cat_id and type_id go to the server; tag, next and clickitem ride along untouched into
     * event 648 so the listener can continue whatever flow started the check, and clickitem can be
     * any object since it is never inspected here.
     */
    public void requestCreatePower(final long cat_id, final String tag, int type_id, final boolean next, final Object clickitem) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.createPowerUrl)
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .addQueryParam("type_id", String.valueOf(type_id))
                .build();

        JsonRequestDataSource<CreatePowerInfo> dataSource = HttpTaskFactory.create(request, CreatePowerInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<CreatePowerInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<CreatePowerInfo> dataSource) {
                CreatePowerInfo info = dataSource.getResult();
                // No success flag is computed: the CreatePowerInfo goes out as is, and null is the
                // only failure signal.
                EventNotifyCenter.notifyEvent(EventCodes.class, 648, info, tag, next, clickitem);
            }

            @Override
            protected void onFailureImpl(DataSource<CreatePowerInfo> dataSource) {
                Logger.e(TAG, "requestCreatePower fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 648, null, tag, next, clickitem);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Posts a reply to a post; tag is only echoed in event 659, and patcha and remindUsers are
     * sent as given.
     */
    public void requestCommentPost(final String tag, long post_id, long comment_id, String text, String patcha, List<String> images, String remindUsers) {
        // images is iterated directly with no null check, so callers pass a list, possibly empty;
        // each entry is followed by a comma, so ["a","b"] becomes "a,b," and an empty list sends
        // an empty string.
        String image = "";
        for (String szfid : images) {
            image = image + szfid + ",";
        }

        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.commentCreateUrl)
                .addFormParam("post_id", String.valueOf(post_id))
                .addFormParam("comment_id", String.valueOf(comment_id))
                .addFormParam("text", text)
                .addFormParam("patcha", patcha)
                .addFormParam("images", image)
                .addFormParam("remindUsers", remindUsers)
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 659 argument order is tag, success, info.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 659, tag, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.log(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 659, tag, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Creates a text post; images and remindUsers are each joined into comma-terminated strings
     * and all other arguments go out as form fields, with longitude and latitude formatted by
     * String.valueOf.
     */
    public void requestPostCreate(String title, String detail, long cat_id, long tag_id, int type, String patcha, String voice,
                                  List<String> images, List<UserBaseInfo> remindUsers, int mode, double longitude, double latitude, String recommendTopics) {
        String image = "";
        // A null or empty images list is skipped here and leaves image as an empty string.
        if (!CollectionUtils.isNullOrEmpty(images)) {
            for (String szfid : images) {
                image = image + szfid + ",";
            }
        }
        String remindUsersStr = "";
        // Remind users are sent by userID only; users with ids 7 and 9 give "7,9,", and a null or
        // empty list sends an empty user_ids field.
        if (!CollectionUtils.isNullOrEmpty(remindUsers)) {
            for (UserBaseInfo info : remindUsers) {
                remindUsersStr = remindUsersStr + info.userID + ",";
            }
        }

        // mode 0 selects ServerUrls.postCreateUrl; any other value, including negatives, selects
        // ServerUrls.postCreateBackupUrl.
        String url = (mode == 0) ? ServerUrls.postCreateUrl : ServerUrls.postCreateBackupUrl;

        HttpRequest request = CommonParams.createFormParams()
                .url(url)
                .addFormParam("cat_id", String.valueOf(cat_id))
                .addFormParam("tag_id", String.valueOf(tag_id))
                .addFormParam("type", String.valueOf(type))
                .addFormParam("title", title)
                .addFormParam("detail", detail)
                .addFormParam("patcha", patcha)
                .addFormParam("voice", voice)
                .addFormParam("lng", String.valueOf(longitude))
                .addFormParam("lat", String.valueOf(latitude))
                .addFormParam("images", image)
                .addFormParam("user_ids", remindUsersStr)
                .addFormParam("recommendTopics", recommendTopics)
                .build();

        JsonRequestDataSource<TopicCallbackItem> dataSource = HttpTaskFactory.create(request, TopicCallbackItem.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicCallbackItem>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicCallbackItem> dataSource) {
                TopicCallbackItem info = dataSource.getResult();
                // Event 660 echoes the post type first so listeners can branch on it;
                // requestAppPostCreate posts the same code in the same shape.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 660, type, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicCallbackItem> dataSource) {
                Logger.log(this, "requestPostCreate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 660, type, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Creates an app post; it always targets ServerUrls.postCreateBackupUrl and marks the post
     * with is_app_post fixed at 1, regardless of any mode.
     */
    public void requestAppPostCreate(String appName, String appVersion, String appSize, String appSystem, String appLink,
                                     String appLogoUrl, List<String> appScreenshots, String appIntroduce, String appLanguage,
                                     int appOrientation, long cat_id, long tag_id,
                                     int type, double longitude, double latitude, String recommendTopics) {
        String image = "";
        // Screenshots are joined like images in requestPostCreate, comma after each entry, and
        // sent as app_post_screenshots, while the logo URL alone goes out in the images field.
        if (!CollectionUtils.isNullOrEmpty(appScreenshots)) {
            for (String szfid : appScreenshots) {
                image = image + szfid + ",";
            }
        }

        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postCreateBackupUrl)
                .addFormParam("title", appName) //app名字
                .addFormParam("app_post_version", appVersion) //app版本
                .addFormParam("app_post_size", appSize) //app大小
                .addFormParam("app_post_system", appSystem) //app适配系统
                .addFormParam("app_post_url", appLink) //app下载地址
                .addFormParam("images", appLogoUrl) //app的logo地址
                .addFormParam("detail", appIntroduce)
                .addFormParam("app_post_language", appLanguage) //app语言
                .addFormParam("app_orientation", String.valueOf(appOrientation)) //app横竖屏
                .addFormParam("cat_id", String.valueOf(cat_id)) //板块ID
                .addFormParam("tag_id", String.valueOf(tag_id)) //二级分类ID
                .addFormParam("type", String.valueOf(type))
                .addFormParam("is_app_post", String.valueOf(1)) //是否是应用帖子
                .addFormParam("lng", String.valueOf(longitude))
                .addFormParam("lat", String.valueOf(latitude))
                .addFormParam("app_post_screenshots", image) //app预览图
                .addFormParam("recommendTopics", recommendTopics) //推荐话题
                .build();

        JsonRequestDataSource<TopicCallbackItem> dataSource = HttpTaskFactory.create(request, TopicCallbackItem.class);
        dataSource.subscribe(new BaseDataSubscriber<TopicCallbackItem>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicCallbackItem> dataSource) {
                TopicCallbackItem info = dataSource.getResult();
                // Shares event 660 with requestPostCreate, so only the echoed type and the reply
                // content distinguish an app post from a text post.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 660, type, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<TopicCallbackItem> dataSource) {
                Logger.log(this, "requestAppPostCreate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 660, type, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Updates an existing app post by post_id; unlike creation it sends no cat_id, type, lng or
     * lat, and is_app_post comes from the appPost argument instead of a constant.
     */
    public void requestAppPostUpdate(long postId, String appName, String appVersion, String appSize, String appSystem,
                                     String appLink, String appLogoUrl, int appOrientation, List<String> appScreenshots,
                                     String appIntroduce, String appLanguage, long tag_id, int appPost, String recommendTopics) {
        String image = "";
        // Null or empty appScreenshots send an empty app_post_screenshots field; otherwise entries
        // are joined with a trailing comma.
        if (!CollectionUtils.isNullOrEmpty(appScreenshots)) {
            for (String szfid : appScreenshots) {
                image = image + szfid + ",";
            }
        }

        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.postUpdateUrl)
                .addFormParam("post_id", String.valueOf(postId)) //帖子ID
                .addFormParam("title", appName) //app名字
                .addFormParam("app_post_version", appVersion) //app版本
                .addFormParam("app_post_size", appSize) //app大小
                .addFormParam("app_post_system", appSystem) //app适配系统
                .addFormParam("app_post_url", appLink) //app下载地址
                .addFormParam("images", appLogoUrl) //app的logo地址
                .addFormParam("app_orientation", String.valueOf(appOrientation)) //app横竖屏
                .addFormParam("detail", appIntroduce) //应用简介
                .addFormParam("app_post_language", appLanguage) //app语言
                .addFormParam("tag_id", String.valueOf(tag_id)) //二级分类ID
                .addFormParam("is_app_post", String.valueOf(appPost)) //是否是应用帖子
                .addFormParam("app_post_screenshots", image) //app预览图
                .addFormParam("recommendTopics", recommendTopics) //推荐话题
                .build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                // Event 10561 carries success and info only; the post id is not echoed.
                EventNotifyCenter.notifyEvent(EventCodes.class, 10561, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.e(TAG, "requestAppPostUpdate fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 10561, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads the list of forum zones with only common parameters.
     */
    public void requestZoneCategory() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.forumCategoryListUrl)
                .build();

        JsonRequestDataSource<ZoneCategory> dataSource = HttpTaskFactory.create(request, ZoneCategory.class);
        dataSource.subscribe(new BaseDataSubscriber<ZoneCategory>() {
            @Override
            protected void onNewResultImpl(DataSource<ZoneCategory> dataSource) {
                ZoneCategory category = dataSource.getResult();
                // Unlike most methods here, success means only that a ZoneCategory was parsed;
                // isSucc is not consulted, so a parsed reply that reports failure still posts true
                // on event 661.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 661, (category != null), category);
            }

            @Override
            protected void onFailureImpl(DataSource<ZoneCategory> dataSource) {
                Logger.e(TAG, "requestZoneCategory fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 661, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Fetches an upload token; event 785 carries success and the QiniuUploadToken, or false and
     * null on failure.
     */
    public void requestQiniuUploadToken() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.uploadTokenUrl)
                .build();

        JsonRequestDataSource<QiniuUploadToken> dataSource = HttpTaskFactory.create(request, QiniuUploadToken.class);
        dataSource.subscribe(new BaseDataSubscriber<QiniuUploadToken>() {
            @Override
            protected void onNewResultImpl(DataSource<QiniuUploadToken> dataSource) {
                QiniuUploadToken info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 785, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<QiniuUploadToken> dataSource) {
                Logger.e(TAG, "requestQiniuUploadToken error response " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 785, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads one zone's sub-categories; the id is sent under the query key fum_id.
     */
    public void requestZoneContent(final int id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.forumCategoryAllUrl)
                .addQueryParam("fum_id", String.valueOf(id))
                .build();

        JsonRequestDataSource<BbsZoneSubCategory> dataSource = HttpTaskFactory.create(request, BbsZoneSubCategory.class);
        dataSource.subscribe(new BaseDataSubscriber<BbsZoneSubCategory>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsZoneSubCategory> dataSource) {
                BbsZoneSubCategory category = dataSource.getResult();
                // As in requestZoneCategory, the flag is just a non-null check, and id is echoed
                // last in event 662 so listeners can tell which zone answered.
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 662,
                        (category != null), category, id);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsZoneSubCategory> dataSource) {
                Logger.e(TAG, "requestZoneContent fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEventUiThread(EventCodes.class, 662,
                        false, null, id);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Sends an already-joined post_ids string to ServerUrls.favoriteBatchDestroyUrl; this method
     * and requestPostIdsActionAlt are the only ones here that call usePost on the builder.
     */
    public void requestPostIdsAction(String post_ids) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.favoriteBatchDestroyUrl)
                .addFormParam("post_ids", post_ids)
                .usePost().build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 634,
                        (result != null && result.isSucc()), result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // The failure branch forwards whatever getResult returns instead of a literal
                // null, with the flag set to false.
                EventNotifyCenter.notifyEvent(EventCodes.class, 634,
                        false, dataSource.getResult());
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Same shape as requestPostIdsAction against ServerUrls.favoriteDestroyNotContainUrl; both
     * post event 634 with identical arguments, so a listener cannot tell which call answered.
     */
    public void requestPostIdsActionAlt(String post_ids) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.favoriteDestroyNotContainUrl)
                .addFormParam("post_ids", post_ids)
                .usePost().build();

        JsonRequestDataSource<SimpleBaseInfo> dataSource = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 634,
                        (result != null && result.isSucc()), result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(EventCodes.class, 634,
                        false, dataSource.getResult());
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Subscribes to or unsubscribes from one zone: subscribe true picks
     * ServerUrls.categorySubscribeUrl and false picks ServerUrls.categoryUnsubscribeUrl, and the
     * single id goes out under cat_ids.
     */
    public void subscribeZone(final int id, boolean subscribe) {
        String url = subscribe ? ServerUrls.categorySubscribeUrl : ServerUrls.categoryUnsubscribeUrl;
        HttpRequest request = CommonParams.createFormParams()
                .url(url)
                .addQueryParam("cat_ids", String.valueOf(id))
                .build();

        HttpGetTask dataSource = HttpTaskFactory.createRequest(request);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String category = dataSource.getResult();
                try {
                    // optInt returns 0 when status is missing or not numeric, so only an explicit
                    // status of 1 counts as success.
                    int status = new JSONObject(category).optInt("status");
                    if (status == 1) {
                        // Event 640 is posted with an empty string and only on success; a status
                        // other than 1, a parse exception and a network failure are all just
                        // logged, so listeners hear nothing when the call fails.
                        EventNotifyCenter.notifyEvent(EventCodes.class, 640, "");
                    } else {
                        Logger.e(TAG, "subscribeZone error response failed");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "subscribeZone ex " + e);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.e(TAG, "subscribeZone fail, " + dataSource.getFailure());
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a page of a post's detail; isFloor picks ServerUrls.postDetailFloorUrl over
     * ServerUrls.postDetailUrl, and doc is always sent as 1.
     */
    public void requestTopicDetail(long post_id, int page_no, int page_size, boolean isFloor, final int position, final Context context) {
        String url = isFloor ? ServerUrls.postDetailFloorUrl : ServerUrls.postDetailUrl;

        HttpRequest request = CommonParams.createFormParams()
                .url(url)
                .addQueryParam("post_id", String.valueOf(post_id))
                .addQueryParam("page_no", String.valueOf(page_no))
                .addQueryParam("page_size", String.valueOf(page_size))
                .addQueryParam("doc", String.valueOf(1))
                .build();

        JsonRequestDataSource<TopicDetailInfo> dataSource = HttpTaskFactory.create(request, TopicDetailInfo.class);
        // position and context are not sent; they are captured by this subscriber and handed back
        // in event 768, so context stays referenced until the reply or failure arrives.
        dataSource.subscribe(new BaseDataSubscriber<TopicDetailInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<TopicDetailInfo> dataSource) {
                TopicDetailInfo info = dataSource.getResult();
                Logger.log(this, "requestTopicDetail response %s", info);
                // BaseInfo.isDataSucc decides the flag here; the info is passed in both branches,
                // so a listener can still read a reply that reported failure.
                if (BaseInfo.isDataSucc(info)) {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 768, true, info, position, context);
                } else {
                    EventNotifyCenter.notifyEvent(EventCodes.class, 768, false, info, position, context);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<TopicDetailInfo> dataSource) {
                Logger.e(TAG, "requestTopicDetail fail, " + dataSource.getFailure());
                // Network failure posts false with a null info but still echoes position and
                // context.
                EventNotifyCenter.notifyEvent(EventCodes.class, 768, false, null, position, context);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Signs the user in to one category; event 9618 carries cat_id and the UserSignIn, or null on
     * failure, with no success flag.
     */
    public void requestUserSignIn(final long cat_id) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.signinUrl)
                .addQueryParam("cat_id", String.valueOf(cat_id))
                .build();

        JsonRequestDataSource<UserSignIn> dataSource = HttpTaskFactory.create(request, UserSignIn.class);
        dataSource.subscribe(new BaseDataSubscriber<UserSignIn>() {
            @Override
            protected void onNewResultImpl(DataSource<UserSignIn> dataSource) {
                UserSignIn info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 9618, cat_id, info);
            }

            @Override
            protected void onFailureImpl(DataSource<UserSignIn> dataSource) {
                Logger.e(TAG, "requestUserSignIn fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9618, cat_id, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads the user's sign-in details with only common parameters; event 9619 carries just the
     * UserSignInInfo or null.
     */
    public void requestUserSignInInfo() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.signinDetailUrl)
                .build();

        JsonRequestDataSource<UserSignInInfo> dataSource = HttpTaskFactory.create(request, UserSignInInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<UserSignInInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<UserSignInInfo> dataSource) {
                UserSignInInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 9619, info);
            }

            @Override
            protected void onFailureImpl(DataSource<UserSignInInfo> dataSource) {
                Logger.e(TAG, "requestUserSignInInfo fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9619, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * typeId is sent as a string exactly as given; event 9620 carries success and the
     * SignInRuleIntroduce.
     */
    public void requestSignInRuleDetail(String typeId) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.signinRuleUrl)
                .addQueryParam("type_id", typeId)
                .build();

        JsonRequestDataSource<SignInRuleIntroduce> dataSource = HttpTaskFactory.create(request, SignInRuleIntroduce.class);
        dataSource.subscribe(new BaseDataSubscriber<SignInRuleIntroduce>() {
            @Override
            protected void onNewResultImpl(DataSource<SignInRuleIntroduce> dataSource) {
                SignInRuleIntroduce info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 9620, (info != null && info.isSucc()), info);
            }

            @Override
            protected void onFailureImpl(DataSource<SignInRuleIntroduce> dataSource) {
                Logger.e(TAG, "requestSignInRuleDetail fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9620, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Requests a supplementary sign-in with only common parameters; tag is echoed in event 9621
     * between the flag and the UserSupplementSignIn.
     */
    public void requestSupplementSignIn(final String tag) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.signinCompleteUrl)
                .build();

        JsonRequestDataSource<UserSupplementSignIn> dataSource = HttpTaskFactory.create(request, UserSupplementSignIn.class);
        dataSource.subscribe(new BaseDataSubscriber<UserSupplementSignIn>() {
            @Override
            protected void onNewResultImpl(DataSource<UserSupplementSignIn> dataSource) {
                UserSupplementSignIn info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 9621, (info != null && info.isSucc()), tag, info);
            }

            @Override
            protected void onFailureImpl(DataSource<UserSupplementSignIn> dataSource) {
                Logger.e(TAG, "requestSupplementSignIn fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 9621, false, tag, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Fetches regulation tip data from ServerUrls.expressCheckUrl; event 1042 carries success and
     * the BbsRegulationInfo, or false and null on failure.
     */
    public void requestBbsRegulationTipInfo() {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.expressCheckUrl)
                .build();

        JsonRequestDataSource<BbsRegulationInfo> dataSource = HttpTaskFactory.create(request, BbsRegulationInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<BbsRegulationInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsRegulationInfo> dataSource) {
                BbsRegulationInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 1042, (info != null) && info.isSucc(), info);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsRegulationInfo> dataSource) {
                Logger.e(TAG, "requestBbsRegulationTipInfo fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 1042, false, null);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a page of a curated post list by post_list_id with a string start cursor; event 668
     * argument order is tag, success, info, start.
     */
    public void requestRecommendTopicListInfo(final String tag, final long id, final String start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.cmsPostListUrl)
                .addQueryParam("post_list_id", String.valueOf(id))
                .addQueryParam("start", start)
                .addQueryParam("count", String.valueOf(count))
                .build();

        JsonRequestDataSource<RecommendTopicInfo> dataSource = HttpTaskFactory.create(request, RecommendTopicInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<RecommendTopicInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicInfo> dataSource) {
                RecommendTopicInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 668, tag, (info != null) && info.isSucc(), info, start);
            }

            @Override
            protected void onFailureImpl(DataSource<RecommendTopicInfo> dataSource) {
                Logger.e(TAG, "requestRecommendTopicListInfo fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 668, tag, false, null, start);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads recommendations for one post within a curated list; position is not sent and is echoed
     * last in event 669 so the listener knows where in its view the results belong.
     */
    public void requestRecommendTopicList(final String tag, long postId, long postListId, final int position) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.cmsPostRecommendUrl)
                .addQueryParam("post_id", String.valueOf(postId))
                .addQueryParam("post_list_id", String.valueOf(postListId))
                .build();

        JsonRequestDataSource<RecommendTopicInfo> dataSource = HttpTaskFactory.create(request, RecommendTopicInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<RecommendTopicInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicInfo> dataSource) {
                RecommendTopicInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 669, tag, (info != null) && info.isSucc(), info, position);
            }

            @Override
            protected void onFailureImpl(DataSource<RecommendTopicInfo> dataSource) {
                Logger.e(TAG, "requestRecommendTopicList fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 669, tag, false, null, position);
            }
        }, ExecutorPools.getExecutor());
    }

    /**
     * Loads a page of curated images for a module; event 670 mirrors event 668 with tag, success,
     * info and the echoed start cursor.
     */
    public void requestRecommendImageList(final String tag, long moduleId, final String start, int count) {
        HttpRequest request = CommonParams.createFormParams()
                .url(ServerUrls.cmsImageListUrl)
                .addQueryParam("module_id", String.valueOf(moduleId))
                .addQueryParam("start", start)
                .addQueryParam("count", String.valueOf(count))
                .build();

        JsonRequestDataSource<RecommendImageInfo> dataSource = HttpTaskFactory.create(request, RecommendImageInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<RecommendImageInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<RecommendImageInfo> dataSource) {
                RecommendImageInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(EventCodes.class, 670, tag, (info != null) && info.isSucc(), info, start);
            }

            @Override
            protected void onFailureImpl(DataSource<RecommendImageInfo> dataSource) {
                Logger.e(TAG, "requestRecommendImageList fail " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(EventCodes.class, 670, tag, false, null, start);
            }
        }, ExecutorPools.getExecutor());
    }
}
