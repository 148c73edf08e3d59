/*
 * Publishes a topic from a PublishTopicDraft as one session at a time. startSession checks account
 * permission, startPublish collects the pictures, uploadPictures uploads them one by one through
 * PhotoUploadTask, and dispatchAfterUpload sends the app, hybrid or normal create request; a video
 * is uploaded first, to Qiniu or the server. Event 660, handled by callbackHandler, passes the
 * create result to handlePublishResult, which ends the session. Every step shares the single
 * PublishSession, whose progress and totalCount drive the 9713 progress events. On failure,
 * onPublishFailed saves the draft and clears the session.
 */
package com.welvavan.module.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welvavan.AppDirs;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.QiniuUploadToken;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicCallbackItem;
import com.welvavan.data.topic.TopicDraft;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.algorithm.DesUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.http.other.UploadVideoRequest;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.service.GaodeLocationHolder;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.BitmapLoader;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.VirtualPhoneVerifyDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTopicHandler
{
    private static final String TAG = "PublishTopicHandler";

    /**
     * Shown for Qiniu video upload failures and when handlePublishResult receives a null result.
     */
    public static final String PUBLISH_FAILED_SAVED_DRAFT = "主题发送失败，已保存至草稿箱";

    public static final String PUBLISH_FAILED_COVER_REQUIRED = "主题发送失败，请为视频添加封面";

    /**
     * The current publish run, or null when idle; isPublishing() reads it and showError ignores
     * calls made after clearSession.
     */
    private PublishSession session;

    /**
     * Start time of each video upload notification, keyed by fileName.hashCode(), so every
     * progress update keeps the notification's when-time at the moment the upload began.
     */
    private SparseArray<Long> uploadStartTimes = new SparseArray<>();

    /**
     * The holder class is loaded on the first getInstance() call, so the handler and its event
     * registration are created lazily and only once.
     */
    private static final class SingletonHolder
    {
        private static final PublishTopicHandler instance = new PublishTopicHandler();
    }

    /**
     * Field initializers run before this constructor body even though callbackHandler is declared
     * further down, so the handler registered here is already built.
     */
    private PublishTopicHandler()
    {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    public static synchronized PublishTopicHandler getInstance()
    {
        return SingletonHolder.instance;
    }


    /**
     * Registered in the constructor and never removed here, so it receives events 660 and 785 for
     * the whole life of the singleton.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        // Ignores cateID and isSucc and passes only the TopicCallbackItem, which may be null, to
        // handlePublishResult.
        @EventNotifyCenter.MessageHandler(message = 660)
        public void onPostCreate(int cateID, boolean isSucc, TopicCallbackItem item)
        {
            handlePublishResult(item);
        }

        // The Qiniu path is taken only when the event reports success, the token object says it
        // can be used and upToken is non-empty. Any other case falls back to the server upload in
        // uploadVideoFile, so a missing token does not stop the publish.
        @EventNotifyCenter.MessageHandler(message = 785)
        public void recvQiniuUploadToken(boolean isSuc, QiniuUploadToken data)
        {
            if (isSuc && data != null && data.canUse() && !CollectionUtils.isEmptyString(data.upToken)) {
                uploadVideoToQiniu(data.upToken);
            }else{
                uploadVideoFile();
            }
        }
    };

    /**
     * Server fallback for the video: uploads videoUnit.localPath with UploadVideoRequest. On
     * success it stores the returned url and fid on the video unit, counts the video step and
     * sends the create request through publishNormalTopic.
     */
    private void uploadVideoFile(){
        UploadVideoRequest uploadTask = new UploadVideoRequest();
        uploadTask.setFilePath(session.draft.normalData.videoUnit.localPath);
        uploadTask.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData response) {

            }

            @Override
            public void onError2(ResponseData response) {
                // Same message rule as picture uploads: a non-empty url field on the response is
                // the text shown, otherwise a fixed retry message.
                final String errorCode = CollectionUtils.isNotEmptyString(response.getUrl())
                        ? response.getUrl() : "视频上传失败，请重试";
                showError(errorCode);
            }

            @Override
            public void onComplete2(ResponseData response) {
                HTUploadInfo upload = (HTUploadInfo) response.getPayload();
                session.draft.normalData.videoUnit.url = upload.getUrl();
                session.draft.normalData.videoUnit.fid = upload.getFid();
                // 上传视频结束
                updateProgress(false);
                publishNormalTopic();
            }
        });
        uploadTask.execute();
    }

    /**
     * Every branch ends the session. The success branch clears it directly; the others clear it
     * through onPublishFailed or showError. item may be null, so each branch tests it first, and a
     * null item falls through to the last error branch.
     */
    private void handlePublishResult(@Nullable TopicCallbackItem item)
    {
        if (item != null && item.isSucc())
        {
            // Code 201 is a success that only shows the server message and posts the end event.
            // Any other success records the new postID on the preview item and posts event 9714
            // with that item and the draft's catId and tagId.
            if (201 == item.code)
            {
                showToast(item.msg);
                notifyPublishEnd();

                // 触发关键字埋点
                StatisticsManager.getInstance().reportEvent("click_publish_topic_trigger_key_word");
            }
            else
            {
                showToast(TextUtils.isEmpty(item.msg) ? "发布成功" : item.msg);
                session.topicItem.setPostID(item.postID);
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 9714, session.topicItem, session.draft.catId, session.draft.tagId);
            }

            // 发布成功 埋点
            StatisticsManager.getInstance().reportEvent("click_publish_topic_submit_success");

            // keepEditor 202 saves the content as a draft and, for a draft without an id (0), sets
            // the fail-tip flag. saveDraft writes only such drafts. Any other value removes the
            // draft stored under PUBLISH_TOPIC_DRAFT_KEY.
            if (item.keepEditor == 202)
            {
                if (session.draft.draftId == 0)
                {
                    DraftPrefs.getInstance().putBoolean("show_publish_topic_fail_tip", true);
                }
                saveDraft();
            }
            else
            {
                DraftPrefs.getInstance().remove("PUBLISH_TOPIC_DRAFT_KEY");
            }
            // Completes the progress bar before the session is cleared, because updateProgress
            // reads session.
            updateProgress(true);
            clearSession();
        }
        else if (item != null && 9001 == item.code)
        {
            // For code 9001, a dialog leading to authentication is shown when an activity is in
            // front; the publish is failed either way.
            Activity activity= CurrentActivityManager.getInstance().getActivity();
            if (activity != null)
            {
                final TitleMessageDialog dialog = new TitleMessageDialog(activity);
                dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                dialog.centerMessage();
                dialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                dialog.setConfirmText("实名认证");
                dialog.showSafely();
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        Navigator.openAuthentication(activity, false);
                        dialog.cancel();
                    }
                });
            }
            //发表失败
            onPublishFailed();
        }
        else if (item != null && 9002 == item.code)
        {
            // For code 9002, the phone verify dialog needs both a foreground activity and a bound,
            // decrypted phone number. It reads session.draft.catId, so it must be built before
            // onPublishFailed clears the session. Without either, item.msg is shown through
            // showError.
            Activity activity= CurrentActivityManager.getInstance().getActivity();
            AccountSecurityInfo info = UserDataManager.getInstance().getAccountSecurityInfo();
            String decryptPhone = "";
            if (info != null && info.hasBindPhone())
            {
                decryptPhone = info.getDecryptPhone();
            }
            if (activity != null && CollectionUtils.isNotEmptyString(decryptPhone))
            {
                SafeDialogUtils.showSafely(activity,
                        new VirtualPhoneVerifyDialog(activity,
                                item.msg, decryptPhone, session.draft.catId, 1));
                //发表失败
                onPublishFailed();
            }
            else
            {
                showError(item.msg);
            }
        }
        else
        {
            final String errorMessage;
            if (item != null)
            {
                // ErrorMessageUtils picks the text from the result's code and msg. A null item
                // gets the fixed saved-draft message instead.
                errorMessage = ErrorMessageUtils.getErrorMessage(item.code, item.msg);
                // 触发过滤词 埋点
                StatisticsManager.getInstance().reportEvent("click_publish_topic_trigger_filter_word");
            }
            else
            {
                errorMessage = PUBLISH_FAILED_SAVED_DRAFT;
            }
            showError(errorMessage);
            // 发布失败 埋点
            StatisticsManager.getInstance().reportEvent("click_publish_topic_submit_failed");
        }
    }

    /**
     * Shows the message as a short toast and fails the session. Calls made once the session is
     * null do nothing, so uploads still running after a failure cannot fail a second time.
     */
    final void showError(String error)
    {
        if (session == null)
            return;

        ToastUtil.showShortWithContext(AppContext.getInstance().getContext(), error);
        onPublishFailed();
    }

    /**
     * Fetches the account's security info and handles the answer on the UI executor. startPublish
     * runs only when the result is successful and allows topic publishing. A network failure or a
     * refusal ends the session through showError before any upload starts.
     */
    private void checkPublishPermission(@NonNull PublishTopicDraft draft)
    {
        HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().setUrl(ServerUrls.securityInfoUrl).build(), AccountSecurityInfo.class)
                .subscribe(new DataSourceSubscriber<AccountSecurityInfo>()
        {
            @Override
            protected void onFailureImpl(DataSource<AccountSecurityInfo> dataSource)
            {
                Logger.error(TAG, "publishToPreStart response error" + dataSource.getFailureCause());
                showError("网络出错了，请重试");
            }

            @Override
            protected void onNewResultImpl(DataSource<AccountSecurityInfo> dataSource)
            {
                AccountSecurityInfo data = dataSource.getResult();
                if (data != null && data.isSucc() && data.isAllowPublishTopic())
                {
                    startPublish(draft);
                }
                else
                {
                    showError("当前账号异常，不能发帖");
                }
            }
        }, ExecutorProvider.uiThreadExecutor());
    }


    /**
     * Counts one finished step and posts event 9713 with (progress, totalCount). directComplete,
     * or reaching totalCount, posts (totalCount, totalCount) instead. Example: a normal topic with
     * 3 photos has totalCount 5, so the steps post 1/5, 2/5, 3/5 and 4/5, and the result's
     * updateProgress(true) posts 5/5. session must be non-null.
     */
    final void updateProgress(boolean directComplete)
    {
        session.progress++;
        Logger.info(TAG, "current progress " + session.progress);
        if (directComplete || session.progress >= session.totalCount)
        {
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                    9713, session.totalCount, session.totalCount);
            return;
        }

        EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                9713, session.progress, session.totalCount);
    }

    /**
     * 计算需要上传的图片个数
     */
    @MainThread
    private void startPublish(@NonNull final PublishTopicDraft draft)
    {
        // totalCount is one step per picture plus two, one for the start and one for the final
        // result. session.pictures is set before the first upload so that clearUploadedUrls can
        // reset those pictures if the publish fails.
        notifyPublishStart();

        List<PictureUnit> pictures = new ArrayList<>();
        // The logo goes first, ahead of the screenshots. publishAppTopic takes it back off index
        // 0, so this order must be kept.
        if (draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value())
        {
            final PublishTopicDraft.App appData = draft.appData;
            pictures.add(appData.appLogo);
            pictures.addAll(appData.photos);
            session.totalCount = CollectionUtils.sizeOf(pictures) + 2;
        }
        else if (draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value())
        {
            List<PictureUnit> list = RichTextUtils.getPictureUnits(draft.hybridData.richTextInfoList);
            if (!CollectionUtils.isEmptyCollection(list))
            {
                pictures.addAll(list);
            }
            session.totalCount = CollectionUtils.sizeOf(pictures) + 2;
        }
        else
        {
            final PublishTopicDraft.Normal normalData = draft.normalData;
            // A video topic uploads at most its cover picture here and uses a fixed totalCount of
            // 4: start, cover, video and result. Without a cover unit, dispatchAfterUpload makes a
            // cover from the video thumbnail, which still counts as the cover step.
            if (normalData.videoUnit != null)
            {
                if (normalData.videoCoverUnit != null)
                {
                    pictures.add(normalData.videoCoverUnit);
                }
                session.totalCount = 4;
            }
            else
            {
                if (CollectionUtils.isNotEmptyCollection(normalData.photos))
                {
                    pictures.addAll(normalData.photos);
                }
                session.totalCount = CollectionUtils.sizeOf(pictures) + 2;
            }
        }

        // The first step counts the start itself. With no pictures, uploadPictures sees size 0
        // equal to index 0 and goes straight to dispatchAfterUpload.
        updateProgress(false);
        session.pictures = pictures;
        uploadPictures(pictures, 0);
    }

    /**
     * Uploads the session's video file directly to Qiniu with the given token and shows a progress
     * notification meanwhile. On success the returned key becomes the video's fid, the video step
     * is counted and the create request is sent. A failure ends the session with
     * PUBLISH_FAILED_SAVED_DRAFT.
     */
    private void uploadVideoToQiniu(String upToken) {
        UploadManager uploadManager;
        try{
            // A threshold of 0 plus a FileRecorder under the upload record dir let an interrupted
            // upload resume from its record file. If the recorder cannot be created (IOException),
            // the same zone and threshold are used without resume records.
            Configuration cfg = new Configuration.Builder()
                    .putThreshhold(0)
                    .zone(com.qiniu.android.common.FixedZone.zone0)
                    // 设置断点记录文件保存在指定的目录中
                    .recorder(new FileRecorder(AppDirs.getUploadRecordDir()), new KeyGenerator() {
                        @Override
                        public String gen(String s, File file) {
                            // The record key is a URL-safe Base64 digest of path, lastModified and
                            // length, plus ".progress". A file replaced or edited at the same path
                            // therefore gets a new record instead of resuming an old one.
                            String r = UrlSafeBase64.encodeToString(StringUtils.digest(file.getAbsolutePath() + ":" + file.lastModified() + ":" + file.length())) + ".progress"; // 把本地文件路径进行加密，作为记录文件的key
                            return r;
                        }
                    })
                    .build();

            uploadManager = new UploadManager(cfg);
        } catch (IOException e) {
            Logger.error(TAG, "create file err " + e);
            Configuration cfg = new Configuration.Builder().zone(com.qiniu.android.common.FixedZone.zone0).putThreshhold(0).build();
            uploadManager = new UploadManager(cfg);
        }

        final String fileName = session.draft.normalData.videoUnit.localPath;
        final File uploadFile = new File(fileName);
        // Only the progress handler is set. v is a fraction, so 0.374 becomes 37 after multiplying
        // by 100 and truncating to int.
        UploadOptions opt = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                Logger.debug(TAG, "current progress " + v);
                updateUploadNotification(fileName, (int)(v * 100));
            }
        }, null);

        showUploadNotification(fileName);

        String encryptKey;
        // The object name is the hex of the file name bytes, or the plain name if that conversion
        // throws. The full key is "qiniu/", the user id, the current millis and that name, joined
        // by File.separator; the timestamp keeps repeated uploads of the same file apart.
        try {
            encryptKey = DesUtils.bytesToHex(uploadFile.getName().getBytes());
        }catch (Exception e){
            encryptKey = uploadFile.getName();
        }

        uploadManager.put(uploadFile,
                "qiniu/" + SessionManager.getInstance().getUserId() + File.separator + System.currentTimeMillis() + File.separator + encryptKey,
                upToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        // The notification is removed first, so it disappears on both success and
                        // failure.
                        cancelUploadNotification(fileName);
                        if (responseInfo == null || !responseInfo.isOK()) {
                            Logger.error(TAG, "upload err " + responseInfo.toString());
                            showError(PUBLISH_FAILED_SAVED_DRAFT);
                        } else {
                            try {
                                // Only the key is stored, as the video's fid; videoUnit.url stays
                                // unset on this path, unlike uploadVideoFile. buildVideoJson needs
                                // only fid and imgfid.
                                final String key = jsonObject.getString("key");
                                if (!CollectionUtils.isEmptyString(key)) {
                                    session.draft.normalData.videoUnit.fid = key;
                                    // 上传视频结束
                                    updateProgress(false);
                                    publishNormalTopic();
                                } else {
                                    Logger.error(TAG, "upload video key is NULL");
                                    showError(PUBLISH_FAILED_SAVED_DRAFT);
                                }
                            }catch (JSONException e){
                                Logger.error(TAG, "Json err " + e);
                                showError(PUBLISH_FAILED_SAVED_DRAFT);
                            }

                            Logger.debug(TAG, "yy");
                        }
                    }
                }, opt
        );
    }

    /**
     * 清除草稿中当前会话已上传的内容
     */
    private void clearUploadedUrls()
    {
        // For app and normal drafts, session.pictures holds the draft's own PictureUnit objects,
        // so resetting them here changes the draft that saveDraft serializes next. A picture with
        // an empty fid is uploaded again by PhotoUploadTask on a later publish.
        if (CollectionUtils.isNotEmptyCollection(session.pictures))
        {
            for (PictureUnit p : session.pictures)
            {
                p.url = "";
                p.fid = "";
                p.gifUrl = "";
                p.gifFid = "";
            }
        }

        // normalData and its videoUnit are both checked, because app and hybrid sessions reach
        // this method too.
        if (session.draft.normalData != null
                && session.draft.normalData.videoUnit != null)
        {
            session.draft.normalData.videoUnit.imgurl = "";
            session.draft.normalData.videoUnit.imgfid = "";
            session.draft.normalData.videoUnit.fid = "";
            session.draft.normalData.videoUnit.url = "";
        }
    }

    /**
     * Stores the draft as JSON under PUBLISH_TOPIC_DRAFT_KEY only when its draftId is 0; drafts
     * with an id are not written here. Uploaded urls and fids are cleared first, so the stored
     * copy carries none of them.
     */
    private void saveDraft()
    {
        if (session.draft.draftId == 0)
        {
            clearUploadedUrls();
            DraftPrefs.getInstance().putString("PUBLISH_TOPIC_DRAFT_KEY",
                    Json.toJson(session.draft));
        }
    }

    /**
     * Builds a centered short toast from the custom toast_view layout with white text, using the
     * application context rather than an activity.
     */
    private void showToast(String msg)
    {
        Context context = AppContext.getInstance().getContext();
        int color = context.getResources().getColor(R.color.white);
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastview = inflater.inflate(R.layout.toast_view, null);
        TextView toast_msg = (TextView) toastview.findViewById(R.id.toast_msg);
        toast_msg.setTextColor(color);
        toast_msg.setText(msg);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastview);
        toast.show();
    }

    /**
     * Replaces any current session with a new one, which also builds the preview TopicItem, before
     * the asynchronous permission check. isPublishing() is therefore true from here until the
     * session is cleared.
     */
    private void startSession(@NonNull PublishTopicDraft draft, String draftKey, boolean richTextMode)
    {
        Preconditions.checkNotNull(draft);
        session = new PublishSession(draft, draftKey, richTextMode);
        checkPublishPermission(draft);
    }

    /**
     * Only requests the upload token. The video upload itself starts in recvQiniuUploadToken, the
     * only caller of uploadVideoToQiniu and uploadVideoFile.
     */
    private void publishVideoTopic()
    {
        TopicRequests.getInstance().requestQiniuUploadToken();
    }

    /**
     * Posts a video upload notification at 0%. Its id and, on Oreo and above, its channel id both
     * come from fileName.hashCode(), so updateUploadNotification and cancelUploadNotification
     * reach the same notification. The start time is kept for later updates.
     */
    private void showUploadNotification(String fileName)
    {
        Context context = AppContext.getInstance().getContext();
        long curr_ts = System.currentTimeMillis();
        Notification notification;

        uploadStartTimes.put(fileName.hashCode(),curr_ts);

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.welvavan.ui.bbs.TopicListDrawerActivity");
        intent.putExtra("EXTRA_CAT_ID", session.draft.catId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap opens the topic list for the current session's catId.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = ((NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE));

        if (DeviceUtils.isOreoOrAbove()) {
            manager.createNotificationChannel(new NotificationChannel(String.valueOf(fileName.hashCode()), "upload", NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(context, String.valueOf(fileName.hashCode()))
                    .setSmallIcon(HTApplication.getNotificationIcon())
                    .setContentTitle("视频上传")
                    .setContentText("准备上传....")
                    .setProgress(100, 0, false)
                    .setOngoing(false)
                    .setWhen(curr_ts)
                    .setDefaults(96)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(HTApplication.getNotificationIcon())
                    .setContentTitle("视频上传")
                    .setContentText("准备上传....")
                    .setProgress(100, 0, false)
                    .setOngoing(false)
                    .setWhen(curr_ts)
                    .setDefaults(96)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        manager.notify(fileName.hashCode(), notification);

    }

    /**
     * Forgets the stored start time and removes the notification, using the same hash key as
     * showUploadNotification.
     */
    private void cancelUploadNotification(String fileName)
    {
        uploadStartTimes.remove(fileName.hashCode());
        ((NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(fileName.hashCode());
    }


    /**
     * Takes the logo off index 0, where startPublish put it, and sends the remaining pictures'
     * fids in order, with the app fields and the current location. remove(0) changes the list it
     * receives, which is session.pictures.
     */
    private void publishAppTopic(List<PictureUnit> pictures)
    {
        double longitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();

        final PublishTopicDraft.App appData = session.draft.appData;
        final String recommendTopics = joinRecommendTopics(appData.recommendTopicLocations);
        final PictureUnit logo = pictures.remove(0);
        final List<String> appPhotos = new ArrayList<>();
        for (PictureUnit unit : pictures)
        {
            appPhotos.add(unit.fid);
            Logger.debugFormat(TAG, "fid(%s)", unit.fid);
        }
        TopicRequests.getInstance().requestAppPostCreate(appData.appName, appData.appVersion, appData.appSize,
                appData.appSystem, appData.appLink, logo.fid, appPhotos, appData.appIntroduce,
                appData.appLanguage, appData.appOrientation, session.draft.draftId,
                session.draft.catId, session.draft.tagId, 0,
                longitude, latitude, recommendTopics);

        // 发布应用点评 埋点
        StatisticsManager.getInstance().reportEvent("publish_app_edit_topic");
    }

    /**
     * Sends a hybrid topic: type 4 in rich text mode, 0 otherwise. The detail is the XML from
     * buildRichTextXml and draftKey goes to setPatcha. There is no addImages call, so picture fids
     * reach the request only inside that XML.
     */
    private void publishHybridTopic()
    {
        double longitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();

        int type = session.richTextMode? 4 : 0;

        PublishTopicDraft.Hybrid hybridData = session.draft.hybridData;
        TopicDraft topicDraft = TopicDraft.Builder.newBuilder()
                .setCatId(session.draft.catId)
                .setTagId(session.draft.tagId)
                .setDraftId(session.draft.draftId)
                .setType(type)
                .setTitle(hybridData.title)
                .setPatcha(session.draftKey)
                .setLng(longitude)
                .setLat(latitude)
                .addUserBaseInfos(hybridData.remindUsers)
                .setRecommendTopics(joinRecommendTopics(RichTextUtils.getRecommendTopicLocations(hybridData.richTextInfoList)))
                .setRemindTopics(joinRemindTopics(RichTextUtils.getRemindOthersLocations(hybridData.richTextInfoList)))
                .setDetail(buildRichTextXml(hybridData.richTextInfoList))
                .build();
        TopicRequests.getInstance().requestPostCreate(topicDraft);
    }

    /**
     * Sends a normal or video topic. For a video, the video JSON is set on both the request and
     * the preview item, replacing the local path that fillTopicItem stored. The detail is plain
     * text with type 1, or the rich text XML with type 3 in rich text mode. Photos are sent as
     * their fids.
     */
    private void publishNormalTopic()
    {
        double longitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();

        final PublishTopicDraft.Normal normalData = session.draft.normalData;

        String voice = buildVideoJson(normalData.videoUnit);
        session.topicItem.setVoice(voice);

        String detail = buildPlainText(normalData.richTextInfoList);

        int type;
        if(session.richTextMode){
            detail = buildRichTextXml(normalData.richTextInfoList);
            type = 3;
        }else{
            type = 1;
        }

        TopicDraft topicDraft = TopicDraft.Builder.newBuilder()
                .setCatId(session.draft.catId)
                .setTagId(session.draft.tagId)
                .setDraftId(session.draft.draftId)
                .setType(type)
                .setTitle(normalData.title)
                .setPatcha(session.draftKey)
                .setLng(longitude)
                .setLat(latitude)
                .addImages(collectFids(normalData.photos))
                .setVoice(voice)
                .addUserBaseInfos(normalData.remindUsers)
                .setRecommendTopics(joinRecommendTopics(RichTextUtils.getRecommendTopicLocations(normalData.richTextInfoList)))
                .setRemindTopics(joinRemindTopics(RichTextUtils.getRemindOthersLocations(normalData.richTextInfoList)))
                .setDetail(detail)
                .build();
        TopicRequests.getInstance().requestPostCreate(topicDraft);
    }

    /**
     * Rebuilds the notification at the given percentage and keeps its when-time at the stored
     * upload start, or now if none is stored. Example: percentage 37 shows 37% with the bar at 37
     * of 100.
     */
    private void updateUploadNotification(String fileName, int percentage)
    {
        Context context = AppContext.getInstance().getContext();
        Long t = uploadStartTimes.get(fileName.hashCode());
        long startTS = t != null?t:System.currentTimeMillis();

        Notification notification;

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.welvavan.ui.bbs.TopicListDrawerActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_CAT_ID", session.draft.catId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = ((NotificationManager) AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE));

        if (DeviceUtils.isOreoOrAbove()) {
            // Creating a channel whose id already exists keeps the existing channel, so repeating
            // this on every progress update adds no new channels.
            manager.createNotificationChannel(new NotificationChannel(String.valueOf(fileName.hashCode()), "upload", NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(context, String.valueOf(fileName.hashCode()))
                    .setSmallIcon(HTApplication.getNotificationIcon())
                    .setContentTitle("视频上传")
                    .setContentText(String.format(Locale.getDefault(),"已上传(%d%%)", percentage))
                    .setProgress(100, percentage, false)
                    .setOngoing(false)
                    .setWhen(startTS)
                    .setDefaults(96)
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(HTApplication.getNotificationIcon())
                    .setContentTitle("视频上传")
                    .setContentText(String.format(Locale.getDefault(), "已上传(%d%%)", percentage))
                    .setProgress(100, percentage, false)
                    .setOngoing(false)
                    .setWhen(startTS)
                    .setDefaults(96)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        manager.notify(fileName.hashCode(), notification);

    }

    /**
     * Moves the upload chain forward one step. When index equals the list size, every picture is
     * done and dispatchAfterUpload runs. Otherwise PhotoUploadTask handles that index on a new
     * thread, and its callback calls back here with index + 1, so pictures go up one at a time in
     * list order.
     */
    final void uploadPictures(List<PictureUnit> pictures, int index)
    {
        int size = CollectionUtils.sizeOf(pictures);
        if (size == index)
        {
            dispatchAfterUpload(pictures);
            return;
        }
        AsyncTaskCenter.getInstance().executeOnNewThread(new PhotoUploadTask(this, pictures, index));
    }

    /**
     * Picks the create request by topic type once all pictures are uploaded. A normal topic with a
     * video needs a cover first: pictures then holds only the chosen cover unit, so index 0 gives
     * its url and fid, and without one uploadVideoCover makes a cover. Both paths lead to the
     * token request, and the return keeps publishNormalTopic waiting for the video upload.
     */
    private void dispatchAfterUpload(List<PictureUnit> pictures)
    {
        if (session.draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value())
        {
            publishAppTopic(pictures);
        }
        else if (session.draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value())
        {
            publishHybridTopic();
        }
        else
        {
            if (session.draft.normalData.videoUnit != null)
            {
                if (CollectionUtils.isEmptyCollection(pictures))
                {
                    uploadVideoCover();
                }
                else
                {
                    session.draft.normalData.videoUnit.imgurl = pictures.get(0).url;
                    session.draft.normalData.videoUnit.imgfid = pictures.get(0).fid;
                    publishVideoTopic();
                }
                return;
            }
            publishNormalTopic();
        }
    }

    /**
     * Builds a cover from the video's thumbnail on a new thread, saves it to the image cache dir
     * and uploads it. Success stores imgurl and imgfid, counts the cover step and requests the
     * upload token. A missing thumbnail ends the publish with PUBLISH_FAILED_COVER_REQUIRED.
     */
    private void uploadVideoCover()
    {
        Runnable task = new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = BitmapLoader.loadVideoThumbnail(session.draft.normalData.videoUnit.localPath);
                if (bitmap == null)
                {
                    showError(PUBLISH_FAILED_COVER_REQUIRED);
                    return;
                }
                String videoCover = BitmapUtils.saveBitmap(bitmap, AppDirs.getImageCacheDir(), 500000L);

                UploadImageRequest uploadTask = new UploadImageRequest(1);
                uploadTask.setFilePath(videoCover);
                uploadTask.setRequestListener(new RequestListener()
                {
                    @Override
                    public void onStart2(ResponseData response)
                    {

                    }

                    @Override
                    public void onError2(ResponseData response)
                    {
                        showError("视频封面上传失败，请重试");
                    }

                    @Override
                    public void onComplete2(ResponseData response)
                    {
                        HTUploadInfo info = (HTUploadInfo) response.getPayload();
                        session.draft.normalData.videoUnit.imgurl = info.getUrl();
                        session.draft.normalData.videoUnit.imgfid = info.getFid();
                        updateProgress(false);
                        publishVideoTopic();
                    }
                });
                uploadTask.execute();
            }
        };
        AsyncTaskCenter.getInstance().executeOnNewThread(task);
    }

    /**
     * After this, isPublishing() returns false and showError does nothing until the next
     * startSession.
     */
    private void clearSession()
    {
        session = null;
    }

    /**
     * 构建富文本发布xml字符串
     */
    public static String buildRichTextXml(@NonNull List<RichTextInfo> richTextInfos)
    {
        // Each text item becomes <text>content</text>, each image <image>fid,width,height</image>
        // and each game <hlx_game>appID</hlx_game>, joined in list order; other types add nothing.
        // Example: text "hi" followed by a 100x200 image with fid f gives
        // <text>hi</text><image>f,100,200</image>.
        Preconditions.checkNotNull(richTextInfos);
        StringBuilder builder = new StringBuilder();
        for (RichTextInfo info : richTextInfos)
        {
            if (info.isTextType())
            {
                builder.append("<text>");
                builder.append(info.wordageInfo.content);
                builder.append("</text>");
            }
            else if (info.isImageType())
            {
                builder.append("<image>");
                builder.append(String.format("%s,%d,%d", info.pictureInfo.fid,
                        info.pictureInfo.width, info.pictureInfo.height));
                builder.append("</image>");
            }
            else if (info.isGameType())
            {
                builder.append("<hlx_game>");
                builder.append(info.recommendGameInfo.appID);
                builder.append("</hlx_game>");
            }
        }
        return builder.toString();
    }

    /**
     * 构建富文本一般发布纯文本，自动排除图片
     */
    public static String buildPlainText(@NonNull List<RichTextInfo> richTextInfoList)
    {
        // Keeps only text items, each followed by a newline. Example: text a, an image, then text
        // b gives a, newline, b, newline. A list without text gives an empty string.
        Preconditions.checkNotNull(richTextInfoList);
        StringBuilder builder = new StringBuilder();
        for (RichTextInfo info : richTextInfoList)
        {
            if (info.isTextType())
            {
                builder.append(info.wordageInfo.content);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    @Nullable
    private String buildVideoJson(@Nullable VideoUnit unit)
    {
        // Returns null when there is no video or its cover fid or video fid is missing, and also
        // when JSON conversion throws; publishNormalTopic then sends a null voice.
        if (unit == null || unit.imgfid == null || unit.fid == null)
            return null;

        // The constructor takes only the cover fid, video fid and length, so height, width and
        // size are copied afterwards.
        VideoInfo info = new VideoInfo(unit.imgfid, unit.fid, unit.length);
        info.height = unit.height;
        info.width = unit.width;
        info.videoSize = unit.size;
        try
        {
            return Json.toJson(info);
        }
        catch (Exception e)
        {
            Logger.error(TAG, "convertVideo method toJsonString " + e);
        }
        return null;
    }

    @NonNull
    private List<String> collectFids(List<PictureUnit> units)
    {
        // Never returns null: null or empty units give an empty list, and each fid is added as it
        // is, in order.
        List<String> fidList = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(units))
        {
            for (PictureUnit u : units)
            {
                fidList.add(u.fid);
            }
        }
        return fidList;
    }

    /**
     * Shared failure path: sets the fail-tip flag for a draft whose draftId is 0, posts the end
     * event, completes the progress bar, saves the draft and clears the session. updateProgress
     * and saveDraft read session, so clearSession must stay last.
     */
    private void onPublishFailed()
    {
        if (session.draft.draftId == 0)
        {
            DraftPrefs.getInstance().putBoolean("show_publish_topic_fail_tip", true);
        }
        notifyPublishEnd();
        updateProgress(true);
        saveDraft();
        clearSession();
    }

    /**
     * Starts a session with no draft key and rich text mode off.
     */
    public void publish(@NonNull final PublishTopicDraft draft)
    {
        startSession(draft, null, false);
    }

    /**
     * key becomes the session's draftKey and is sent through setPatcha. publishWithKeyAgain starts
     * a session in exactly the same way.
     */
    public void publishWithKey(@NonNull final PublishTopicDraft draft, String key, boolean richTextMode)
    {
        startSession(draft, key, richTextMode);
    }

    public void publishWithKeyAgain(@NonNull final PublishTopicDraft draft, String key, boolean richTextMode)
    {
        startSession(draft, key, richTextMode);
    }

    public boolean isPublishing()
    {
        return session != null;
    }

    /**
     * Call only while isPublishing() is true; it reads session directly.
     */
    public long getCatId()
    {
        return session.draft.catId;
    }

    /**
     * Same precondition as getCatId: session must be non-null.
     */
    public TopicItem getTopicItem()
    {
        return session.topicItem;
    }

    /**
     * Serializes each location's recommendTopic into a JSON array string. Null or empty input, or
     * a serialization error, gives "", so the builder never receives null.
     */
    @NonNull
    private String joinRecommendTopics(List<RichTextInfo.RecommendTopicLocation> topicLocations)
    {
        if (CollectionUtils.isNotEmptyCollection(topicLocations))
        {
            List recommendTopics = new ArrayList<>();
            for (RichTextInfo.RecommendTopicLocation location : topicLocations)
            {
                recommendTopics.add(location.recommendTopic);
            }
            try
            {
                return Json.toJson(recommendTopics);
            }
            catch (Exception ignored)
            {
            }
        }
        return "";
    }

    /**
     * Same as joinRecommendTopics, but collects each location's remindTopic.
     */
    @NonNull
    private String joinRemindTopics(List<RichTextInfo.RecommendOthersLocation> othersLocations)
    {
        if (CollectionUtils.isNotEmptyCollection(othersLocations))
        {
            List remindTopics = new ArrayList<>();
            for (RichTextInfo.RecommendOthersLocation location : othersLocations)
            {
                remindTopics.add(location.remindTopic);
            }
            try
            {
                return Json.toJson(remindTopics);
            }
            catch (Exception ignored)
            {
            }
        }
        return "";
    }

    /**
     * Posts event 606 on the UI thread with the preview item and catId; notifyPublishEnd posts 607
     * with the same arguments. A session that fails at the permission check posts 607 without ever
     * posting 606.
     */
    private void notifyPublishStart()
    {
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 606,
                session.topicItem, session.draft.catId);
    }

    private void notifyPublishEnd()
    {
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 607,
                session.topicItem, session.draft.catId);
    }

    /**
     * State for one publish run: the draft, its key and mode, the upload list, the progress
     * counters and a TopicItem built from the draft as soon as the session is created.
     */
    private static class PublishSession
    {
        PublishTopicDraft draft;

        String draftKey;

        boolean richTextMode;

        /**
         * 需要上传的图片或图片数据
         */
        List<PictureUnit> pictures;

        /**
         * Stays 1 until startPublish sets the real count, so a session that fails at the
         * permission check makes onPublishFailed post 9713 with 1/1.
         */
        int totalCount = 1;

        /**
         * Steps finished so far; only updateProgress raises it.
         */
        int progress = 0;

        /**
         * 请求开始时保存数据用于重发或者草稿展示
         */
        private TopicItem topicItem;

        public PublishSession(PublishTopicDraft d, String draftKey, boolean richTextMode)
        {
            this.draft = d;
            this.draftKey = draftKey;
            this.richTextMode = richTextMode;
            // Runs in the constructor, so the preview item exists before notifyPublishStart posts
            // it.
            fillTopicItem(d);
        }

        /**
         * Fills the preview item from the logged-in user and the draft: zero hits and comments,
         * postID -1 until handlePublishResult sets the real one, and one image path per picture. A
         * logged-in user is required, since the loginUserInfo fields are read directly.
         */
        private void fillTopicItem(@NonNull PublishTopicDraft data)
        {
            this.topicItem = new TopicItem();
            LoginUserInfo loginUserInfo = SessionManager.getInstance().getLoginUser();
            UserBaseInfo baseInfo = new UserBaseInfo();
            baseInfo.userID = loginUserInfo.userID;
            baseInfo.nick = loginUserInfo.nick;
            baseInfo.age = loginUserInfo.age;
            baseInfo.gender = loginUserInfo.gender;
            baseInfo.avatar = loginUserInfo.avatar;
            baseInfo.role = loginUserInfo.role;
            baseInfo.level = loginUserInfo.level;
            this.topicItem.setUserInfo(baseInfo);
            this.topicItem.setCreateTime(System.currentTimeMillis());
            this.topicItem.setActiveTime(System.currentTimeMillis());
            this.topicItem.setHit(0);
            this.topicItem.setCommentCount(0);
            this.topicItem.setLine(1);
            this.topicItem.setNotice(false);
            this.topicItem.setPostID(-1);

            String title;
            String detail;
            if (data.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value())
            {
                final PublishTopicDraft.App appData = data.appData;
                title = appData.appName;
                detail = appData.appIntroduce;

                // The logo uses the edited file when it exists; unlike the screenshots, it never
                // falls back to the url.
                String logoPath = appData.appLogo.localPath;
                if (FileUtils.pathExists(appData.appLogo.editedLocalPath))
                {
                    logoPath = appData.appLogo.editedLocalPath;
                }

                this.topicItem.setPostTopicLocalUrl(logoPath);
                this.topicItem.getImages().add(logoPath);

                for (PictureUnit unit : appData.photos)
                {
                    // Per picture: the edited copy if it exists, else localPath, and the uploaded
                    // url when neither file exists. Example: edited copy missing but local file
                    // present gives localPath; both missing gives url.
                    String path = unit.localPath;
                    if (FileUtils.pathExists(unit.editedLocalPath))
                    {
                        path = unit.editedLocalPath;
                    }

                    if(!FileUtils.pathExists(unit.localPath) && !FileUtils.pathExists(unit.editedLocalPath)) {
                        path = unit.url;
                    }

                    this.topicItem.getImages().add(path);
                }
            }
            else if (data.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value())
            {
                final PublishTopicDraft.Hybrid hybridData = data.hybridData;
                title = hybridData.title;
                detail = RichTextUtils.getPlainText(hybridData.richTextInfoList);
                List<PictureUnit> list = RichTextUtils.getPictureUnits(hybridData.richTextInfoList);
                if (!CollectionUtils.isEmptyCollection(list))
                {
                    for (PictureUnit unit : list)
                    {
                        String path = unit.localPath;
                        if (FileUtils.pathExists(unit.editedLocalPath))
                        {
                            path = unit.editedLocalPath;
                        }

                        if(!FileUtils.pathExists(unit.localPath) && !FileUtils.pathExists(unit.editedLocalPath)) {
                            path = unit.url;
                        }

                        this.topicItem.getImages().add(path);
                    }
                    // The first image becomes the local cover only if it is a file on disk, so a
                    // url fallback leaves the local cover unset.
                    if (FileUtils.pathExists((String) this.topicItem.getImages().get(0)))
                    {
                        this.topicItem.setPostTopicLocalUrl((String) this.topicItem.getImages().get(0));
                    }
                }
            }
            else
            {
                final PublishTopicDraft.Normal normalData = data.normalData;
                title = normalData.title;
                detail = RichTextUtils.getPlainText(normalData.richTextInfoList);
                if (!CollectionUtils.isEmptyCollection(normalData.photos))
                {
                    for (PictureUnit unit : normalData.photos)
                    {
                        String path = unit.localPath;
                        if (FileUtils.pathExists(unit.editedLocalPath))
                        {
                            path = unit.editedLocalPath;
                        }

                        if(!FileUtils.pathExists(unit.localPath) && !FileUtils.pathExists(unit.editedLocalPath)) {
                            path = unit.url;
                        }

                        this.topicItem.getImages().add(path);
                    }
                    if (FileUtils.pathExists((String) this.topicItem.getImages().get(0)))
                    {
                        this.topicItem.setPostTopicLocalUrl((String) this.topicItem.getImages().get(0));
                    }
                }
                if (normalData.videoUnit != null)
                {
                    // The video's local path is stored as voice for the preview;
                    // publishNormalTopic later replaces it with the video JSON.
                    this.topicItem.setVoice(normalData.videoUnit.localPath);
                    // 设置视频封面图
                    PictureUnit videoCover = normalData.videoCoverUnit;
                    if (videoCover != null)
                    {
                        String path = videoCover.localPath;
                        if (FileUtils.pathExists(videoCover.editedLocalPath))
                        {
                            path = normalData.videoCoverUnit.editedLocalPath;
                        }

                        if(!FileUtils.pathExists(normalData.videoCoverUnit.localPath) && !FileUtils.pathExists(normalData.videoCoverUnit.editedLocalPath)) {
                            path = normalData.videoCoverUnit.url;
                        }

                        this.topicItem.getImages().add(path);
                        // The cover is appended after any photos, so images.get(0) is the cover
                        // only when there were no photos.
                        if (FileUtils.pathExists((String) this.topicItem.getImages().get(0)))
                        {
                            this.topicItem.setPostTopicLocalUrl((String) this.topicItem.getImages().get(0));
                        }

                    }
                    else
                    {
                        // Without a cover unit, the video's own path serves as the local cover.
                        this.topicItem.setPostTopicLocalUrl(normalData.videoUnit.localPath);
                    }
                }
            }

            this.topicItem.setTitle(title);
            this.topicItem.setDetail(detail);
        }
    }
}
