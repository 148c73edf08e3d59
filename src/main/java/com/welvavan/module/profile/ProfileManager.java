/*
 * Wraps the app's profile, social, exchange, theme and complaint HTTP endpoints behind one lazily
 * created singleton. A request method builds its request from CommonParams.defaultParams() plus a
 * URL and parameters, gets a DataSource from HttpDataSourceFactory, and subscribes a
 * DataSourceSubscriber on ExecutorFactory.defaultExecutor(). The outcome reaches callers only as
 * an EventNotifyCenter event keyed by StatusCodes.class and a numeric id, never as a return value.
 * Shared helpers (submitComplaint, sendSecretRequest, requestSecretVerify, requestFriendships)
 * gather several entry points. The only stored data is the profile JSON saved to ProfileDbManager,
 * which getCacheProfileInfo reads back.
 */
package com.welvavan.module.profile;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.AppBuildConfig;
import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.GameCommentList;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.edit.BeenPlace;
import com.welvavan.data.profile.edit.ChinaAddress;
import com.welvavan.data.profile.edit.SearchSchool;
import com.welvavan.data.profile.giftconversion.CashInfoBean;
import com.welvavan.data.profile.giftconversion.GameGIftConversionList;
import com.welvavan.data.profile.giftconversion.GameRecommendInfo;
import com.welvavan.data.profile.giftconversion.GiftGameRecommendMoveInfo;
import com.welvavan.data.profile.giftconversion.MedalListInfo;
import com.welvavan.data.profile.ProductListInfo;
import com.welvavan.data.profile.giftconversion.ProductsBean;
import com.welvavan.data.profile.hulubill.HuluBillDefault;
import com.welvavan.data.profile.hulubill.HuluDayBill;
import com.welvavan.data.profile.hulubill.HuluDayDetailBill;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.profile.safecenter.SecurityQuestionInfo;
import com.welvavan.data.settings.BlacklistInfoBean;
import com.welvavan.data.theme.LatestThemeInfo;
import com.welvavan.data.theme.ThemeCategoryList;
import com.welvavan.data.theme.ThemeInfo;
import com.welvavan.data.theme.ThemeListInfo;
import com.welvavan.db.ProfileDbManager;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.module.ProfileDbInfo;
import com.welvavan.module.ReportReason;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.PostFavorGroupCreateInfo;
import com.welvavan.module.topic.PostFavorGroupList;
import com.welvavan.module.topic.PostMoveGroupInfo;
import com.welvavan.ui.profile.data.HotGameRecordShowInfoResponse;
import com.welvavan.utils.SignUtils;
import com.welvavan.utils.UtilsMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-request fields, so overlapping calls of one method run independently and nothing
 * here orders their events. Listeners match a reply to its request by the arguments echoed in the
 * event, such as start, userID, extData, key or tag. Where an event has no success flag, the
 * listener has to check the payload for null and isSucc() itself.
 */
public class ProfileManager {

    /**
     * Sent as the business_type post parameter by requestSecretVerify: requestSecretVerifyFirst
     * sends 1 and requestSecretVerifySecond sends 2. They are the only two values that code path
     * can send.
     */
    private static final int BUSINESS_TYPE_FIRST = 1;
    private static final int BUSINESS_TYPE_SECOND = 2;

    /**
     * Created on the first getInstance call and never reset, so one instance serves the whole
     * process.
     */
    private static ProfileManager instance = null;
    /**
     * Log tag passed to the Logger calls in the failure and info paths below.
     */
    private static String TAG = "ProfileModule";

    /**
     * Synchronized so two threads that race on the first call cannot each build an instance; later
     * calls pay the lock but return the same object.
     */
    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private ProfileManager() {}

    /**
     * Uses a raw String source and parses it here, so a body that fails to parse lands in the
     * catch and is reported like a network error. Event 562 carries (success, nick, message), and
     * message is null on success.
     */
    public void requestChangeNick(final String nick) {
        String url = ServerUrls.nickUpdateUrl;

        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams()
                .url(url).queryParam("nick", nick).build());
        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String value = dataSource.getResult();
                try {
                    // Any exception thrown while parsing the body or calling isSucc on the parsed
                    // object is caught below and turned into the fixed failure text.
                    SimpleBaseInfo rspInfo = Json.fromJson(value, SimpleBaseInfo.class);
                    if (rspInfo.isSucc()) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 562, true, nick,
                                null);
                    } else {
                        // For server code 122 a fixed message saying the nickname is taken
                        // replaces the server's msg. Any other failure code forwards rspInfo.msg
                        // unchanged, which may itself be null.
                        if (rspInfo.code == 122) {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 562, false,
                                    nick, "该昵称已被占用，换一个试试");
                        } else {
                            EventNotifyCenter.notifyEvent(StatusCodes.class, 562, false,
                                    nick, rspInfo.msg);
                        }
                    }
                } catch (Exception e) {
                    // The parse-failure text matches the transport-failure text in onFailureImpl,
                    // so a listener cannot tell a bad body from a lost connection.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 562, false, nick,
                            "修改昵称失败\n网络问题");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 562, false, nick,
                        "修改昵称失败\n网络问题");
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * The image value goes out as the image query parameter through String.valueOf, so a null
     * argument is sent as the four-character text null. Event 1281 carries (success, result,
     * image).
     */
    public void requestImageUpdate(final String image) {
        String url = ServerUrls.customSpaceUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("image", String.valueOf(image)).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                // On a server-side failure the parsed result is still passed on, so the listener
                // can read its code and msg. Only the transport-failure path sends null.
                if (result != null && result.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 1281, true, result,
                            image);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 1281, false,
                            result, image);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1281, false, null,
                        image);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Takes no parameters and reports event 572 with (isOK, info). A transport failure is logged
     * with its cause before the event is raised.
     */
    public void requestChinaAddress() {
        String url = ServerUrls.userHometownUrl;

        DataSource<ChinaAddress> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), ChinaAddress.class);
        dataSource.subscribe(new DataSourceSubscriber<ChinaAddress>() {
            @Override
            protected void onNewResultImpl(DataSource<ChinaAddress> dataSource) {
                ChinaAddress info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 572, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<ChinaAddress> dataSource) {
                Logger.error(TAG, "requestProvinceCityInfo fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 572, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * On success the parsed ProfileInfo is serialised back to JSON and stored before event 563 is
     * raised. That event puts extData first: (extData, success, result, userID), unlike most
     * events here, which start with the flag.
     */
    public void requestProfileInfo(final String extData, final long userID, final boolean isRefresh) {
        String url = ServerUrls.userInfoUrl;

        DataSource<ProfileInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("user_id", String.valueOf(userID)).build(),
                ProfileInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<ProfileInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<ProfileInfo> dataSource) {
                ProfileInfo result = dataSource.getResult();
                if (result != null && result.isSucc()) {
                    // The row is keyed by the id the server returned, not by the userID argument,
                    // so getCacheProfileInfo finds it only under result.getUserID(). The stored
                    // text is the re-serialised object, not the raw body.
                    ProfileDbInfo item = new ProfileDbInfo(result.getUserID(), Json.toJson(result));
                    // The write happens on the subscriber's executor thread, ahead of the notify
                    // call on the next line. Failed replies leave any earlier cached row in place.
                    ProfileDbManager.getInstance().saveProfile(item);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 563, extData, true,
                            result, userID);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 563, extData, false,
                            result, userID);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<ProfileInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 563, extData, false, null,
                        userID);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Forwards to requestProfileInfo with the refresh flag set, so the reply arrives as the same
     * event 563 with the same argument order.
     */
    public void requestProfileRefresh(final String extData, final long userID) {
        requestProfileInfo(extData, userID, true);
    }

    /**
     * Synchronous database read on the caller's thread. It returns null when there is no row, when
     * the stored JSON is empty, or when parsing throws; the parse error is logged rather than
     * rethrown.
     */
    @Nullable
    public ProfileInfo getCacheProfileInfo(long userID) {
        ProfileDbInfo info = ProfileDbManager.getInstance().getProfile(userID);
        if (info != null && !CollectionUtils.isEmpty(info.json)) {
            try {
                return Json.fromJson(info.json, ProfileInfo.class);
            } catch (Exception e) {
                Logger.errorOf(this, "getCacheProfileInfo error " + e);
                return null;
            }
        }
        return null;
    }

    /**
     * The start cursor is a String and is sent as-is, so paging tokens from the server can be
     * passed back unchanged. Event 609 carries (isOK, start, result, userID, extData), echoing all
     * three so a listener can match the page and user.
     */
    public void requestFavoriteTopics(final String start, int count, final long userID, final String extData) {
        String url = ServerUrls.postCreateListUrl;

        DataSource<BbsTopic> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("start", start).queryParam("count", String.valueOf(count))
                        .queryParam("user_id", String.valueOf(userID)).build(), BbsTopic.class);
        dataSource.subscribe(new DataSourceSubscriber<BbsTopic>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic result = dataSource.getResult();
                boolean isOK = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 609, isOK, start,
                        result, userID, extData);
            }

            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 609, false, start, null,
                        userID, extData);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Fills the compare id from SessionManager's current user. When no one is logged in, whatever
     * getUserId returns is sent as compare_id without a check.
     */
    public void requestCurrentUserFriendships(final int start, final int count, final long destUserID,
            final Context context) {
        long myID = SessionManager.getInstance().getUserId();
        requestFriendships(start, count, destUserID, myID, context);
    }

    /**
     * Requests destUserID's list from the follower-list URL and passes myID as compare_id. Event
     * 663 carries (isOK, result, start, context). The Context is captured by the subscriber and
     * only echoed to listeners; it stays reachable until a callback runs.
     */
    public void requestFriendships(final int start, final int count, final long destUserID, final long myID,
            final Context context) {
        String url = ServerUrls.friendshipFollowerListUrl;

        DataSource<Friendships> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("start", String.valueOf(start))
                        .queryParam("count", String.valueOf(count))
                        .queryParam("user_id", String.valueOf(destUserID))
                        .queryParam("compare_id", String.valueOf(myID)).build(),
                Friendships.class);
        dataSource.subscribe(new DataSourceSubscriber<Friendships>() {
            @Override
            protected void onNewResultImpl(DataSource<Friendships> dataSource) {
                Friendships result = dataSource.getResult();
                boolean isOK = (result != null && result.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 663, isOK, result, start,
                        context);
            }

            @Override
            protected void onFailureImpl(DataSource<Friendships> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 663, false, null, start,
                        context);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Same shape as requestFriendships but uses the following-list URL and no compare_id. It
     * reports event 664 with (isOK, result, start, context).
     */
    public void requestFriendsList(final int start, final int count, final long userID, final Context context) {
        String url = ServerUrls.friendshipFollowingListUrl;

        DataSource<Friendships> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("start", String.valueOf(start))
                        .queryParam("count", String.valueOf(count))
                        .queryParam("user_id", String.valueOf(userID)).build(), Friendships.class);
        dataSource.subscribe(new DataSourceSubscriber<Friendships>() {
            @Override
            protected void onNewResultImpl(DataSource<Friendships> dataSource) {
                Friendships result = dataSource.getResult();
                boolean isOK = (result != null && result.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 664, isOK, result, start,
                        context);
            }

            @Override
            protected void onFailureImpl(DataSource<Friendships> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 664, false, null, start,
                        context);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * The tags string is sent whole as upload_tags; any joining or separators are the caller's
     * job. Event 1286 carries (isOK, result).
     */
    public void requestUploadTags(final String tags) {
        String url = ServerUrls.userTagSetUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("upload_tags", tags).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isOK = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1286, isOK, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1286, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Fetches the current user's tag list with no parameters and reports event 1285 with (isOK,
     * result).
     */
    public void requestUserTags() {
        String url = ServerUrls.userTagListUrl;

        DataSource<UserTagInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), UserTagInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<UserTagInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<UserTagInfo> dataSource) {
                UserTagInfo result = dataSource.getResult();
                boolean isOK = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1285, isOK, result);
            }

            @Override
            protected void onFailureImpl(DataSource<UserTagInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1285, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Event 575 carries only the parsed object, with no success flag. A server-side failure
     * therefore arrives as a non-null info whose isSucc() is false, and a transport failure
     * arrives as null, logged with its cause.
     */
    public void requestKingCardToggle() {
        String url = ServerUrls.kingcardOpenCheckUrl;

        DataSource<KingCardToggle> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), KingCardToggle.class);
        dataSource.subscribe(new DataSourceSubscriber<KingCardToggle>() {
            @Override
            protected void onNewResultImpl(DataSource<KingCardToggle> dataSource) {
                KingCardToggle info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 575, info);
            }

            @Override
            protected void onFailureImpl(DataSource<KingCardToggle> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 575, null);
                Logger.warn(TAG, "requestKingCardToggle fail " + dataSource.getFailureCause());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * isActive picks the set or unset medal URL, and the product id goes as a POST body field.
     * Event 1551 carries (isOK, productGuid, result), so a listener can update the right row.
     */
    public void requestProductStatus(final int productGuid, final boolean isActive) {
        String url = isActive ? ServerUrls.medalSetUrl : ServerUrls.medalUnsetUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).postParam("product_guid", String.valueOf(productGuid))
                        .usePost().build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isOK = (result != null && result.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1551, isOK, productGuid,
                        result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // The failure path passes whatever dataSource.getResult() holds instead of a
                // literal null, so listeners must accept either a null or a parsed object here.
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1551, false, productGuid,
                        dataSource.getResult());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Event 9745 echoes start, user_id and extData. On a non-success reply the body is replaced
     * with null, so the server's msg is not forwarded to the listener.
     */
    public void requestFavorGroupList(final String start, final int count, final long user_id, final String extData) {
        String url = ServerUrls.favoriteGroupListUrl;

        DataSource<PostFavorGroupList> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("start", start)
                        .queryParam("user_id", String.valueOf(user_id))
                        .queryParam("count", String.valueOf(count)).build(), PostFavorGroupList.class);
        dataSource.subscribe(new DataSourceSubscriber<PostFavorGroupList>() {
            @Override
            protected void onNewResultImpl(DataSource<PostFavorGroupList> dataSource) {
                PostFavorGroupList result = dataSource.getResult();
                if (result != null && result.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9745, true, start,
                            result, user_id, extData);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9745, false, start,
                            null, user_id, extData);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<PostFavorGroupList> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9745, false, start,
                        null, user_id, extData);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Shared by the two verify wrappers, which differ only in businessType. The secret id and
     * answer go as post parameters, and the result is reported as event 4611 with (isSucc,
     * result).
     */
    private void requestSecretVerify(int id, String answer, int businessType) {
        String url = ServerUrls.verifySecretUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).postParam("secret_id", String.valueOf(id))
                        .postParam("secret_answer", answer)
                        .postParam("business_type", String.valueOf(businessType)).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isSucc = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4611, isSucc, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4611, false, null);
                Logger.warn(TAG, "requestProfileAccountAndSafety fail " + dataSource.getFailureCause());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Posts the new id and answer under new_secret_ field names to the change URL. The reply goes
     * through sendSecretRequest as event 4610, like the other two setters, so a listener waiting
     * for 4610 cannot tell which of the three calls answered.
     */
    public void changeSecretAnswer(int id, String answer) {
        String urlString = ServerUrls.setSecretBySecretUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(urlString).postParam("new_secret_id", String.valueOf(id))
                        .postParam("new_secret_answer", answer).build(), SimpleBaseInfo.class);
        sendSecretRequest(dataSource);
    }

    /**
     * Posts secret_id and secret_answer to the email-based setter URL; otherwise identical to
     * submitSecretQuestion below.
     */
    public void submitSecretAnswer(int id, String answer) {
        String urlString = ServerUrls.setSecretByEmailUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(urlString).postParam("secret_id", String.valueOf(id))
                        .postParam("secret_answer", answer).build(), SimpleBaseInfo.class);
        sendSecretRequest(dataSource);
    }

    /**
     * Same parameters as submitSecretAnswer, but sent to the phone-based setter URL. The reply
     * comes back as event 4610.
     */
    public void submitSecretQuestion(int id, String answer) {
        String urlString = ServerUrls.setSecretByPhoneUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(urlString).postParam("secret_id", String.valueOf(id))
                        .postParam("secret_answer", answer).build(), SimpleBaseInfo.class);
        sendSecretRequest(dataSource);
    }

    /**
     * Takes a source that is already built, so callers decide URL and fields. This helper owns
     * only the subscription and the single event 4610, carrying (success, result), or (false,
     * null) when the transport fails.
     */
    private void sendSecretRequest(DataSource<SimpleBaseInfo> dataSource) {
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo requestResult = dataSource.getResult();
                boolean success = requestResult != null && requestResult.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4610, success, requestResult);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4610, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Loads the selectable security questions and reports event 4609 with (isSucc, result).
     * Transport failures are also logged with their cause.
     */
    public void requestSecurityQuestions() {
        String url = ServerUrls.secretTitleUrl;

        DataSource<SecurityQuestionInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).build(), SecurityQuestionInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SecurityQuestionInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SecurityQuestionInfo> dataSource) {
                SecurityQuestionInfo result = dataSource.getResult();
                boolean isSucc = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4609, isSucc, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SecurityQuestionInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4609, false, null);
                Logger.warn(TAG, "requestProfileAccountAndSafety fail " + dataSource.getFailureCause());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Verifies with business type 1; the reply is event 4611.
     */
    public void requestSecretVerifyFirst(int id, String answer) {
        requestSecretVerify(id, answer, BUSINESS_TYPE_FIRST);
    }

    /**
     * Verifies with business type 2; the reply is event 4611, identical in shape to the first
     * variant.
     */
    public void requestSecretVerifySecond(int id, String answer) {
        requestSecretVerify(id, answer, BUSINESS_TYPE_SECOND);
    }

    /**
     * Event 573 puts extData first: (extData, isSucc, result). The transport-failure path also
     * logs the cause.
     */
    public void requestAccountSecurityInfo(final String extData) {
        String url = ServerUrls.securityInfoUrl;

        DataSource<AccountSecurityInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).build(), AccountSecurityInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<AccountSecurityInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<AccountSecurityInfo> dataSource) {
                AccountSecurityInfo result = dataSource.getResult();
                boolean isSucc = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 573, extData,
                        isSucc, result);
            }

            @Override
            protected void onFailureImpl(DataSource<AccountSecurityInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 573, extData,
                        false, null);
                Logger.warn(TAG, "requestProfileAccountAndSafety fail " + dataSource.getFailureCause());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * The int keyword is not sent; it is only echoed as the first argument of event 1291 so a
     * listener can match the reply to its query. The text that goes out as the keyword parameter
     * is key.
     */
    public void requestSearchCity(final int keyword, final String key, int start, int count) {
        String url = ServerUrls.searchCityUrl;

        DataSource<BeenPlace> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("keyword", key).queryParam("start", String.valueOf(start))
                        .queryParam("count", String.valueOf(count)).build(), BeenPlace.class);
        dataSource.subscribe(new DataSourceSubscriber<BeenPlace>() {
            @Override
            protected void onNewResultImpl(DataSource<BeenPlace> dataSource) {
                BeenPlace info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1291, keyword, isOK,
                        info);
            }

            @Override
            protected void onFailureImpl(DataSource<BeenPlace> dataSource) {
                Logger.warn(TAG, "requestSearchCity fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1291, keyword, false,
                        null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * The logged-in state picks the URL: logged-in users post to the user-position endpoint and
     * others to the anonymous collection endpoint. Coordinates go through String.valueOf(double),
     * so 116.4 becomes "116.4". Event 1290 carries (isSucc, result).
     */
    public void requestLocationUpdate(double longitude, double latitude) {
        String urlString = SessionManager.getInstance().isLoggedIn() ? ServerUrls.userPositionUrl
                : ServerUrls.positionCollectUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(urlString).queryParam("lng", String.valueOf(longitude))
                        .queryParam("lat", String.valueOf(latitude))
                        .queryParam("app_type", String.valueOf(AppBuildConfig.appType)).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isSucc = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1290, isSucc, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1290, false, null);
            }
        }, ExecutorFactory.defaultExecutor());

    }

    /**
     * Same pattern as requestSearchCity: the int keyword is only echoed in event 1289, while key
     * is sent as the keyword parameter along with start and count.
     */
    public void requestSearchSchool(final int keyword, final String key, int start, int count) {
        String url = ServerUrls.searchSchoolUrl;

        DataSource<SearchSchool> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("keyword", key).queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(count)).build(),
                SearchSchool.class);
        dataSource.subscribe(new DataSourceSubscriber<SearchSchool>() {
            @Override
            protected void onNewResultImpl(DataSource<SearchSchool> dataSource) {
                SearchSchool info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1289, keyword, isOK,
                        info);
            }

            @Override
            protected void onFailureImpl(DataSource<SearchSchool> dataSource) {
                Logger.warn(TAG, "requestSearchSchoolInfo fail " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1289, keyword, false,
                        null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    // Fire-and-forget request; the result is ignored
    public void requestSilent(int missionId) {
        // missionId goes out as the id query parameter. Both callbacks below are empty and raise
        // no event, so nothing in the app can observe whether the call reached the server.
        String url = ServerUrls.btExposeWordClickUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("id", String.valueOf(missionId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
            }
        }, ExecutorFactory.defaultExecutor());

    }

    /**
     * The whole product list with the user's credits, for the older exchange center. Event 564
     * carries (succ, info); info is null when no reply came.
     */
    public void requestProductList() {
        // Takes no paging parameters. requestBannerProducts posts the same event 564 with four
        // arguments instead of two, so a listener tells the two replies apart by payload type or
        // argument count.
        String url = ServerUrls.productListUrl;

        DataSource<ProductListInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), ProductListInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<ProductListInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<ProductListInfo> dataSource) {
                ProductListInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 564, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<ProductListInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 564, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Reuses the product list URL, adding banner_id, start and count. key is never sent and is
     * only echoed, so the listener can match the page to its banner. Event 564 carries (isOK,
     * info, start, key).
     */
    public void requestBannerProducts(final int banner_id, final int start, int count, final String key) {
        String url = ServerUrls.productListUrl;

        DataSource<ProductsBean> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("banner_id", String.valueOf(banner_id))
                        .queryParam("start", String.valueOf(start))
                        .queryParam("count", String.valueOf(count)).build(), ProductsBean.class);
        dataSource.subscribe(new DataSourceSubscriber<ProductsBean>() {
            @Override
            protected void onNewResultImpl(DataSource<ProductsBean> dataSource) {
                ProductsBean info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 564, isOK,
                        info, start, key);
            }

            @Override
            protected void onFailureImpl(DataSource<ProductsBean> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 564, false,
                        null, start, key);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Event 4629 carries (tag, info) with no success flag. The failure path also reads
     * dataSource.getResult(), so a listener must check info for null and isSucc() itself.
     */
    public void requestHuluBillDefault(final String tag) {
        String url = ServerUrls.creditsLogDefaultUrl;

        DataSource<HuluBillDefault> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), HuluBillDefault.class);
        dataSource.subscribe(new DataSourceSubscriber<HuluBillDefault>() {
            @Override
            protected void onNewResultImpl(DataSource<HuluBillDefault> dataSource) {
                HuluBillDefault info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4629, tag, info);
            }

            @Override
            protected void onFailureImpl(DataSource<HuluBillDefault> dataSource) {
                HuluBillDefault info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4629, tag, info);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Both bounds are sent as decimal long strings, exactly as passed. Event 4630 carries (tag,
     * info), with no success flag on either path.
     */
    public void requestHuluDayBill(final String tag, long beginTime, long endTime) {
        String url = ServerUrls.creditsLogDayUrl;

        DataSource<HuluDayBill> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("begin_time", String.valueOf(beginTime))
                        .queryParam("end_time", String.valueOf(endTime)).build(), HuluDayBill.class);
        dataSource.subscribe(new DataSourceSubscriber<HuluDayBill>() {
            @Override
            protected void onNewResultImpl(DataSource<HuluDayBill> dataSource) {
                HuluDayBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4630, tag, info);
            }

            @Override
            protected void onFailureImpl(DataSource<HuluDayBill> dataSource) {
                HuluDayBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4630, tag, info);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends only begin_time and reports event 4631 with (tag, info). Success and failure are
     * raised the same way.
     */
    public void requestHuluDayDetailBill(final String tag, long beginTime) {
        String url = ServerUrls.creditsLogDetailUrl;

        DataSource<HuluDayDetailBill> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("begin_time", String.valueOf(beginTime)).build(),
                HuluDayDetailBill.class);
        dataSource.subscribe(new DataSourceSubscriber<HuluDayDetailBill>() {
            @Override
            protected void onNewResultImpl(DataSource<HuluDayDetailBill> dataSource) {
                HuluDayDetailBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4631, tag, info);
            }

            @Override
            protected void onFailureImpl(DataSource<HuluDayDetailBill> dataSource) {
                HuluDayDetailBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4631, tag, info);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * up maps to page "1", and anything else to "-1". The start cursor is a long sent as text.
     * biz_id is only echoed, and event 4632 carries (tag, biz_id, info).
     */
    public void requestHuluDayDetailBillPage(final String tag, final int biz_id, long beginTime, long start, boolean up) {
        String url = ServerUrls.creditsLogDetailPageUrl;

        DataSource<HuluDayDetailBill> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("begin_time", String.valueOf(beginTime))
                .queryParam("start", String.valueOf(start))
                .queryParam("page", up ? "1" : "-1").build(), HuluDayDetailBill.class);
        dataSource.subscribe(new DataSourceSubscriber<HuluDayDetailBill>() {
            @Override
            protected void onNewResultImpl(DataSource<HuluDayDetailBill> dataSource) {
                HuluDayDetailBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4632, tag,
                        biz_id, info);
            }

            @Override
            protected void onFailureImpl(DataSource<HuluDayDetailBill> dataSource) {
                HuluDayDetailBill info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4632, tag,
                        biz_id, info);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Pages one game's gift list by game_id, start and count. Event 1132 carries (isOK, start,
     * info), so the listener knows whether to replace or append.
     */
    public void requestGameGiftConversionList(final int game_id, final int start, int count) {
        String url = ServerUrls.giftListUrl;

        DataSource<GameGIftConversionList> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("game_id", String.valueOf(game_id))
                .queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(count)).build(), GameGIftConversionList.class);
        dataSource.subscribe(new DataSourceSubscriber<GameGIftConversionList>() {
            @Override
            protected void onNewResultImpl(DataSource<GameGIftConversionList> dataSource) {
                GameGIftConversionList info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1132, isOK,
                        start, info);
            }

            @Override
            protected void onFailureImpl(DataSource<GameGIftConversionList> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1132, false,
                        start, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Loads the medal list with no parameters and reports event 1542 with (isOK, info).
     */
    public void requestMedalList() {
        String url = ServerUrls.medalListUrl;

        DataSource<MedalListInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), MedalListInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<MedalListInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<MedalListInfo> dataSource) {
                MedalListInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1542, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<MedalListInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1542, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * phone, ticket and rand are sent as query parameters exactly as given; null handling is left
     * to the request builder. Event 1164 carries (isOK, info).
     */
    public void requestGameGiftClaim(final int gameGiftId, String phone, String ticket, String rand) {
        String url = ServerUrls.gameCouponGiftCashUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("game_gift_id", String.valueOf(gameGiftId))
                        .queryParam("phone", phone)
                        .queryParam("ticket", ticket).queryParam("rand", rand).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1164, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1164, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Same ticket and rand parameters as requestGameGiftClaim but without phone, sent to the
     * cash-info URL. Event 1148 carries (isOK, info).
     */
    public void requestGiftCashInfo(final int gameGiftId, String ticket, String rand) {
        String url = ServerUrls.gameGiftCashUrl;

        DataSource<CashInfoBean> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("game_gift_id", String.valueOf(gameGiftId)).queryParam("ticket", ticket)
                .queryParam("rand", rand).build(),
                CashInfoBean.class);
        dataSource.subscribe(new DataSourceSubscriber<CashInfoBean>() {
            @Override
            protected void onNewResultImpl(DataSource<CashInfoBean> dataSource) {
                CashInfoBean info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1148, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<CashInfoBean> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1148, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * categoryId goes out as recommend_id. Event 1180 carries only (isOK, info) and echoes neither
     * start nor the category, so the listener has to track which page it asked for.
     */
    public void requestGiftRecommend(long categoryId, int start, int count) {
        String url = ServerUrls.gameRecommendListUrl;

        DataSource<GameRecommendInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("recommend_id", String.valueOf(categoryId))
                        .queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count)).build(),
                GameRecommendInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<GameRecommendInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GameRecommendInfo> dataSource) {
                GameRecommendInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1180, isOK, info);
            }

            @Override
            protected void onFailureImpl(DataSource<GameRecommendInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1180, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Event 1292 carries (key, start, info) with no success flag. key is not sent; it only lets
     * the listener route the reply.
     */
    public void requestGiftRecommendMove(final String key, long categoryId, final int start, int count) {
        String url = ServerUrls.gameRecommendMoreListUrl;

        DataSource<GiftGameRecommendMoveInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("recommend_id", String.valueOf(categoryId))
                .queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count)).build(),
                GiftGameRecommendMoveInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<GiftGameRecommendMoveInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<GiftGameRecommendMoveInfo> dataSource) {
                GiftGameRecommendMoveInfo info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1292, key,
                        start, info);
            }

            @Override
            protected void onFailureImpl(DataSource<GiftGameRecommendMoveInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1292, key,
                        start, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * The target group goes out as toGroupId, in camel case, next to the snake-case post_id. Event
     * 9749 carries (success, info); the parsed body is kept on a server failure and is null only
     * on a transport failure.
     */
    public void requestMovePost(long postId, long groupId) {
        String url = ServerUrls.postFavoriteGroupMoveUrl;

        DataSource<PostMoveGroupInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("post_id", String.valueOf(postId))
                .queryParam("toGroupId", String.valueOf(groupId))
                .build(), PostMoveGroupInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<PostMoveGroupInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<PostMoveGroupInfo> dataSource) {
                PostMoveGroupInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9749, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9749, false, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<PostMoveGroupInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9749, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends groupId to the favourite-group info URL and reports event 9751 with (success, info).
     * The body is kept on a server failure.
     */
    public void requestCreateFavorGroup(long groupId) {
        String url = ServerUrls.favoriteGroupInfoUrl;

        DataSource<PostFavorGroupCreateInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("groupId", String.valueOf(groupId)).build(),
                PostFavorGroupCreateInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<PostFavorGroupCreateInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<PostFavorGroupCreateInfo> dataSource) {
                PostFavorGroupCreateInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9751, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9751, false, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<PostFavorGroupCreateInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9751, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Delegates with complaint_type fixed at 214 and no game_version. typeID and content are
     * passed through unchanged.
     */
    public void submitComplaintDefault(String extData, long itemID, long typeID, String content) {
        submitComplaint(extData, itemID, typeID, 214, content, null);
    }

    /**
     * The reason's timestamp (the item id) becomes file_id, its level type_id and its code
     * complaint_type. The detail is passed through as given.
     */
    public void submitComplaintWithParams(String extData, ReportReason reportReason) {
        // Reads the four fields before delegating, so a null reportReason throws here before any
        // request is built. The long timestamp and level keep their types all the way to the query
        // string.
        int type = reportReason.code;
        long id = reportReason.timestamp;
        long typeId = reportReason.level;
        String content = reportReason.detail;
        submitComplaint(extData, id, typeId, type, content, null);
    }

    /**
     * Pages topics inside one favourite group. Event 615 echoes start, userId and extData; on a
     * non-success reply the body is replaced with null.
     */
    public void requestGroupTopics(String start, int count, long userId, long groupId, String extData) {
        String url = ServerUrls.postFavoriteListUrl;

        DataSource<BbsTopic> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("start", start).queryParam("groupId", String.valueOf(groupId))
                .queryParam("count", String.valueOf(count))
                .queryParam("user_id", String.valueOf(userId)).build(), BbsTopic.class);
        dataSource.subscribe(new DataSourceSubscriber<BbsTopic>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic result = dataSource.getResult();
                if (result != null && result.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 615, true, start,
                            result, userId, extData);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 615, false, start,
                            null, userId, extData);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 615, false, start, null,
                        userId, extData);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends groupId to the default-group URL. Event 9747 carries (success, info) and keeps the
     * body on a server failure.
     */
    public void requestGroupActionFirst(long groupId) {
        String url = ServerUrls.favoriteGroupDefaultUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("groupId", String.valueOf(groupId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9747, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9747, false, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9747, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends groupId to the group delete URL and reports event 9748 with (success, info).
     */
    public void requestGroupActionSecond(long groupId) {
        String url = ServerUrls.favoriteGroupDelUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("groupId", String.valueOf(groupId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter
                            .notifyEvent(StatusCodes.class, 9748, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9748, false,
                            info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9748, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Trims the three fields into a map, signs that map, then sends the same map values as query
     * parameters while the signature goes in the POST body. Reading back from the map keeps the
     * signed values and the sent values identical.
     */
    public void requestCreateGroup(String groupTitle, String groupContent, String picPaths) {
        String url = ServerUrls.favoriteGroupCreateUrl;

        Map<String, String> params = new HashMap<String, String>();
        params.put("groupTitle", CollectionUtils.trimOrEmpty(groupTitle));
        params.put("groupContent", CollectionUtils.trimOrEmpty(groupContent));
        params.put("imageUrl", CollectionUtils.trimOrEmpty(picPaths));
        // Only the three map entries are covered by the signature. A parameter added to the
        // request but not to the map goes out unsigned.
        String sign = SignUtils.sign(params);

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("groupTitle", params.get("groupTitle"))
                .queryParam("groupContent", params.get("groupContent"))
                .queryParam("imageUrl", params.get("imageUrl"))
                .postParam("sign", sign).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, false, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends the raw, untrimmed arguments with no signature. It shares event 9746 with
     * requestCreateGroup, so a listener cannot tell a create reply from an update reply by the
     * event alone.
     */
    public void requestUpdateGroup(String groupTitle, String groupContent, String picPaths, long groupId) {
        String url = ServerUrls.favoriteGroupUpdateUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("groupTitle", groupTitle).queryParam("groupContent", groupContent)
                .queryParam("imageUrl", picPaths)
                .queryParam("groupId", String.valueOf(groupId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, true, info);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, false, info);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9746, false, null);

            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Pages the user's topic list from the audit-created URL. Event 610 carries (success, start,
     * result), with result nulled when the reply is not a success.
     */
    public void requestUserTopics(String start, int count, long user_id) {
        String url = ServerUrls.postAuditCreateListUrl;

        DataSource<BbsTopic> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("start", start).queryParam("count", String.valueOf(count))
                .queryParam("user_id", String.valueOf(user_id))
                .build(), BbsTopic.class);
        dataSource.subscribe(new DataSourceSubscriber<BbsTopic>() {
            @Override
            protected void onNewResultImpl(DataSource<BbsTopic> dataSource) {
                BbsTopic result = dataSource.getResult();
                if (result != null && result.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 610, true, start,
                            result);
                } else {
                    EventNotifyCenter
                            .notifyEvent(StatusCodes.class, 610, false, start, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<BbsTopic> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 610, false, start, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * groupIds is sent as one string, so the list's separators are the caller's concern;
     * String.valueOf turns null into the text null. Event 9752 carries (success, result).
     */
    public void requestGroupIds(String groupIds) {
        String url = ServerUrls.favoriteGroupBatchDelUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("groupIds", String.valueOf(groupIds)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                if (result != null && result.isSucc()) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9752, true, result);
                } else {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 9752, false, result);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 9752, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Parses the raw body itself. The flag in event 561 is true whenever parsing does not throw;
     * the parsed object's own isSucc() is not consulted, so listeners should check it.
     */
    public void requestChangeNickNum() {
        String url = ServerUrls.nickNumUrl;

        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .build());
        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String value = dataSource.getResult();
                try {
                    NickChangeNumInfo info = Json.fromJson(value, NickChangeNumInfo.class);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 561, true, info);
                } catch (Exception e) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 561, false, null);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 561, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends glorify_id to the user-set URL. Event 782 carries (isOK, glorifyId, info), so the
     * listener knows which theme was confirmed.
     */
    public void requestGlorifyConfirm(final int glorifyId) {
        String url = ServerUrls.glorifyUserSetUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("glorify_id", String.valueOf(glorifyId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 782, isOK, glorifyId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter
                        .notifyEvent(StatusCodes.class, 782, false, glorifyId, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Fetches the most recent theme with no parameters and reports event 1541 with (success,
     * info).
     */
    public void requestLatestTheme() {
        String url = ServerUrls.glorifyUsedNewUrl;

        DataSource<LatestThemeInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), LatestThemeInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<LatestThemeInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<LatestThemeInfo> dataSource) {
                LatestThemeInfo info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1541, success, info);

            }

            @Override
            protected void onFailureImpl(DataSource<LatestThemeInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1541, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Complaint with type_id fixed at 2; reportValue becomes complaint_type. The content and
     * game_version fields are left null.
     */
    public void submitComplaintType2(String extData, long itemID, int reportValue) {
        submitComplaint(extData, itemID, 2, reportValue, null, null);
    }

    /**
     * Complaint with type_id fixed at 3, otherwise the same as the type-2 wrapper. The reply comes
     * back as event 600.
     */
    public void submitComplaintType3(String extData, long itemID, int reportValue) {
        submitComplaint(extData, itemID, 3, reportValue, null, null);
    }

    /**
     * Loads the space categories with no parameters and reports event 787 with (success, info).
     */
    public void requestSpaceCategories() {
        String url = ServerUrls.spaceTypeUrl;

        DataSource<SpaceCategoryList> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), SpaceCategoryList.class);
        dataSource.subscribe(new DataSourceSubscriber<SpaceCategoryList>() {
            @Override
            protected void onNewResultImpl(DataSource<SpaceCategoryList> dataSource) {
                SpaceCategoryList info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 787, success, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SpaceCategoryList> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 787, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * spaceId is sent as type_id and echoed in event 625 as (isOK, spaceId, info), so a listener
     * can drop replies for a category that is no longer shown.
     */
    public void requestSpaceStyles(long spaceId, int start, int count) {
        String url = ServerUrls.spaceListUrl;

        DataSource<SpaceStyleListInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("type_id", String.valueOf(spaceId))
                .queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(count)).build(), SpaceStyleListInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SpaceStyleListInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SpaceStyleListInfo> dataSource) {
                SpaceStyleListInfo info = dataSource.getResult();
                boolean isOK = (info != null && info.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 625, isOK, spaceId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SpaceStyleListInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 625, false, spaceId, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * type_id is fixed at 4, and complaint_type comes from the IMAGE value of
     * UtilsMenu.COMPLAINT_VALUE, so the caller supplies only the item.
     */
    public void submitComplaintType4(String extData, long itemID) {
        submitComplaint(extData, itemID, 4, UtilsMenu.COMPLAINT_VALUE.IMAGE.Value(), null, null);
    }

    /**
     * Complaint with type_id fixed at 7; reportValue becomes complaint_type.
     */
    public void submitComplaintType7(String extData, long itemID, int reportValue) {
        submitComplaint(extData, itemID, 7, reportValue, null, null);
    }

    /**
     * Sends space_id and code. Event 631 carries (isSucc, result, spaceId, context); the Context
     * is echoed only.
     */
    public void requestSpaceVerifyCode(final int spaceId, String code, final Context context) {
        String url = ServerUrls.spaceCodeUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("space_id", String.valueOf(spaceId)).queryParam("code", code).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isSucc = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 631, isSucc, result, spaceId,
                        context);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 631, false, null, spaceId, context);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Hits the space buy URL with space_id. Event 629 carries (isOK, result, spaceId, context).
     */
    public void requestSpaceInfo(final int spaceId, final Context context) {
        String url = ServerUrls.spaceBuyUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("space_id", String.valueOf(spaceId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isOK = (result != null && result.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 629, isOK, result, spaceId,
                        context);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 629, false, null, spaceId,
                        context);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Complaint with type_id fixed at 8; value becomes complaint_type.
     */
    public void submitComplaintType8(String extData, long id, int value) {
        submitComplaint(extData, id, 8, value, null, null);
    }

    /**
     * Hits the space-used URL with space_id. Event 630 carries (isOK, result, spaceId, context),
     * with the same shape as the buy and verify calls.
     */
    public void requestSpaceStatus(final int spaceId, final Context context) {
        String url = ServerUrls.spaceUsedUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("space_id", String.valueOf(spaceId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean isOK = (result != null && result.isSucc());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 630, isOK, result, spaceId, context);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 630, false, null, spaceId, context);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Loads the theme categories and reports event 786 with (success, info).
     */
    public void requestThemeCategories() {
        String url = ServerUrls.glorifyTypeUrl;

        DataSource<ThemeCategoryList> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).build(), ThemeCategoryList.class);
        dataSource.subscribe(new DataSourceSubscriber<ThemeCategoryList>() {
            @Override
            protected void onNewResultImpl(DataSource<ThemeCategoryList> dataSource) {
                ThemeCategoryList info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 786, success, info);
            }

            @Override
            protected void onFailureImpl(DataSource<ThemeCategoryList> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 786, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Loads the theme currently in use and reports event 780 with (success, info). A transport
     * failure is also logged.
     */
    public void requestThemeInfo() {
        String url = ServerUrls.glorifyUsedUrl;

        DataSource<ThemeInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), ThemeInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<ThemeInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<ThemeInfo> dataSource) {
                ThemeInfo info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 780, success, info);
            }

            @Override
            protected void onFailureImpl(DataSource<ThemeInfo> dataSource) {
                Logger.warn(TAG, "requestThemeId fail, " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 780, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * categoryId is sent as type_id and echoed in event 783 as (success, categoryId, info).
     */
    public void requestThemeList(long categoryId, int start, int count) {
        String url = ServerUrls.glorifyListUrl;

        DataSource<ThemeListInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("type_id", String.valueOf(categoryId))
                        .queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count)).build(),
                ThemeListInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<ThemeListInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<ThemeListInfo> dataSource) {
                ThemeListInfo info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 783, success,
                        categoryId, info);
            }

            @Override
            protected void onFailureImpl(DataSource<ThemeListInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 783, false,
                        categoryId, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * 添加进黑名单
     * 
     * @param userId
     *            ：用户id
     */
    public void requestAddBlacklist(final String extra, long userId) {

        // Uses notifyEventUiThread, so listeners of 4661 run on the UI thread. The event carries
        // (extra, success, message): fixed text on success, the server's msg on a server failure
        // (this may be null), a fixed retry text when there is no body, and a fixed network text
        // on transport failure.
        String url = ServerUrls.blackAddUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("user_id", String.valueOf(userId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();

                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4661, extra,
                            true, "加入黑名单成功");
                } else {
                    String message = "加入黑名单失败，请稍后重试";
                    if (info != null) {
                        message = info.msg;
                    }
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4661, extra,
                            false, message);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4661, extra,
                        false, "加入黑名单失败，网络问题");
            }
        }, ExecutorFactory.defaultExecutor());

    }

    /**
     * 将用户从黑名单中移除
     * 
     * @param userId
     *            移除用户的id
     */
    public void requestRemoveBlacklist(final String extra, long userId) {

        // Mirror of requestAddBlacklist on the cancel URL, with the same message rules, delivered
        // as event 4662 on the UI thread.
        String url = ServerUrls.blackCancelUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("user_id", String.valueOf(userId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4662,
                            extra, true, "移出黑名单成功");
                } else {
                    String message = "移出黑名单失败，请稍后重试";
                    if (info != null) {
                        message = info.msg;
                    }
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4662,
                            extra, false, message);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4662, extra,
                        false, "移出黑名单失败，网络问题");
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * 获取黑名单列表
     * 
     * @param start
     *            开始索引
     * @param count
     *            需要条数
     */
    public void requestBlacklist(final int start, int count) {
        // Event 4663 is raised on the UI thread and puts start first: (start, success, info).
        String url = ServerUrls.blackListUrl;

        DataSource<BlacklistInfoBean> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("start", String.valueOf(start))
                .queryParam("count", String.valueOf(count)).build(),
                BlacklistInfoBean.class);
        dataSource.subscribe(new DataSourceSubscriber<BlacklistInfoBean>() {
            @Override
            protected void onNewResultImpl(DataSource<BlacklistInfoBean> dataSource) {
                BlacklistInfoBean info = dataSource.getResult();
                boolean success = info != null && info.isSucc();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4663, start, success,
                        info);
            }

            @Override
            protected void onFailureImpl(DataSource<BlacklistInfoBean> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4663, start, false,
                        null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Every complaint wrapper ends here. Besides the item, type, reason and text it sends the
     * device's SDK string, release, manufacturer and model, and it sends remakes as game_version.
     * Event 600 goes out on the UI thread as (extData, success, message) and follows the same
     * message rules as the blacklist calls.
     */
    public void submitComplaint(final String extData, long itemID, long typeId, final int reportValue,
            String content, @Nullable String remakes) {
        String urlString = ServerUrls.complaintUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(urlString).queryParam("file_id", String.valueOf(itemID))
                .queryParam("type_id", String.valueOf(typeId))
                .queryParam("complaint_type", String.valueOf(reportValue)).queryParam("complaint_content", content)
                .queryParam("sdk_api", Build.VERSION.SDK).queryParam("version_release", Build.VERSION.RELEASE)
                .queryParam("game_version", remakes).queryParam("manufacturer", Build.MANUFACTURER)
                .queryParam("model", Build.MODEL).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                if (info != null && info.isSucc()) {
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 600, extData,
                            true, "举报成功，等待处理");
                } else {
                    String message = "举报失败，请稍后重试";
                    if (info != null) {
                        message = info.msg;
                    }
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 600, extData,
                            false, message);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 600, extData, false,
                        "举报失败，网络问题");
            }
        }, ExecutorFactory.defaultExecutor());
    }

    public void requestFollowUser(final long userID) {
        String url = ServerUrls.friendshipFollowUrl;

        // The timestamp is taken once and used both in the signed map and in the query string, so
        // the two always match. For userID 42 and time "12345" the map signed is {user_id: "42",
        // time: "12345"}, and the same two values are sent.
        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> signValue = new HashMap<>();
        signValue.put("user_id", String.valueOf(userID));
        signValue.put("time", time);

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("user_id", String.valueOf(userID)).queryParam("time", time)
                .postParam("sign", SignUtils.sign(signValue)).build(), SimpleBaseInfo.class);
        // Event 635 puts userID first: (userID, succ, result). The failure path passes
        // dataSource.getResult() rather than a literal null.
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = (SimpleBaseInfo) dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 635, userID, succ, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 635, userID, false,
                        dataSource.getResult());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Same signing scheme as requestFollowUser, with one shared timestamp for map and query,
     * against the unfollow URL. The reply is event 671 as (userID, succ, result).
     */
    public void requestCancelFollow(final long userID) {
        String url = ServerUrls.unfollowUrl;

        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> signValue = new HashMap<>();
        signValue.put("user_id", String.valueOf(userID));
        signValue.put("time", time);

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).queryParam("user_id", String.valueOf(userID)).queryParam("time", time)
                .postParam("sign", SignUtils.sign(signValue)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = (SimpleBaseInfo) dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 671, userID, succ,
                        result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestCancelFollowUser error " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 671, userID, false,
                        dataSource.getResult());
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Pages the current user's friend list with only start and count. Event 665 carries (succ,
     * result, start).
     */
    public void requestFriendsPage(final int start, int count) {
        String url = ServerUrls.userFriendUrl;

        DataSource<Friendships> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count)).build(),
                Friendships.class);
        dataSource.subscribe(new DataSourceSubscriber<Friendships>() {
            @Override
            protected void onNewResultImpl(DataSource<Friendships> dataSource) {
                Friendships result = dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 665, succ, result,
                        start);
            }

            @Override
            protected void onFailureImpl(DataSource<Friendships> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 665, false, null,
                        start);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Friend search echoes both start and keyword in event 10640, so a listener can discard
     * replies for a keyword the user has since changed.
     */
    public void requestSearchFriendships(final int start, int count, final String keyword) {
        String url = ServerUrls.friendSearchUrl;

        DataSource<Friendships> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count))
                .queryParam("keyword", keyword).build(), Friendships.class);
        dataSource.subscribe(new DataSourceSubscriber<Friendships>() {
            @Override
            protected void onNewResultImpl(DataSource<Friendships> dataSource) {
                Friendships result = dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10640, succ, result,
                        start, keyword);
            }

            @Override
            protected void onFailureImpl(DataSource<Friendships> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 10640, false, null,
                        start, keyword);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * User search reports event 672 with (succ, result, start); unlike the friend search, the
     * keyword is not echoed.
     */
    public void requestSearchUsers(final int start, int count, final String keyword) {
        String url = ServerUrls.userSearchUrl;

        DataSource<UserSearchInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count))
                .queryParam("keyword", keyword).build(), UserSearchInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<UserSearchInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<UserSearchInfo> dataSource) {

                UserSearchInfo result = dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter
                        .notifyEvent(StatusCodes.class, 672, succ, result, start);
            }

            @Override
            protected void onFailureImpl(DataSource<UserSearchInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 672, false, null, start);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Sends glorify_id to the buy URL. Event 781 carries (succ, id, result).
     */
    public void requestGlorify(final int id) {
        String url = ServerUrls.glorifyBuyUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("glorify_id", String.valueOf(id)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 781, succ, id, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 781, false, id, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Parses the raw body itself after logging it verbosely. Event 566 carries (success, info,
     * message): (true, info, null) on success, (false, null, server msg) on a server failure, and
     * a fixed access-failed text when parsing throws or the transport fails.
     */
    public void requestExchangeRecords(int start, int count) {
        String url = ServerUrls.userCashListUrl;
        DataSource<String> dataSource = HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count)).build());
        dataSource.subscribe(new DataSourceSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String info = dataSource.getResult();
                try {
                    Logger.verbose("record", info);
                    ExchangeRecordInfo jsonInfo = Json.fromJson(info, ExchangeRecordInfo.class);
                    if (jsonInfo != null && jsonInfo.isSucc()) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 566, true,
                                jsonInfo, null);
                    } else {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 566, false,
                                null, jsonInfo.msg);
                    }
                } catch (Exception e) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 566, false, null,
                            "访问失败");
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 566, false, null,
                        "访问失败");
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * All fields go in the POST body, with phone sent under the name ext. name and idCard are
     * annotated non-null; the other values are forwarded as given. Event 565 carries (succ,
     * result).
     */
    public void requestRealNameAuth(long productId, @NonNull String name, @NonNull String idCard, String phone,
            String ticket, String rand) {
        String url = ServerUrls.userCashUrl;
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).postParam("product_id", String.valueOf(productId))
                .postParam("full_name", name)
                .postParam("id_card_no", idCard).postParam("ext", phone)
                .postParam("ticket", ticket).postParam("rand", rand).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                boolean succ = result != null && result.isSucc();
                EventNotifyCenter
                        .notifyEvent(StatusCodes.class, 565, succ, result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 565, false, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * 游戏盒
     */
    public void requestGameBoxBind(final String extra, int gameId, String cookie) {
        // The device identifiers come from DeviceNumberManager already signed, and the cookie is
        // signed here with HlxRequestSign before everything is posted under h_ prefixed names.
        // Event 20781 carries (extra, info) with no success flag.
        String url = ServerUrls.oauthBindUrl;

        String signUserAgent = DeviceNumberManager.getInstance().getSignedUserAgent();
        String signAndroidId = DeviceNumberManager.getInstance().getSignedAndroidId();
        String signOaid = DeviceNumberManager.getInstance().getSignedOaid();
        String signCookie = HlxRequestSign.getInstance().signData(cookie);
        Logger.info(TAG, "signUserAgent: " + signUserAgent);

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams
                .defaultParams().url(url).postParam("h_gameId", String.valueOf(gameId))
                .postParam("h_cookie", signCookie)
                .postParam("h_agent", signUserAgent).postParam("h_android_id", signAndroidId)
                .postParam("h_oaid", signOaid).build(),
                SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                Logger.info(TAG, "requestGameBoxGameBind info " + info);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20781, extra, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestGameBoxGameBind error " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20781, extra, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Event 20780 carries (extra, info). Success and failure differ only in whether info is null,
     * and both paths log.
     */
    public void requestGameBoxGameList(final String extra) {
        String url = ServerUrls.gameBoxGameListUrl;

        DataSource<HotGameRecordShowInfoResponse> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).build(), HotGameRecordShowInfoResponse.class);
        dataSource.subscribe(new DataSourceSubscriber<HotGameRecordShowInfoResponse>() {

            @Override
            protected void onNewResultImpl(DataSource<HotGameRecordShowInfoResponse> dataSource) {
                HotGameRecordShowInfoResponse info = dataSource.getResult();
                Logger.info(TAG, "requestGameBoxGameList info " + info);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20780, extra, info);
            }

            @Override
            protected void onFailureImpl(DataSource<HotGameRecordShowInfoResponse> dataSource) {
                Logger.error(TAG, "requestGameBoxGameList error " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20780, extra, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * Posts game_id rather than the h_gameId name used by the bind call. It reports through the
     * same event 20781, so a listener cannot tell a bind reply from an unbind reply by the id
     * alone.
     */
    public void requestGameBoxUnbind(final String extra, int gameId) {
        String url = ServerUrls.oauthUnbindUrl;

        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).postParam("game_id", String.valueOf(gameId)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo info = dataSource.getResult();
                Logger.info(TAG, "requestGameBoxGameUnbind info " + info);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20781, extra, info);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.error(TAG, "requestGameBoxGameUnbind error " + dataSource.getFailureCause());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 20781, extra, null);
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * 游戏评论
     *
     * @param type
     *            排序类型 (order_type)
     * @param start
     *            开始的位置
     * @param count
     *            需要获取的数目
     */
    public void requestUserGameComments(final String extra, final int type, final int start, int count, long user_id) {
        // type goes out as order_type. Event 4633 echoes (extra, type, start, info), so a listener
        // can drop pages for a sort order no longer shown. The failure path passes
        // dataSource.getResult().
        String url = ServerUrls.userGameCommentListUrl;

        DataSource<GameCommentList> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().url(url).queryParam("user_id", String.valueOf(user_id))
                        .queryParam("start", String.valueOf(start)).queryParam("count", String.valueOf(count))
                        .queryParam("order_type", String.valueOf(type)).build(),
                GameCommentList.class);
        dataSource.subscribe(new DataSourceSubscriber<GameCommentList>() {

            @Override
            protected void onNewResultImpl(DataSource<GameCommentList> dataSource) {
                GameCommentList info = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4633, extra, type, start,
                        info);
            }

            @Override
            protected void onFailureImpl(DataSource<GameCommentList> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 4633, extra, type, start,
                        dataSource.getResult());
            }
        }, ExecutorFactory.defaultExecutor());
    }

}
