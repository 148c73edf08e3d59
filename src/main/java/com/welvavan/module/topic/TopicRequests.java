/*
 * Sends the forum's topic, post, comment, draft, sign-in and zone HTTP requests and reports their
 * outcomes as broadcast events instead of return values. Most public methods build a request from
 * CommonParams.defaultParams(), send it through HttpDataSourceFactory as a typed JSON or
 * raw-string data source, and subscribe a DataSourceSubscriber whose callbacks run on
 * ExecutorFactory.callbackExecutor(). The callbacks post to EventNotifyCenter under
 * StatusCodes.class with an integer code, usually followed by a success flag, the parsed reply and
 * caller values that are echoed back so listeners can match replies to requests. Several write
 * calls sign a map of their fields with SignUtils.sign before sending. Apart from the lazily
 * created instance, the only shared state written here is GlobalSwitchManager's progress field.
 */
package com.welvavan.module.topic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.StyleSwitchInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.data.game.subarea.HotTopicList;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.data.game.subarea.RecommendTopicInfo;
import com.welvavan.data.topic.BbsCommentPostRemindInfo;
import com.welvavan.data.topic.BbsRegulationInfo;
import com.welvavan.data.topic.PostCommentAuditList;
import com.welvavan.data.topic.PostDraftDetailBean;
import com.welvavan.data.topic.QiniuUploadToken;
import com.welvavan.data.topic.RecommendTopicCount;
import com.welvavan.data.topic.SignInRuleIntroduce;
import com.welvavan.data.topic.TopicCallbackItem;
import com.welvavan.data.topic.TopicCategoryInfo;
import com.welvavan.data.topic.TopicCommentInfo;
import com.welvavan.data.topic.TopicDraft;
import com.welvavan.data.topic.TopicDraftCallbackItem;
import com.welvavan.data.topic.TopicDraftCountInfo;
import com.welvavan.data.topic.TopicDraftListInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.TopicItemOnAudit;
import com.welvavan.data.topic.TopicItemOnCheckPraised;
import com.welvavan.data.topic.TopicItemOnPraised;
import com.welvavan.data.topic.TopicShareCheck;
import com.welvavan.data.topic.UserSignIn;
import com.welvavan.data.topic.UserSupplementSignIn;
import com.welvavan.data.topic.VideoLimitInfo;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.bbs.softwarecate.SignDetail;
import com.welvavan.ui.juvenilemodel.bean.JuvenilePlateImposeInfo;
import com.welvavan.utils.SignUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can serve concurrent callers. Each method only
 * captures its own arguments in the anonymous subscriber it creates.
 */
public class TopicRequests {
    /**
     * Filled on the first getInstance call and never reset afterwards.
     */
    private static TopicRequests instance;
    /**
     * Tag passed to Logger.error, warn and info in most callbacks. Some callbacks pass the
     * subscriber itself through Logger.logError instead, and one passes the same text as a
     * literal.
     */
    private final String moduleTag = "TopicModule";
    /**
     * Serves as the "doc" query value in requestTopicDetail and the "is_app_post" value on app
     * post and draft creation. subscribeZone also compares the reply's "status" field against it
     * to decide success.
     */
    private static final int DEFAULT_VALUE = 1;

    /**
     * The method is synchronized, so two threads calling it at the same time cannot each see null
     * and build separate instances.
     */
    public static synchronized TopicRequests getInstance() {
        if (instance == null) {
            instance = new TopicRequests();
        }
        return instance;
    }

    /**
     * Updates an existing post at postUpdateUrl and reports the result on event 10561.
     * requestAppPostUpdate reports on the same code, so a listener cannot tell the two calls apart
     * from the code alone.
     */
    public void requestOtherPostType(long postID, long catID, String title, String detail, String recommendTopics, String remindTopics, int isAppLink, List<String> images, List<String> remindIds) {
        // Joins the image entries with a comma after each one. For example, ["a.jpg", "b.jpg"]
        // becomes "a.jpg,b.jpg," and an empty list adds nothing. A null list throws
        // NullPointerException in the for-each loop before any request is built.
        String imagesStr = "";
        for (String img : images) {
            imagesStr += img + ",";
        }
        // Uses the same join as the images, including the comma after the last id, and sends the
        // result as "user_ids".
        String remindIdsStr = "";
        for (String id : remindIds) {
            remindIdsStr += id + ",";
        }
        // The builder is kept in a variable so the optional parameter below can be added before
        // the chained calls.
        HttpRequest.HttpRequestBuilder httpRequestBuilder = CommonParams.defaultParams();
        // A zero isAppLink leaves "is_app_link" out of the request entirely. Any other value, such
        // as 3, is sent as "3".
        if (isAppLink != 0) {
            httpRequestBuilder.addParameter("is_app_link", Integer.toString(isAppLink));
        }
        HttpRequest request = httpRequestBuilder.setPath(ServerUrls.postUpdateUrl).addParameter("post_id", Long.toString(postID)).addParameter("tag_id", Long.toString(catID)).addParameter("title", title)
                .addParameter("detail", detail).addParameter("recommendTopics", recommendTopics).addParameter("remindTopics", remindTopics)
                .addParameter("images", imagesStr).addParameter("user_ids", remindIdsStr).build();
        // Typed as SimpleBaseInfo, so only its isSucc flag decides the success value reported to
        // listeners.
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error("TopicModule", "requestOtherPostType fail, " + dataSource.getFailureCause());
                // A failure posts false with a null payload, so a listener must check the flag
                // before reading the payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10561, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                // A null reply counts as failure even when the transport succeeded.
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10561, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * The key argument is never sent to the server. It only travels with the event so the caller
     * can recognise its own reply.
     */
    public void requestPostCommentAuditList(String key, final int start, int count) {
        // start and count become query values. start is also echoed on event 4638 so a listener
        // can tell the first page from a later page.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.commentAuditCreateListUrl).addQuery("start", String.valueOf(start)).addQuery("count", String.valueOf(count)).build();
        HttpDataSourceFactory.createJsonDataSource(request, PostCommentAuditList.class).subscribe(new DataSourceSubscriber<PostCommentAuditList>() {
            @Override
            protected void onFailureImpl(DataSource<PostCommentAuditList> dataSource) {
                Logger.error(moduleTag, "requestPostCommentAuditList fail " + dataSource.getFailureCause());
                // A failure keeps the same argument shape as a success, with a null list in the
                // last slot.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4638, key, start, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<PostCommentAuditList> dataSource) {
                PostCommentAuditList postList = dataSource.getResult();
                // No success flag is computed, so the listener must judge a null or unsuccessful
                // list itself.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4638, key, start, postList);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Unlike the other methods, the request comes entirely from draft.buildRequest(); this method
     * only adds dispatch and reporting.
     */
    public void requestPostCreate(@NonNull final TopicDraft draft) {
        // Rejects a null draft before any network work starts. The callbacks read draft.getType()
        // later, so a null draft would otherwise fail on the callback thread instead.
        Preconditions.checkNotNull(draft);
        HttpDataSourceFactory.createJsonDataSource(draft.buildRequest(), TopicCallbackItem.class).subscribe(new DataSourceSubscriber<TopicCallbackItem>() {
            @Override
            protected void onFailureImpl(DataSource<TopicCallbackItem> dataSource) {
                Logger.logError(this, "requestPostCreate fail, " + dataSource.getFailureCause());
                // Uses the UI-thread notify variant. The draft type is the first payload value, so
                // listeners on 660 can branch per post kind. requestAppPostCreate also reports on
                // 660 in the same shape.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 660, draft.getType(), false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicCallbackItem> dataSource) {
                TopicCallbackItem callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 660, draft.getType(), succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches the draft list without parameters other than the defaults. The outcome is reported
     * on 12866 as a flag plus the TopicDraftListInfo.
     */
    public void requestPostDraftBoxList() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftListUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicDraftListInfo.class).subscribe(new DataSourceSubscriber<TopicDraftListInfo>() {
            @Override
            protected void onFailureImpl(DataSource<TopicDraftListInfo> dataSource) {
                Logger.error(moduleTag, "requestPostDraftBoxList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12866, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDraftListInfo> dataSource) {
                TopicDraftListInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12866, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Same pattern as the draft list, reporting the draft count on 12857.
     */
    public void requestPostDraftCount() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftCountUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicDraftCountInfo.class).subscribe(new DataSourceSubscriber<TopicDraftCountInfo>() {
            @Override
            protected void onFailureImpl(DataSource<TopicDraftCountInfo> dataSource) {
                Logger.error(moduleTag, "requestPostDraftCount fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12857, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDraftCountInfo> dataSource) {
                TopicDraftCountInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12857, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Deletes one draft by id, sent as the "draft_id" query value. The outcome is reported on
     * 12867.
     */
    public void requestPostDraftDestroy(int draftId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftDestroyUrl).addQuery("draft_id", String.valueOf(draftId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicDraftCallbackItem.class).subscribe(new DataSourceSubscriber<TopicDraftCallbackItem>() {
            @Override
            protected void onFailureImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                Logger.error(moduleTag, "requestPostDraftDestroy fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12867, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                TopicDraftCallbackItem info = dataSource.getResult();
                // Success needs both a non-null reply and isSucc, matching the other draft calls.
                boolean isSucc = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12867, isSucc, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Loads one draft's detail as a PostDraftDetailBean and reports it on 12868 with the usual
     * flag-then-payload shape.
     */
    public void requestPostDraftDetail(int draftId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftDetailUrl).addQuery("draft_id", String.valueOf(draftId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, PostDraftDetailBean.class).subscribe(new DataSourceSubscriber<PostDraftDetailBean>() {
            @Override
            protected void onFailureImpl(DataSource<PostDraftDetailBean> dataSource) {
                Logger.error(moduleTag, "requestPostDraftDetail fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12868, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<PostDraftDetailBean> dataSource) {
                PostDraftDetailBean info = dataSource.getResult();
                boolean isSucc = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12868, isSucc, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Obtains an upload token from uploadTokenUrl and reports it on 785. The reply is typed as
     * QiniuUploadToken, and its isSucc decides the flag.
     */
    public void requestQiniuUploadToken() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.uploadTokenUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, QiniuUploadToken.class).subscribe(new DataSourceSubscriber<QiniuUploadToken>() {
            @Override
            protected void onFailureImpl(DataSource<QiniuUploadToken> dataSource) {
                Logger.error(moduleTag, "requestQiniuUploadToken error response " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 785, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<QiniuUploadToken> dataSource) {
                QiniuUploadToken token = dataSource.getResult();
                boolean isSucc = token != null && token.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 785, isSucc, token);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * hScroll is a string cursor sent as the "start" query value. It is echoed as the last event
     * argument so a listener can match pages to requests.
     */
    public void requestRecommendImageList(String key, long moduleId, final String hScroll, int scrollCount) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cmsImageListUrl).
                addQuery("module_id", String.valueOf(moduleId)).addQuery("start", hScroll).
                addQuery("count", String.valueOf(scrollCount)).build();
        HttpDataSourceFactory.createJsonDataSource(request, RecommendImageInfo.class).subscribe(new DataSourceSubscriber<RecommendImageInfo>() {


            @Override
            protected void onFailureImpl(DataSource<RecommendImageInfo> dataSource) {
                Logger.error(moduleTag, "requestRecommendImageList fail " + dataSource.getFailureCause());
                // The event shape is key, flag, payload and cursor, and it is the same for failure
                // and success.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 670, key, false, null, hScroll);
            }

            @Override
            protected void onNewResultImpl(DataSource<RecommendImageInfo> dataSource) {
                RecommendImageInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 670, key, info != null && info.isSucc(), info, hScroll);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * scrollCount is not sent to the server; it only rides along on event 669. The request carries
     * just post_id and moduleId, the latter as "post_list_id".
     */
    public void requestRecommendTopicList(String key, long postID, long moduleId, int scrollCount) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cmsPostRecommendUrl).
                addQuery("post_id", String.valueOf(postID)).addQuery("post_list_id", String.valueOf(moduleId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, RecommendTopicInfo.class).subscribe(new DataSourceSubscriber<RecommendTopicInfo>() {

            @Override
            protected void onFailureImpl(DataSource<RecommendTopicInfo> dataSource) {
                Logger.error(moduleTag, "requestRecommendTopicList fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 669, key, false, null, scrollCount);
            }

            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicInfo> dataSource) {
                RecommendTopicInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 669, key, info != null && info.isSucc(), info, scrollCount);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Pages a CMS post list by a string cursor. moduleId is sent as "post_list_id" and catId as
     * "cat_id".
     */
    public void requestRecommendTopicListInfo(String key, long moduleId, int catId, final String start, int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cmsPostListUrl).addQuery("post_list_id", String.valueOf(moduleId)).
                addQuery("cat_id", String.valueOf(catId)).addQuery("start", start).addQuery("count", String.valueOf(count)).build();
        HttpDataSourceFactory.createJsonDataSource(request, RecommendTopicInfo.class).subscribe(new DataSourceSubscriber<RecommendTopicInfo>() {
            @Override
            protected void onFailureImpl(DataSource<RecommendTopicInfo> dataSource) {
                Logger.error(moduleTag, "requestRecommendTopicListInfo fail " + dataSource.getFailureCause());
                // Echoes start so the listener on 668 can decide whether to replace or append the
                // list.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 668, key, false, null, start);
            }

            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicInfo> dataSource) {
                RecommendTopicInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 668, key, info != null && info.isSucc(), info, start);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Creates a comment on a resource topic. requestCommentUpdate posts to the same URL and adds
     * comment_id, and both report on 2306 with topicId first.
     */
    public void requestCommentCreate(final long topicId, String content) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicCommentCreateUrl).
                addParameter("topic_id", String.valueOf(topicId)).addParameter("text", content).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailureCause());
                // Posted through the UI-thread variant, as the success path is.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2306, topicId, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2306, topicId, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * orderType, start and count are passed straight through as query values. topicId is also the
     * first event argument.
     */
    public void requestResourceTopicCommentList(final long topicId, int orderType, int start, int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicCommentListUrl).
                addQuery("topic_id", String.valueOf(topicId)).addQuery("order_type", String.valueOf(orderType)).
                addQuery("start", String.valueOf(start)).addQuery("count", String.valueOf(count)).build();
        // Asks for the raw string instead of a typed reply so that parsing happens below, where a
        // parse error can be caught and reported.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // The URL is added to the message because the data source error alone does not
                // name the endpoint.
                Logger.error(moduleTag, "requestResourceTopicCommentList failed: " + dataSource.getFailureCause() + ", url=" + ServerUrls.topicCommentListUrl);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 2305, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                // Any exception from Json.fromJson is caught here, and the listener then gets a
                // null payload, exactly as on a network failure, so the two cases look the same on
                // 2305.
                try {
                    TopicCommentInfo commentInfo = Json.fromJson(response, TopicCommentInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 2305, topicId, commentInfo);
                } catch (Exception e) {
                    Logger.error(moduleTag, "requestResourceTopicCommentList failed: " + e.getMessage());
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 2305, topicId, null);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Changes one comment's state by id. The result is reported on 2307 with the raw reply and no
     * success flag, so the listener must check isSucc itself.
     */
    public void requestCommentStateUpdate(final long commentId, int state) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.commentStateUpdateUrl).
                addParameter("comment_id", String.valueOf(commentId)).addParameter("comment_state", String.valueOf(state)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailureCause());
                // Failure sends only the commentId and a null reply.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2307, commentId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2307, commentId, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Differs from requestCommentCreate only by the added comment_id parameter. Listeners on 2306
     * get topicId, not commentId, so they cannot tell an edit from a new comment.
     */
    public void requestCommentUpdate(final long topicId, long commentId, String content) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicCommentCreateUrl).
                addParameter("topic_id", String.valueOf(topicId)).addParameter("comment_id", String.valueOf(commentId)).addParameter("text", content).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2306, topicId, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2306, topicId, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Shared body for requestResourceTopicInfo and requestResourceTopic. The URL selects the
     * endpoint, but both report on 541 with only topicId, so a listener cannot tell which endpoint
     * replied.
     */
    private void fetchResourceTopic(final long topicId, String url) {
        HttpRequest request = CommonParams.defaultParams().setPath(url).
                addQuery("topic_id", String.valueOf(topicId)).build();
        // Uses the raw data source and parses into ResourceTopic by hand, so a bad body is caught
        // and logged together with the response text.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {


            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.logError(this, "requestResourceTopic fail, " + dataSource.getFailureCause() + ", url = " + url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 541, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    ResourceTopic info = Json.fromJson(response, ResourceTopic.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 541, topicId, info);
                } catch (Exception e) {
                    // Logs the whole response body beside the exception to make malformed replies
                    // visible.
                    Logger.logError(this, "requestResourceTopic e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 541, topicId, null);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Resource topic detail from toolTopicDetailUrl, handled by the shared fetch routine.
     */
    public void requestResourceTopicInfo(final long topicId) {
        fetchResourceTopic(topicId, ServerUrls.toolTopicDetailUrl);
    }

    /**
     * Queries whether a topic is a favourite, sending the id as "id". The reply goes unchanged to
     * 4625, so a listener reads the answer from the SimpleBaseInfo itself.
     */
    public void checkResourceTopicFavorite(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicFavoriteFlagUrl).
                addQuery("id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "checkResourceTopicFavorite fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4625, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4625, topicId, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Adds a favourite at topicFavoriteAddUrl and reports on 4626 with topicId and the raw reply.
     */
    public void requestResourceTopicFavoriteAdd(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicFavoriteAddUrl).
                addQuery("id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestResourceTopicFavoriteAdd fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4626, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4626, topicId, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Removes a favourite, mirroring the add call, and reports on 4627.
     */
    public void requestResourceTopicFavoriteRemove(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.topicFavoriteCancelUrl).
                addQuery("id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestResourceTopicFavoriteRemove fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4627, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4627, topicId, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Saves a draft at draftCreateUrl and reports on 12856 as type, flag, extraKey and reply.
     * requestAppPostDraftCreate shares the code and shape, so listeners should look at the type to
     * tell them apart.
     */
    public void requestSaveDraft(@NonNull final TopicDraft draft, long userId, final String extraKey) {
        Preconditions.checkNotNull(draft);
        // Drafts of type 5 are sent as type 1, all others as type 0
        int isAppPost;
        // Worked cases: a draft of type 5 sends type=1 and is_app_link=5; a draft of type 2 sends
        // type=0 and is_app_link=2.
        if (draft.getType() == 5) {
            isAppPost = 1;
        } else {
            isAppPost = 0;
        }
        // Values covered by the request signature
        Map<String, String> headers = new HashMap();
        // Each signed value goes through nullToEmpty, so the map handed to SignUtils.sign never
        // holds a null.
        headers.put("title", CollectionUtils.nullToEmpty(draft.getTitle()));
        headers.put("detail", CollectionUtils.nullToEmpty(draft.getDetail()));
        headers.put("images", CollectionUtils.nullToEmpty(draft.getImagesString()));
        // The device code and session key are signed but not added here as parameters. They enter
        // the sign only from this map.
        headers.put("device_code", CollectionUtils.nullToEmpty(DeviceUtils.getDeviceCode()));
        headers.put("_key", CollectionUtils.nullToEmpty(SessionManager.getInstance().getSessionKey()));
        headers.put("voice", CollectionUtils.nullToEmpty(draft.getVoice()));
        // The userId argument is what goes out as "draft_id". The parameters title, detail, images
        // and voice must keep the same values as the signed map above, or the sign will describe
        // different data.
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams().setPath(ServerUrls.draftCreateUrl).
                addParameter("draft_id", String.valueOf(userId)).addParameter("cat_id", String.valueOf(draft.getCatId())).
                addParameter("tag_id", String.valueOf(draft.getTagId())).addParameter("type", String.valueOf(isAppPost)).
                addParameter("title", draft.getTitle()).addParameter("detail", draft.getDetail()).addParameter("patcha", draft.getPatcha()).
                addParameter("voice", draft.getVoice()).addParameter("lng", String.valueOf(draft.getLng())).addParameter("lat", String.valueOf(draft.getLat())).
                addParameter("images", draft.getImagesString()).addParameter("user_ids", draft.getUserIdsString()).addParameter("recommendTopics", draft.getRecommendTopics()).addParameter("remindTopics", draft.getRemindTopics()).
                addParameter("sign", SignUtils.sign(headers));
        // Always added, even for type 0, unlike requestSaveOtherPostDraftUpdate, which skips zero.
        builder.addParameter("is_app_link", String.valueOf(draft.getType()));
        HttpDataSourceFactory.createJsonDataSource(builder.build(), TopicDraftCallbackItem.class).subscribe(new DataSourceSubscriber<TopicDraftCallbackItem>() {


            @Override
            protected void onFailureImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                Logger.logError(this, "requestSaveDraft fail, " + dataSource.getFailureCause());
                // extraKey is echoed in third place so the caller can match the event to the save
                // it started.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12856, draft.getType(), false, extraKey, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                TopicDraftCallbackItem info = dataSource.getResult();
                boolean isSucc = info != null && info.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12856, draft.getType(), isSucc, extraKey, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Updates a draft at draftUpdateUrl without a sign. The result is reported on 12865, as
     * requestAppPostDraftUpdate does.
     */
    public void requestSaveOtherPostDraftUpdate(@NonNull TopicDraft draft, long userId, String extraKey) {
        HttpRequest.HttpRequestBuilder builder = CommonParams.defaultParams();
        // A type of 0 leaves "is_app_link" out; any other type, such as 5, is sent as "5".
        if (draft.getType() != 0) {
            builder.addParameter("is_app_link", String.valueOf(draft.getType()));
        }
        // As in requestSaveDraft, the userId argument is what goes out as "draft_id".
        builder.setPath(ServerUrls.draftUpdateUrl).addParameter("draft_id", Long.toString(userId)).addParameter("cat_id", String.valueOf(draft.getCatId()))
                .addParameter("tag_id", String.valueOf(draft.getTagId())).addParameter("title", draft.getTitle()).addParameter("detail", draft.getDetail())
                .addParameter("voice", draft.getVoice()).addParameter("recommendTopics", draft.getRecommendTopics()).addParameter("remindTopics", draft.getRemindTopics()).addParameter("images", draft.getImagesString()).addParameter("user_ids", draft.getUserIdsString());
        HttpDataSourceFactory.createJsonDataSource(builder.build(), SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestSaveOtherPostDraftUpdate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12865, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12865, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Searches posts in one category. key, catID and startKey are echoed on 624 so results from
     * overlapping searches can be matched.
     */
    public void requestCategoryTopicList(final String key, boolean isGoodCategory, final long catID, String keywords, final String startKey, int count) {
        // Maps the boolean to the "flag" query value: true gives "1" and false gives "0".
        String goodStr = String.valueOf(isGoodCategory ? 1 : 0);
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postSearchUrl).addQuery("start", startKey).
                addQuery("count", String.valueOf(count)).addQuery("cat_id", String.valueOf(catID)).
                addQuery("keyword", String.valueOf(keywords)).addQuery("flag", goodStr).build();
        HttpDataSourceFactory.createJsonDataSource(request, BbsTopic.class).subscribe(new DataSourceSubscriber<BbsTopic>() {


            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                // This failure path does not log; it only posts false with a null payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 624, key, catID, false, startKey, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 624, key, catID, info != null && info.isSucc(), startKey, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Searches a user's favourites. Here keywords goes in directly as the "keyword" value, without
     * String.valueOf.
     */
    public void requestSearchTopicFavorite(final long userID, String keywords, int start, int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.favoriteSearchUrl).addQuery("start", String.valueOf(start)).addQuery("count", String.valueOf(count)).
                addQuery("user_id", String.valueOf(userID)).addQuery("keyword", keywords).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicListInfo.class).subscribe(new DataSourceSubscriber<TopicListInfo>() {


            @Override
            protected void onFailureImpl(DataSource<TopicListInfo> dataSource) {
                Logger.warn(moduleTag, "requestSearchTopicFavorite fail, " + dataSource.getFailureCause());
                // Failures are logged at warn level, and userID is echoed first on 9985.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9985, userID, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicListInfo> dataSource) {
                TopicListInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9985, userID, info != null && info.isSucc(), info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Calls postAuditDestroyUrl with the post id as "id" and reports on 618 as flag, postId and
     * reply.
     */
    public void requestPostFavoriteStatus(long postId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postAuditDestroyUrl).
                addQuery("id", String.valueOf(postId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 618, false, postId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Reads the reply through BaseInfo; success still needs a non-null reply whose
                // isSucc is true.
                BaseInfo info = (BaseInfo) dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 618, info != null && info.isSucc(), postId, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * topicId is sent as "cat_id" along with start and count. The reply is posted on 1552 through
     * the UI-thread variant.
     */
    public void requestSignInRanking(long topicId, int start, int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.signListUrl).
                addQuery("cat_id", String.valueOf(topicId)).addQuery("start", String.valueOf(start)).
                addQuery("count", String.valueOf(count)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SignInRankingInfo.class).subscribe(new DataSourceSubscriber<SignInRankingInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SignInRankingInfo> dataSource) {
                // No log on failure; the event carries false and a null payload.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 1552, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SignInRankingInfo> dataSource) {
                SignInRankingInfo resp = dataSource.getResult();
                boolean isSucc = resp != null && resp.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 1552, isSucc, resp);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * zoneId is sent as a string "type_id" without conversion. The rule text comes back on 9620.
     */
    public void requestSignInRuleDetail(String zoneId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.signinRuleUrl).
                addQuery("type_id", zoneId).build();
        HttpDataSourceFactory.createJsonDataSource(request, SignInRuleIntroduce.class).subscribe(new DataSourceSubscriber<SignInRuleIntroduce>() {


            @Override
            protected void onFailureImpl(DataSource<SignInRuleIntroduce> dataSource) {
                Logger.error(moduleTag, "requestSignInRuleDetail fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9620, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SignInRuleIntroduce> dataSource) {
                SignInRuleIntroduce info = dataSource.getResult();
                boolean isSucc = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9620, isSucc, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Back-fills a sign-in for a given calendar day. year, month and day go out as query values
     * and are all echoed on 9621.
     */
    public void requestSupplementSignIn(final String extra, int year, int month, int day) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.signinCompleteUrl).
                addQuery("year", String.valueOf(year)).addQuery("month", String.valueOf(month)).addQuery("day", String.valueOf(day)).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, UserSupplementSignIn.class).subscribe(new DataSourceSubscriber<UserSupplementSignIn>() {
            @Override
            protected void onFailureImpl(DataSource<UserSupplementSignIn> dataSource) {
                Logger.error(moduleTag, "requestSupplementSignIn fail " + dataSource.getFailureCause());
                // Failure keeps the full echo with a null reply, so the listener can still tell
                // which day failed.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9621, extra, year, month, day, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<UserSupplementSignIn> dataSource) {
                UserSupplementSignIn rsp = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9621, extra, year, month, day, rsp);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * A null topic is ignored with no request and no event, so callers waiting on 626 get nothing
     * in that case.
     */
    public void requestPostFavorite(TopicItem topic, boolean isFavorite) {
        if (topic != null) {
            // isFavorite true sends type_id=1 and false sends type_id=0. The post id comes from
            // topic.getPostID().
            HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postAuthentionUrl).
                    addQuery("type_id", String.valueOf(isFavorite ? 1 : 0)).addQuery("post_id", String.valueOf(topic.getPostID())).build();
            HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


                @Override
                protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                    Logger.warn(moduleTag, "requestSearchTopicFavorite fail, " + dataSource.getFailureCause());
                    // The topic is read again inside the callback, so the echoed id is
                    // topic.getPostID() at callback time. Its log text names
                    // requestSearchTopicFavorite.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 626, false, null, topic.getPostID(), isFavorite);
                }

                @Override
                protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                    SimpleBaseInfo info = dataSource.getResult();
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 626, info != null && info.isSucc(), info, topic.getPostID(), isFavorite);
                }
            }, ExecutorFactory.callbackExecutor());
        }
    }

    /**
     * Checks whether the current user has praised a post, sending the id as "post_id". The result
     * is posted on 604 through the UI-thread variant.
     */
    public void checkTopicPraised(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postPraiseCheckUrl).
                addQuery("post_id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicItemOnCheckPraised.class).subscribe(new DataSourceSubscriber<TopicItemOnCheckPraised>() {


            @Override
            protected void onFailureImpl(DataSource<TopicItemOnCheckPraised> dataSource) {
                Logger.logError(this, "onCheckTopicPraised error = " + dataSource.getFailureCause());
                // The event order is flag, topicId, reply, which differs from 602, where topicId
                // comes last.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 604, false, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnCheckPraised> dataSource) {
                TopicItemOnCheckPraised on = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 604, on != null && on.isSucc(), topicId, on);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * topicId is not part of the request; shareCheckUrl is called with the default parameters
     * only. The id is echoed on 620.
     */
    public void requestTopicShareCheck(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.shareCheckUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicShareCheck.class).subscribe(new DataSourceSubscriber<TopicShareCheck>() {


            @Override
            protected void onFailureImpl(DataSource<TopicShareCheck> dataSource) {
                Logger.logError(this, "onCheckTopicPraised error = " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 620, false, topicId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicShareCheck> dataSource) {
                TopicShareCheck check = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 620, check != null && check.isSucc(), topicId, check);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Loads one page of a post's detail. isFloorVerison picks postDetailFloorUrl when true and
     * postDetailUrl when false. The position and context are echoed on 768 so the listener can
     * route the page to the right place.
     */
    public void requestTopicDetail(long topicId, int startPage, int countInPage, boolean isFloorVerison, int position, Context context) {
        String url;
        if (isFloorVerison) {
            url = ServerUrls.postDetailFloorUrl;
        } else {
            url = ServerUrls.postDetailUrl;
        }
        // Version code and market id appear only in the signed map; they are not added as query
        // values here.
        String mVersion = String.valueOf(BuildInfo.getVersionCode());
        String mMarketID = String.valueOf(HTApplication.getMarketId());
        // Values covered by the request signature
        Map<String, String> sign = new HashMap();
        // The signed map covers post_id, page_no, versioncode and market_id. page_size and doc are
        // sent unsigned.
        sign.put("post_id", String.valueOf(topicId));
        sign.put("page_no", String.valueOf(startPage));
        sign.put("versioncode", mVersion);
        sign.put("market_id", mMarketID);
        HttpRequest request = CommonParams.defaultParams().setPath(url).
                addQuery("post_id", String.valueOf(topicId)).addQuery("page_no", String.valueOf(startPage)).
                addQuery("page_size", String.valueOf(countInPage)).addQuery("doc", String.valueOf(DEFAULT_VALUE)).addQuery("sign", SignUtils.sign(sign)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicDetailInfo.class).subscribe(new DataSourceSubscriber<TopicDetailInfo>() {


            @Override
            protected void onFailureImpl(DataSource<TopicDetailInfo> dataSource) {
                Logger.error(moduleTag, "requestTopicDetail fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 768, false, null, position, context);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDetailInfo> dataSource) {
                TopicDetailInfo info = dataSource.getResult();
                Logger.debug(this, "requestTopicDetail response %s", info);
                // Only replies that pass BaseInfo.isDataSucc are decrypted before posting. A
                // failing reply is still forwarded, undecrypted and with false.
                if (BaseInfo.isDataSucc(info)) {
                    // Decryption runs on the callback executor before listeners see the object, so
                    // listeners receive plain field values.
                    info.decryptFieldsWithAES();
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 768, true, info, position, context);
                    return;
                }
                EventNotifyCenter.notifyEvent(StatusCodes.class, 768, false, info, position, context);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Gets a post's audit detail. The event on 614 carries only the flag and reply, not topicId,
     * so one listener cannot tell concurrent checks apart.
     */
    public void requestTopicAuditStatus(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postAuditDetailUrl).
                addQuery("post_id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicItemOnAudit.class).subscribe(new DataSourceSubscriber<TopicItemOnAudit>() {


            @Override
            protected void onFailureImpl(DataSource<TopicItemOnAudit> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 614, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnAudit> dataSource) {
                TopicItemOnAudit on = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 614, on != null && on.isSucc(), on);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Praises a post by id. The result is posted on 602 through the UI-thread variant as flag,
     * reply, topicId.
     */
    public void requestTopicPraise(final long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postPraiseUrl).
                addQuery("post_id", String.valueOf(topicId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicItemOnPraised.class).subscribe(new DataSourceSubscriber<TopicItemOnPraised>() {


            @Override
            protected void onFailureImpl(DataSource<TopicItemOnPraised> dataSource) {
                Logger.logError(this, "onPraiseTopic error = " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 602, false, null, topicId);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicItemOnPraised> dataSource) {
                TopicItemOnPraised on = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 602, on != null && on.isSucc(), on, topicId);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Pages a sorted post list. categoryID, tagId and the sort type go out as cat_id, tag_id and
     * sort_by. key, start, categoryID and tagId are echoed on 601 in a fixed order around the flag
     * and payload.
     */
    public void requestTopicSortedList(final String key, final long categoryID, final long tagId, final int type, final String start, final int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postListUrl).addQuery("start", start).
                addQuery("count", String.valueOf(count)).addQuery("cat_id", String.valueOf(categoryID)).
                addQuery("tag_id", String.valueOf(tagId)).addQuery("sort_by", String.valueOf(type)).
                build();
        // Uses the raw data source so that parse errors can be caught and turned into a false
        // event instead of a failure with no payload.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {


            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 601, key, false, start, null, categoryID, tagId);
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    BbsTopic info = Json.fromJson(response, BbsTopic.class);
                    // Decrypts whenever the parse produced an object, even if isSucc is false.
                    // requestFloorSelectionList decrypts only on success.
                    if (info != null) {
                        info.decryptFieldsWithAES();
                    }
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 601, key, info != null && info.isSucc(), start, info, categoryID, tagId);
                } catch (Exception e) {
                    // The log text names requestResourceTopic, but it is written from this
                    // sorted-list path.
                    Logger.logError(this, "requestResourceTopic e = " + e + ", response = " + response);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 601, key, false, start, null, categoryID, tagId);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches real-name switch properties and reports them on 4647.
     */
    public void requestAppAuthenticationSwitchInfo() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.realNamePropertiesUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, AppAuthenticationSwitchInfo.class).subscribe(new DataSourceSubscriber<AppAuthenticationSwitchInfo>() {


            @Override
            protected void onFailureImpl(DataSource<AppAuthenticationSwitchInfo> dataSource) {
                Logger.error(moduleTag, "requestAppAuthenticationSwitchInfo fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4647, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<AppAuthenticationSwitchInfo> dataSource) {
                AppAuthenticationSwitchInfo info = dataSource.getResult();
                // Success always posts true, even if the reply is null or its own flag is false,
                // so the listener must inspect the payload.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4647, true, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches the recommended-topic count. A failure is logged only at info level and reported as
     * false on 673.
     */
    public void requestRecommendTopicCount() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postRecommendTopicCountUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, RecommendTopicCount.class).subscribe(new DataSourceSubscriber<RecommendTopicCount>() {
            @Override
            protected void onFailureImpl(DataSource<RecommendTopicCount> dataSource) {
                Logger.info(moduleTag, "requestRecommendTopicCount fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 673, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<RecommendTopicCount> dataSource) {
                RecommendTopicCount recommendTopicCount = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 673,
                        recommendTopicCount != null && recommendTopicCount.isSucc(), recommendTopicCount);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Creates an app post at postCreateBackupUrl. The result is reported on 660 with the type
     * argument first, as requestPostCreate does.
     */
    public void requestAppPostCreate(String title, String version, String size, String system, String url, String images, List<String> screenshots, String detail, String language, int orientation, long draftId, long catID, long tagId, int type, double longitude, double latitude, String recommendTopics) {
        String aUrl = "";
        // An empty or null screenshots list leaves aUrl unchanged. Otherwise each entry is
        // followed by a comma, so ["s1", "s2"] becomes "s1,s2,".
        if (!CollectionUtils.isEmptyCollection(screenshots)) {
            for (String img : screenshots) {
                aUrl = aUrl + img + ",";
            }
        }
        // Values covered by the request signature
        Map<String, String> headers = new HashMap();
        // Unlike the draft variants, this signed map also covers cat_id and tag_id.
        headers.put("title", CollectionUtils.nullToEmpty(title));
        headers.put("detail", CollectionUtils.nullToEmpty(detail));
        headers.put("images", CollectionUtils.nullToEmpty(images));
        headers.put("device_code", CollectionUtils.nullToEmpty(DeviceUtils.getDeviceCode()));
        headers.put("_key", CollectionUtils.nullToEmpty(SessionManager.getInstance().getSessionKey()));
        // voice is signed from a fixed value because this call takes no voice argument and sends
        // none.
        headers.put("voice", CollectionUtils.nullToEmpty(""));
        headers.put("cat_id", String.valueOf(catID));
        headers.put("tag_id", String.valueOf(tagId));
        // The screenshot list is sent as "app_post_screenshots", and DEFAULT_VALUE fixes
        // "is_app_post" at 1. The sign covers only the fields put into the map above, not version,
        // size, url or location.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postCreateBackupUrl).addParameter("title", title).
                addParameter("app_post_version", version).addParameter("app_post_size", size).addParameter("app_post_system", system).
                addParameter("app_post_url", url).addParameter("images", images).addParameter("detail", detail).
                addParameter("app_post_language", language).addParameter("app_orientation", String.valueOf(orientation)).
                addParameter("draft_id", String.valueOf(draftId)).addParameter("cat_id", String.valueOf(catID)).
                addParameter("tag_id", String.valueOf(tagId)).addParameter("type", String.valueOf(type)).
                addParameter("is_app_post", String.valueOf(DEFAULT_VALUE)).addParameter("lng", String.valueOf(longitude)).
                addParameter("lat", String.valueOf(latitude)).addParameter("app_post_screenshots", aUrl).
                addParameter("recommendTopics", recommendTopics).addParameter("sign", SignUtils.sign(headers)).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicCallbackItem.class).subscribe(new DataSourceSubscriber<TopicCallbackItem>() {


            @Override
            protected void onFailureImpl(DataSource<TopicCallbackItem> dataSource) {
                Logger.logError(this, "requestAppPostCreate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 660, type, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicCallbackItem> dataSource) {
                TopicCallbackItem callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 660, type, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Sends commentID to cancelCommentTopUrl. retvarExt is never sent; it only comes back as the
     * last argument on 1047.
     */
    public void requestCommentRemindStatus(long commentID, long retvarExt) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cancelCommentTopUrl).
                addQuery("commentID", String.valueOf(commentID)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestCommunityPostingRemind fail " + dataSource.getFailureCause());
                // The failure payload is null and the success payload is the raw reply; no flag is
                // computed in either case.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1047, null, retvarExt);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1047, info, retvarExt);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Creates an app-post draft. It is signed like requestSaveDraft but reports type and extra on
     * 12856, the code requestSaveDraft also uses.
     */
    public void requestAppPostDraftCreate(long draftId, String title, String version, String size, String system, String url, String images, List<String> screenshots, String detail, String language, int orientation, long catID, long tagId, int type, double longitude, double latitude, String recommendTopics, String extra) {
        String aUrl = "";
        // Same screenshot join as requestAppPostCreate, skipped when the list is null or empty.
        if (!CollectionUtils.isEmptyCollection(screenshots)) {
            for (String img : screenshots) {
                aUrl = aUrl + img + ",";
            }
        }
        // Values covered by the request signature
        Map<String, String> headers = new HashMap();
        // The signed fields match requestSaveDraft's map. cat_id and tag_id are sent but, unlike
        // the app post create call, left out of the sign.
        headers.put("title", CollectionUtils.nullToEmpty(title));
        headers.put("detail", CollectionUtils.nullToEmpty(detail));
        headers.put("images", CollectionUtils.nullToEmpty(images));
        headers.put("device_code", CollectionUtils.nullToEmpty(DeviceUtils.getDeviceCode()));
        headers.put("_key", CollectionUtils.nullToEmpty(SessionManager.getInstance().getSessionKey()));
        headers.put("voice", CollectionUtils.nullToEmpty(""));
        // draftId is sent as given here, whereas requestSaveDraft fills "draft_id" from its userId
        // argument.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftCreateUrl).addParameter("draft_id", String.valueOf(draftId)).
                addParameter("title", title).addParameter("app_post_version", version).addParameter("app_post_size", size).
                addParameter("app_post_system", system).addParameter("app_post_url", url).addParameter("images", images).
                addParameter("detail", detail).addParameter("app_post_language", language).addParameter("app_orientation", String.valueOf(orientation)).
                addParameter("cat_id", String.valueOf(catID)).addParameter("tag_id", String.valueOf(tagId)).addParameter("type", String.valueOf(type)).
                addParameter("is_app_post", String.valueOf(DEFAULT_VALUE)).addParameter("lng", String.valueOf(longitude)).addParameter("lat", String.valueOf(latitude)).
                addParameter("app_post_screenshots", aUrl).addParameter("recommendTopics", recommendTopics).addParameter("sign", SignUtils.sign(headers)).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicDraftCallbackItem.class).subscribe(new DataSourceSubscriber<TopicDraftCallbackItem>() {
            @Override
            protected void onFailureImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                Logger.logError(this, "requestAppPostDraftCreate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12856, type, false, extra, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicDraftCallbackItem> dataSource) {
                TopicDraftCallbackItem info = dataSource.getResult();
                boolean isSucc = info != null && info.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 12856, type, isSucc, extra, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Sends commentID to commentTopUrl and echoes retvarExt on 1046, in the same shape as
     * requestCommentRemindStatus uses on 1047.
     */
    public void requestCommentRemindDetail(long commentID, long retvarExt) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.commentTopUrl).
                addQuery("commentID", String.valueOf(commentID)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestCommunityPostingRemind fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1046, null, retvarExt);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1046, info, retvarExt);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Updates an app-post draft without a sign. The caller supplies isAppPost instead of the fixed
     * DEFAULT_VALUE used on create, and the result goes to 12865.
     */
    public void requestAppPostDraftUpdate(long draftId, long catID, String title, String version, String size, String system, String url, String images, int orientation, List<String> screenshots, String detail, String language, long tagId, int isAppPost, String recommendTopics) {
        String screenshotUrls = "";
        // Same comma join as the other app post methods, skipped for a null or empty list.
        if (!CollectionUtils.isEmptyCollection(screenshots)) {
            for (String screenshot : screenshots) {
                screenshotUrls = screenshotUrls + screenshot + ",";
            }
        }
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.draftUpdateUrl).addParameter("draft_id", String.valueOf(draftId)).addParameter("title", title).
                addParameter("app_post_version", version).addParameter("app_post_size", size).addParameter("app_post_system", system).
                addParameter("app_post_url", url).addParameter("images", images).addParameter("app_orientation", String.valueOf(orientation)).
                addParameter("detail", detail).addParameter("app_post_language", language).addParameter("tag_id", String.valueOf(tagId)).
                addParameter("cat_id", String.valueOf(catID)).addParameter("is_app_post", String.valueOf(isAppPost)).
                addParameter("app_post_screenshots", screenshotUrls).addParameter("recommendTopics", recommendTopics).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestAppPostUpdate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12865, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12865, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Sends postID as "postID" to postTopUrl and reports on 1044 with the id and the raw reply,
     * with no success flag.
     */
    public void requestPostRemindDetail(final long postID) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postTopUrl).
                addQuery("postID", String.valueOf(postID)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestCommunityPostingRemind fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1044, postID, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1044, postID, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Updates a published app post at postUpdateUrl. The result is reported on 10561, shared with
     * requestOtherPostType.
     */
    public void requestAppPostUpdate(long postId, String title, String version, String size, String system, String url, String images, int orientation, List<String> screenshots, String detail, String language, long tagId, int isAppPost, String recommendTopics) {
        String aUrl = "";
        if (!CollectionUtils.isEmptyCollection(screenshots)) {
            for (String img : screenshots) {
                aUrl = aUrl + img + ",";
            }
        }
        // Unlike the draft update, no cat_id is sent here; the post is addressed only by post_id.
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postUpdateUrl).addParameter("post_id", String.valueOf(postId)).
                addParameter("title", title).addParameter("app_post_version", version).addParameter("app_post_size", size).
                addParameter("app_post_system", system).addParameter("app_post_url", url).addParameter("images", images).
                addParameter("app_orientation", String.valueOf(orientation)).addParameter("detail", detail).addParameter("app_post_language", language).
                addParameter("tag_id", String.valueOf(tagId)).addParameter("is_app_post", String.valueOf(isAppPost)).addParameter("app_post_screenshots", aUrl).
                addParameter("recommendTopics", recommendTopics).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestAppPostUpdate fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10561, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10561, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Signs in to one zone. The zone id and current time both go into the sign, and the reply is
     * posted on 9618 with the zone id.
     */
    public void requestUserSignIn(final long zoneId) {
        // The timestamp string is built once and reused, so the signed time and the sent time are
        // always the same value.
        String timeStr = String.valueOf(System.currentTimeMillis());
        // Values covered by the request signature
        Map<String, String> headers = new HashMap();
        headers.put("cat_id", String.valueOf(zoneId));
        headers.put("time", timeStr);
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.signinUrl).
                addQuery("cat_id", String.valueOf(zoneId)).addQuery("time", timeStr).addParameter("sign", SignUtils.sign(headers)).build();
        HttpDataSourceFactory.createJsonDataSource(request, UserSignIn.class).subscribe(new DataSourceSubscriber<UserSignIn>() {
            @Override
            protected void onFailureImpl(DataSource<UserSignIn> dataSource) {
                Logger.error(moduleTag, "requestUserSignIn fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9618, zoneId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<UserSignIn> dataSource) {
                UserSignIn signIn = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9618, zoneId, signIn);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches posting-regulation tip info from expressCheckUrl and reports a flag and payload on
     * 1042.
     */
    public void requestBbsRegulationTipInfo() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.expressCheckUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, BbsRegulationInfo.class).subscribe(new DataSourceSubscriber<BbsRegulationInfo>() {


            @Override
            protected void onFailureImpl(DataSource<BbsRegulationInfo> dataSource) {
                Logger.error(moduleTag, "requestBbsRegulationTipInfo fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1042, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BbsRegulationInfo> dataSource) {
                BbsRegulationInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1042, info != null && info.isSucc(), info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Reads the user's sign-in detail. needPortalNew is only echoed on 9619; it does not change
     * the request.
     */
    public void requestUserSignInInfo(final boolean needPortalNew) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.signinDetailUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, SignDetail.class).subscribe(new DataSourceSubscriber<SignDetail>() {
            @Override
            protected void onFailureImpl(DataSource<SignDetail> dataSource) {
                Logger.error(moduleTag, "requestUserSignInInfo fail, " + dataSource.getFailureCause());
                // The event is payload then needPortalNew, with a null payload on failure.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9619, null, needPortalNew);
            }

            @Override
            protected void onNewResultImpl(DataSource<SignDetail> dataSource) {
                SignDetail detail = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9619, detail, needPortalNew);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Uses POST via usePost(). topicId is sent as "groupId" with the caller's post id string. The
     * outcome goes to 634, which requestGroupPostsByIds also uses.
     */
    public void requestGroupPosts(String posts, long topicId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.favoriteBatchDestroyUrl).
                addParameter("groupId", String.valueOf(topicId)).addParameter("post_ids", posts).usePost().build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // Forwards whatever the data source reports as its result instead of a fixed null.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 634, false, dataSource.getResult());
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo rsp = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 634,
                        rsp != null && rsp.isSucc(), rsp);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Posts the id string to favoriteDestroyNotContainUrl with no group id, reporting on 634 like
     * requestGroupPosts.
     */
    public void requestGroupPostsByIds(String postsWithSplit) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.favoriteDestroyNotContainUrl).
                addParameter("post_ids", postsWithSplit).usePost().build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 634, false, dataSource.getResult());
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo rsp = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 634,
                        rsp != null && rsp.isSucc(), rsp);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Asks whether a category allows creation of the given type. fileName, isPhotoVideoCompression
     * and needManagePower are only echoed on 648, never sent.
     */
    public void requestCreatePower(final long categoryId, final String fileName, final int type, final boolean isPhotoVideoCompression, final Object needManagePower) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.createPowerUrl).addQuery("cat_id", String.valueOf(categoryId)).
                addQuery("type_id", String.valueOf(type)).build();
        HttpDataSourceFactory.createJsonDataSource(request, CreatePowerInfo.class).subscribe(new DataSourceSubscriber<CreatePowerInfo>() {


            @Override
            protected void onFailureImpl(DataSource<CreatePowerInfo> dataSource) {
                Logger.error(moduleTag, "requestCreatePower fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 648, null, fileName, isPhotoVideoCompression, needManagePower);
            }

            @Override
            protected void onNewResultImpl(DataSource<CreatePowerInfo> dataSource) {
                CreatePowerInfo response = dataSource.getResult();
                // On a successful reply the compression percentage is copied into the shared
                // GlobalSwitchManager before notifying, so listeners on 648 read the new value. A
                // failed or null reply leaves the old value in place.
                if (response != null && response.isSucc()) {
                    GlobalSwitchManager.getInstance().progress = response.compressionPercentage;
                }
                // The event carries the raw reply, with no success flag, so listeners must check
                // for null and isSucc themselves.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 648, response, fileName, isPhotoVideoCompression, needManagePower);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches the video limit arguments and reports a flag plus VideoLimitInfo on 1808.
     */
    public void requestVideoLimitInfo() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postVideoArgsUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, VideoLimitInfo.class).subscribe(new DataSourceSubscriber<VideoLimitInfo>() {


            @Override
            protected void onFailureImpl(DataSource<VideoLimitInfo> dataSource) {
                Logger.error(moduleTag, "requestVideoLimitInfo fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1808, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<VideoLimitInfo> dataSource) {
                VideoLimitInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1808, info != null && info.isSucc(), info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Sends postID to cancelPostTopUrl and reports on 1045, the counterpart of
     * requestPostRemindDetail on 1044.
     */
    public void requestPostRemind(final long postID) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cancelPostTopUrl).
                addQuery("postID", String.valueOf(postID)).build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "requestCommunityPostingRemind fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1045, postID, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1045, postID, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Loads the zone category list without parameters and posts it on 661 through the UI-thread
     * variant.
     */
    public void requestZoneCategory() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.forumCategoryListUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, ZoneCategory.class).subscribe(new DataSourceSubscriber<ZoneCategory>() {
            @Override
            protected void onFailureImpl(DataSource<ZoneCategory> dataSource) {
                Logger.error(moduleTag, "requestZoneCategory fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 661, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<ZoneCategory> dataSource) {
                ZoneCategory zone = dataSource.getResult();
                // Success here means only a non-null reply; isSucc is not consulted.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 661, zone != null, zone);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Requests one category's detail by "cat_id". The event on 622 carries zoneId and the raw
     * category.
     */
    public void requestCategoryDetail(final int zoneId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.categoryDetailUrl).
                addQuery("cat_id", String.valueOf(zoneId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicCategory.class).subscribe(new DataSourceSubscriber<TopicCategory>() {


            @Override
            protected void onFailureImpl(DataSource<TopicCategory> dataSource) {
                Logger.error(moduleTag, "requestCategoryDetail fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 622, zoneId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicCategory> dataSource) {
                TopicCategory category = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 622, zoneId, category);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * zoneId is sent as "fum_id". The flag on 662 is just a non-null check, and zoneId comes last.
     */
    public void requestZoneContent(final int zoneId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.forumCategoryAllUrl).
                addQuery("fum_id", String.valueOf(zoneId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, BbsZoneSubCategory.class).subscribe(new DataSourceSubscriber<BbsZoneSubCategory>() {
            @Override
            protected void onFailureImpl(DataSource<BbsZoneSubCategory> dataSource) {
                Logger.error(moduleTag, "requestZoneContent fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 662, false, null, zoneId);
            }

            @Override
            protected void onNewResultImpl(DataSource<BbsZoneSubCategory> dataSource) {
                BbsZoneSubCategory category = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 662, category != null, category, zoneId);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Checks a category switch by "cat_id" and posts zoneId plus the raw TopicCategoryInfo on 621.
     */
    public void requestCheckCategorySwitch(final int zoneId) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.checkCategoryUrl).
                addQuery("cat_id", String.valueOf(zoneId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, TopicCategoryInfo.class).subscribe(new DataSourceSubscriber<TopicCategoryInfo>() {


            @Override
            protected void onFailureImpl(DataSource<TopicCategoryInfo> dataSource) {
                Logger.error(moduleTag, "requestCheckCategorySwitch fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 621, zoneId, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<TopicCategoryInfo> dataSource) {
                TopicCategoryInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 621, zoneId, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * isSubscribed chooses the direction: true calls categorySubscribeUrl and false calls
     * categoryUnsubscribeUrl. The single zone id is sent as "cat_ids".
     */
    public void subscribeZone(final int zoneId, boolean isSubscribed) {
        String url;
        if (isSubscribed) {
            url = ServerUrls.categorySubscribeUrl;
        } else {
            url = ServerUrls.categoryUnsubscribeUrl;
        }
        HttpRequest request = CommonParams.defaultParams().setPath(url).
                addQuery("cat_ids", String.valueOf(zoneId)).build();
        // Raw data source, because success is judged by reading the "status" field directly.
        HttpDataSourceFactory.createRawDataSource(request).subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // A transport failure is only logged; no event is posted, so listeners hear about
                // successes only.
                Logger.error(moduleTag, "subscribeZone fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                try {
                    // optInt returns 0 when "status" is missing or not numeric, so only a reply
                    // whose status is exactly 1 counts as success.
                    if (new JSONObject(dataSource.getResult()).optInt("status") == DEFAULT_VALUE) {
                        // The event names neither the zone nor the direction, so listeners must
                        // refresh state instead of applying a specific change.
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 640, "");
                    } else {
                        Logger.error(moduleTag, "subscribeZone error response failed");
                    }
                } catch (Exception e) {
                    Logger.error(moduleTag, "subscribeZone ex " + e);
                }
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * key is echoed on 659. detailId goes out as comment_id.
     */
    public void requestCommentSubmit(String key, final long id, final long detailId, String content, String patcha, List<String> imgList, String remindUsers) {
        // A null imgList throws NullPointerException here. Entries are joined with a comma after
        // each one, so ["x", "y"] becomes "x,y,".
        String aUrl = "";
        for (String img : imgList) {
            aUrl = aUrl + img + ",";
        }
        // Values covered by the request signature
        Map<String, String> extra = new HashMap();
        // content is trimmed both here and in the "text" parameter, so the signed text matches
        // what is sent. A null content throws on trim before any request is made.
        extra.put("text", CollectionUtils.nullToEmpty(content.trim()));
        extra.put("images", CollectionUtils.nullToEmpty(aUrl));
        // The signed map covers text, images, post_id, comment_id, device code and session key;
        // patcha and remindUsers are sent unsigned.
        extra.put("post_id", CollectionUtils.nullToEmpty(String.valueOf(id)));
        extra.put("device_code", CollectionUtils.nullToEmpty(DeviceUtils.getDeviceCode()));
        extra.put("_key", CollectionUtils.nullToEmpty(SessionManager.getInstance().getSessionKey()));
        extra.put("comment_id", CollectionUtils.nullToEmpty(String.valueOf(detailId)));
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.commentCreateUrl).
                addParameter("post_id", String.valueOf(id)).addParameter("comment_id", String.valueOf(detailId)).
                addParameter("text", content.trim()).addParameter("patcha", patcha).addParameter("images", aUrl).
                addParameter("remindUsers", remindUsers).addParameter("sign", SignUtils.sign(extra)).
                addParameters(DeviceNumberManager.getInstance().buildSignParams()).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.logError(this, "requestCommentCreateOrUpdate fail, " + dataSource.getFailureCause());
                // Posted through the UI-thread variant, with a null payload on failure.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 659, key, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo callbackItem = dataSource.getResult();
                boolean succeeded = callbackItem != null && callbackItem.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 659, key, succeeded, callbackItem);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Sends business_type and cat_id to virtualPhoneVerifyAddUrl. key is only echoed with the raw
     * reply on 20738.
     */
    public void virtualPhoneVerify(String key, long catID, int businesstype) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.virtualPhoneVerifyAddUrl).
                addParameter("business_type", String.valueOf(businesstype)).addParameter("cat_id", String.valueOf(catID)).
                build();
        HttpDataSourceFactory.createJsonDataSource(request, SimpleBaseInfo.class).subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {


            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(moduleTag, "virtualPhoneVerify fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20738, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20738, key, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Fetches the posting-reminder info with default parameters only. The event on 1043 carries
     * just the payload, which is null on failure.
     */
    public void requestCommunityPostingRemind() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.createPostTipUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, BbsCommentPostRemindInfo.class).subscribe(new DataSourceSubscriber<BbsCommentPostRemindInfo>() {


            @Override
            protected void onFailureImpl(DataSource<BbsCommentPostRemindInfo> dataSource) {
                Logger.error(moduleTag, "requestCommunityPostingRemind fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1043, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BbsCommentPostRemindInfo> dataSource) {
                BbsCommentPostRemindInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1043, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Guards requestCreatePower behind login. A logged-in user sends the request with type 2;
     * otherwise Navigator.requireLogin is called and no request or event follows.
     */
    public void requestCreatePowerIfAllowed(Context context, long categoryId, String name, boolean isPhotoVideoCompression, Object needManagePower) {
        if (SessionManager.getInstance().isLoggedIn()) {
            requestCreatePower(categoryId, name, 2, isPhotoVideoCompression, needManagePower);
        } else {
            Navigator.requireLogin(context);
        }
    }

    /**
     * opinionId is sent as "cat_id" with index as "start". The list is posted on 608 through the
     * UI-thread variant.
     */
    public void requestDarenList(long opinionId, int index, int count) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.bigShotListUrl).addQuery("start", String.valueOf(index)).
                addQuery("count", String.valueOf(count)).addQuery("cat_id", String.valueOf(opinionId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, DarenInfo.class).subscribe(new DataSourceSubscriber<DarenInfo>() {


            @Override
            protected void onFailureImpl(DataSource<DarenInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 608, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<DarenInfo> dataSource) {
                DarenInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 608, info != null && info.isSucc(), info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Hits the same postListUrl as requestTopicSortedList but sends no tag_id or sort_by.
     * isLatest, catId and cursor are echoed on 9617 before the flag and payload.
     */
    public void requestFloorSelectionList(final boolean isLatest, final int catId, final String cursor, int pageSize) {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.postListUrl).addQuery("start", cursor).
                addQuery("count", String.valueOf(pageSize)).addQuery("cat_id", String.valueOf(catId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, BbsTopic.class).subscribe(new DataSourceSubscriber<BbsTopic>() {


            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                Logger.error(moduleTag, "requestFloorSelectionList fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9617, isLatest, catId, cursor, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic info = dataSource.getResult();
                boolean isSucc = info != null && info.isSucc();
                // Only a successful reply is decrypted; a failing reply is forwarded as it came.
                if (isSucc) {
                    info.decryptFieldsWithAES();
                }
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9617, isLatest, catId, cursor, isSucc, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Game topic detail from gameTopicDetailUrl, sharing the fetch routine and event code 541 with
     * requestResourceTopicInfo.
     */
    public void requestResourceTopic(final long topicId) {
        fetchResourceTopic(topicId, ServerUrls.gameTopicDetailUrl);
    }

    /**
     * Fetches the app style switch from appStyleUrl and posts only the reply, or null on failure,
     * on 12869.
     */
    public void requestGrayActivitySwitchInfo() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.appStyleUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, StyleSwitchInfo.class).subscribe(new DataSourceSubscriber<StyleSwitchInfo>() {


            @Override
            protected void onFailureImpl(DataSource<StyleSwitchInfo> dataSource) {
                Logger.error(moduleTag, "requestGrayActivitySwitchInfo fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12869, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<StyleSwitchInfo> dataSource) {
                StyleSwitchInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 12869, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * topicColumnId is sent as "module_id". key and the raw list, or null on failure, are posted
     * on 4619.
     */
    public void requestHotTopicList(String key, long topicColumnId) {
         HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.cmsTopicListUrl).addQuery("module_id", String.valueOf(topicColumnId)).build();
        HttpDataSourceFactory.createJsonDataSource(request, HotTopicList.class).subscribe(new DataSourceSubscriber<HotTopicList>() {


            @Override
            protected void onFailureImpl(DataSource<HotTopicList> dataSource) {
                Logger.error(moduleTag, "requestHotTopicList fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4619, key, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<HotTopicList> dataSource) {
                HotTopicList result = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4619, key, result);
            }
        }, ExecutorFactory.callbackExecutor());
    }

    /**
     * Loads the category config list and reports it on 4649. The failure log text names
     * requestAppAuthenticationSwitchInfo.
     */
    public void requestJuvenilePlateImposeInfo() {
        HttpRequest request = CommonParams.defaultParams().setPath(ServerUrls.categoryConfigListUrl).build();
        HttpDataSourceFactory.createJsonDataSource(request, JuvenilePlateImposeInfo.class).subscribe(new DataSourceSubscriber<JuvenilePlateImposeInfo>() {


            @Override
            protected void onFailureImpl(DataSource<JuvenilePlateImposeInfo> dataSource) {
                Logger.error(moduleTag, "requestAppAuthenticationSwitchInfo fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4649, false, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<JuvenilePlateImposeInfo> dataSource) {
                JuvenilePlateImposeInfo info = dataSource.getResult();
                // As with 4647, a reply always posts true whatever its contents, so listeners must
                // check the payload itself.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4649, true, info);
            }
        }, ExecutorFactory.callbackExecutor());
    }
}
