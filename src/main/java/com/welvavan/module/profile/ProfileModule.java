package com.welvavan.module.profile;

import com.welvavan.data.other.UserStatus;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;

/**
 * Profile requests of the topic, exchange and favourite pages. Complaints and favourite lists go
 * through ProfileManager; the answers are posted under StatusCodes.
 */
public class ProfileModule {
    private static final String TAG = "ProfileModule";
    /** type_id of a complaint about a topic. */
    private static final int COMPLAINT_TYPE_TOPIC = 1;

    private static ProfileModule instance;

    public static synchronized ProfileModule getInstance() {
        if (instance == null) {
            instance = new ProfileModule();
        }
        return instance;
    }

    /**
     * Whether the user may post now. Event 1798 carries (userID, success, status).
     */
    public void requestUserStatus(final long userID) {
        DataSource<UserStatus> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.userInfoUrl).queryParam("user_id", String.valueOf(userID)).build(), UserStatus.class);
        dataSource.subscribe(new BaseDataSubscriber<UserStatus>() {
            @Override
            protected void onNewResultImpl(DataSource<UserStatus> dataSource) {
                UserStatus status = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1798, userID, status != null && status.isSucc(), status);
            }

            @Override
            protected void onFailureImpl(DataSource<UserStatus> dataSource) {
                Logger.e(TAG, "requestUserStatus fail, " + dataSource.getFailure());
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1798, userID, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Event 600 carries (tag, success, message).
     */
    public void complainTopic(String tag, long postId, int reportValue) {
        ProfileManager.getInstance().submitComplaint(tag, postId, COMPLAINT_TYPE_TOPIC, reportValue, null, null);
    }

    public void complainComment(String tag, long commentId, int reportValue) {
        ProfileManager.getInstance().submitComplaintType2(tag, commentId, reportValue);
    }

    public void reportComment(String tag, long commentId, int reportValue) {
        ProfileManager.getInstance().submitComplaintType3(tag, commentId, reportValue);
    }

    /**
     * Event 615 carries (success, start, topics, userId, tag).
     */
    public void requestFavorTopicList(String start, int count, long userId, String tag) {
        ProfileManager.getInstance().requestFavoriteTopics(start, count, userId, tag);
    }

    /**
     * Exchanges credits for a product; ext is the JSON the exchange screen built. Event 565 carries
     * (success, answer).
     */
    public void submitExchange(int productGuid, String ext) {
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.userCashUrl).postParam("product_id", String.valueOf(productGuid))
                .postParam("ext", ext).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                EventNotifyCenter.notifyEvent(StatusCodes.class, 565, result != null && result.isSucc(), result);
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                EventNotifyCenter.notifyEvent(StatusCodes.class, 565, false, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Shows or hides a medal on the user's profile.
     */
    public void setMedalVisible(int medalGuid, boolean visible) {
        String url = visible ? ServerUrls.medalSetUrl : ServerUrls.medalUnsetUrl;
        DataSource<SimpleBaseInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(url).queryParam("medal_id", String.valueOf(medalGuid)).build(), SimpleBaseInfo.class);
        dataSource.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                SimpleBaseInfo result = dataSource.getResult();
                if (result == null || !result.isSucc()) {
                    Logger.w(TAG, "setMedalVisible rejected, " + result);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                Logger.e(TAG, "setMedalVisible fail, " + dataSource.getFailure());
            }
        }, MainThreadExecutor.getInstance());
    }
}
