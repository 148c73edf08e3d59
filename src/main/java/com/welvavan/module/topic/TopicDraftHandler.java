/*
 * Saves a topic draft of one of three kinds (app, hybrid rich text, or normal text with photos or
 * a video) by first uploading its pictures one at a time and then sending a create or update
 * request through TopicRequests. A public save method builds a fresh handler holding a
 * DraftParams. prepareAndUpload collects the pictures, and uploadPictures hands each index to a
 * PictureUploadTask whose callback calls uploadPictures again with the next index. When the index
 * reaches the list size, afterPicturesUploaded picks the request by topic type and the publishNow
 * flag. Failures go through onSaveFailed, and progress is broadcast as a StatusCodes event.
 */
package com.welvavan.module.topic;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.StoragePaths;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.PublishTopicDraft;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.data.topic.TopicDraft;
import com.welvavan.data.topic.TopicDraftCallbackItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.service.GaodeLocationHolder;
import com.welvavan.utils.BitmapLoader;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿处理逻辑
 */
public class TopicDraftHandler {

    private static final String TAG = "SaveTopicDraftHandler";
    public static final String DRAFT_SAVE_FAILED_MSG = "草稿保存失败，请为视频添加封面";

    /**
     * State of the save this instance runs; null on the shared instance and after onSaveFailed,
     * which makes later failure reports on this handler do nothing.
     */
    private DraftParams draft;

    /**
     * Re-broadcasts two StatusCodes results as a draft-changed event with false, whatever the
     * result. The shared instance registers it in its constructor and never removes it.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 12856)
        public void onPostSave(int what, boolean result, String msg, TopicDraftCallbackItem extra) {
            notifyDraftChanged(false);
        }

        @EventNotifyCenter.MessageHandler(message = 12865)
        public void onRecDetailResult(boolean result, SimpleBaseInfo info) {
            notifyDraftChanged(false);
        }
    };

    /**
     * Returns the instance held by DraftHolder; it serves only as an entry point, since every save
     * method goes through startSave and runs on a new handler.
     */
    public static synchronized TopicDraftHandler getInstance() {
        return DraftHolder.INSTANCE;
    }

    private TopicDraftHandler() {
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    /**
     * The handler of one save: its upload chain reads only this save's state. It registers no
     * callbackHandler.
     */
    private TopicDraftHandler(DraftParams draft) {
        this.draft = draft;
    }

    /**
     * Sends an update for a hybrid draft: the body is always the tag markup from
     * buildHybridContent, and publishing only switches the type from 0 to 4. Unlike
     * publishHybridDraft it sends no location and uses the update request.
     */
    private void updateHybridDraft() {
        PublishTopicDraft.Hybrid data = draft.draft.hybridData;
        int draftType = 0;
        if (draft.publishing) {
            draftType = 4;
        }
        TopicDraft saveDraft = TopicDraft.Builder.newBuilder()
                .setCatId(draft.draft.catId)
                .setTagId(draft.draft.tagId)
                .setType(draftType)
                .setTitle(data.title)
                .setPatcha(draft.sourceDraftId)
                .addUserBaseInfos(data.remindUsers)
                .setRecommendTopics(toRecommendTopicJson(RichTextUtils.getRecommendTopicLocations(data.richTextInfoList)))
                .setRemindTopics(toRemindTopicJson(RichTextUtils.getRemindOthersLocations(data.richTextInfoList)))
                .setDetail(buildHybridContent(data.richTextInfoList))
                .build();
        TopicRequests.getInstance().requestSaveOtherPostDraftUpdate(saveDraft, draft.draft.draftId, draft.extra);
    }

    /**
     * Sends an update for a normal draft; publishing switches both the body, from plain text lines
     * to tag markup, and the type from 1 to 3. The video JSON is null unless the video already has
     * a cover fid, so the cover must be set before this runs.
     */
    private void updateNormalDraft() {
        PublishTopicDraft.Normal data = draft.draft.normalData;
        String videoJson = toVideoJson(data.videoUnit);
        int draftType = 1;
        String detail = buildNormalContent(data.richTextInfoList);
        if (draft.publishing) {
            detail = buildHybridContent(data.richTextInfoList);
            draftType = 3;
        }
        TopicDraft saveDraft = TopicDraft.Builder.newBuilder()
                .setCatId(draft.draft.catId)
                .setTagId(draft.draft.tagId)
                .setType(draftType)
                .setTitle(data.title)
                .setPatcha(draft.sourceDraftId)
                .addImages(collectPictureFids(data.photos))
                .setVoice(videoJson)
                .addUserBaseInfos(data.remindUsers)
                .setRecommendTopics(toRecommendTopicJson(RichTextUtils.getRecommendTopicLocations(data.richTextInfoList)))
                .setRemindTopics(toRemindTopicJson(RichTextUtils.getRemindOthersLocations(data.richTextInfoList)))
                .setDetail(detail)
                .build();
        TopicRequests.getInstance().requestSaveOtherPostDraftUpdate(saveDraft, draft.draft.draftId, draft.extra);
    }

    /**
     * Continues the upload chain at position. Each step runs on a new thread and the next step is
     * only scheduled from that upload's callback or from a skip, so pictures go one after another.
     * Example: with three pictures, tasks run for 0, 1 and 2, then the call with 3 equals the size
     * and ends the chain; an empty list ends it at once with position 0.
     */
    final void uploadPictures(List<PictureUnit> pictures, int position) {
        if (CollectionUtils.sizeOf(pictures) == position) {
            //图片上传结束
            afterPicturesUploaded(pictures);
            return;
        }

        // The task keeps this handler, so its callbacks report to this save's own state.
        Runnable runnable = new PictureUploadTask(this, pictures, position);
        AsyncTaskCenter.getInstance().executeOnNewThread(runnable);
    }

    /**
     * Picks the final request from the topic type and publishNow: true sends an update, false a
     * create or save. Any topic type other than app or hybrid is treated as a normal draft.
     */
    private void afterPicturesUploaded(List<PictureUnit> pictures) {
        if (draft.draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()) {
            if (draft.publishNow) {
                updateAppDraft(pictures);
            } else {
                publishAppDraft(pictures);
            }
        } else if (draft.draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()) {
            if (draft.publishNow) {
                updateHybridDraft();
            } else {
                publishHybridDraft();
            }
        } else {
            // For a normal draft with a video the list holds at most the cover unit, as
            // prepareAndUpload built it, so an empty list means there is no cover yet.
            if (draft.draft.normalData.videoUnit != null) {
                //单视频帖子，没有已上传的封面时需额外上传封面
                if (CollectionUtils.isEmptyCollection(pictures)) {
                    uploadVideoCover();

                } else {
                    //使用已上传的封面
                    draft.draft.normalData.videoUnit.imgurl = pictures.get(0).url;
                    draft.draft.normalData.videoUnit.imgfid = pictures.get(0).fid;
                    draft.draft.normalData.videoUnit.imgCoverFid = pictures.get(0).fid;

                    if (draft.publishNow) {
                        updateNormalDraft();
                    } else {
                        publishNormalDraft();
                    }
                }

            } else {
                if (draft.publishNow) {
                    updateNormalDraft();
                } else {
                    publishNormalDraft();
                }
            }
        }
    }

    /**
     * Builds a thumbnail from the video's local file on a new thread, compresses it to a temporary
     * file and uploads it; success stores the url and fid, then sends the same request
     * afterPicturesUploaded would have sent.
     */
    private void uploadVideoCover() {
        AsyncTaskCenter.getInstance().executeOnNewThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapLoader.createVideoThumbnail(draft.draft.normalData.videoUnit.localPath);
                // Without a thumbnail there is no cover fid, and toVideoJson would return null, so
                // the save stops here.
                if (bitmap == null) {
                    onSaveFailed("草稿保存失败，请为视频添加封面");
                    return;
                }
                String path = BitmapUtils.compressBitmapToFile(bitmap, StoragePaths.createTempFilePath(), 500000L);
                UploadImageRequest request = new UploadImageRequest(8);
                request.setFilePath(path);

                request.setCallback(new RequestListener() {
                    @Override
                    public void onStart2(ResponseData rawData) {
                    }

                    @Override
                    public void onError2(ResponseData rawData) {
                        // An error ends the save; the upload is not retried.
                        onSaveFailed("视频封面上传失败，请重试");
                    }

                    @Override
                    public void onComplete2(ResponseData rawData) {
                        HTUploadInfo info = (HTUploadInfo) rawData.getPayload();
                        draft.draft.normalData.videoUnit.imgurl = info.getUrl();
                        draft.draft.normalData.videoUnit.imgfid = info.getFid();
                        //已上传封面，更新状态
                        notifyDraftChanged(true);

                        if (draft.publishNow) {
                            updateNormalDraft();
                        } else {
                            publishNormalDraft();
                        }
                    }
                });
                request.execute();
            }
        });
    }

    private void clearDraft() {
        this.draft = null;
    }

    /**
     * Flattens rich text into tag markup in list order: text, image and game items each become one
     * tagged element, and any other item type is dropped. Example: text hi, an image with fid f1
     * at 640x480 and a game with appID 7 give
     * <text>hi</text><image>f1,640,480</image><hlx_game>7</hlx_game>; an empty list gives an empty
     * string.
     */
    public static String buildHybridContent(@NonNull List<RichTextInfo> richTextInfoList) {
        Preconditions.checkNotNull(richTextInfoList);

        StringBuilder builder = new StringBuilder();
        for (RichTextInfo temp : richTextInfoList) {
            if (temp.isTextType()) {
                builder.append("<text>");
                builder.append(temp.wordageInfo.content);
                builder.append("</text>");
            } else if (temp.isImageType()) {
                builder.append("<image>");
                builder.append(String.format("%s,%d,%d", temp.pictureInfo.fid, temp.pictureInfo.width, temp
                        .pictureInfo.height));
                builder.append("</image>");
            } else if (temp.isGameType()) {
                builder.append("<hlx_game>");
                builder.append(temp.recommendGameInfo.appID);
                builder.append("</hlx_game>");
            }
        }
        return builder.toString();
    }

    /**
     * Keeps only text items, each followed by a newline, so texts a and b with an image between
     * them give a\nb\n; images and games are left out of the normal body.
     */
    public static String buildNormalContent(@NonNull List<RichTextInfo> richTextInfoList) {
        Preconditions.checkNotNull(richTextInfoList);

        StringBuilder builder = new StringBuilder();
        for (RichTextInfo temp : richTextInfoList) {
            if (temp.isTextType()) {
                builder.append(temp.wordageInfo.content);
                builder.append("\n");
            }
        }
        return builder.toString();
    }

    /**
     * Builds the video JSON only once the video has a cover fid and a local path, returning null
     * otherwise or when serialization throws. imgCoverFid is copied only when set, so a null cover
     * fid leaves VideoInfo's own value in place.
     */
    @Nullable
    private String toVideoJson(@Nullable VideoUnit video) {
        if (video == null || video.imgfid == null || video.localPath == null) {
            return null;
        }

        VideoInfo info = new VideoInfo(video.imgfid, video.localPath, video.length);
        info.height = video.height;
        info.width = video.width;
        info.videoSize = video.size;
        String cover = video.imgCoverFid;
        if (cover != null) {
            info.imgCoverFid = cover;
        }

        String jsonString = "";
        try {
            jsonString = Json.toJson(info);
        } catch (Exception e) {
            Logger.error(TAG, "convertVideo method toJsonString " + e);
            return null;
        }

        return jsonString;
    }

    @NonNull
    private List<String> collectPictureFids(List<PictureUnit> photos) {
        List<String> result = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(photos)) {
            for (PictureUnit unit : photos) {
                result.add(unit.fid);
            }
        }
        return result;
    }

    @NonNull
    private String toRecommendTopicJson(List<RichTextInfo.RecommendTopicLocation> recommendTopicInfoList) {
        if (CollectionUtils.isNotEmptyCollection(recommendTopicInfoList)) {
            List recommendTopicInfo = new ArrayList<>();
            for (RichTextInfo.RecommendTopicLocation index : recommendTopicInfoList) {
                recommendTopicInfo.add(index.recommendTopic);
            }
            try {
                return Json.toJson(recommendTopicInfo);
            } catch (Exception ignore) {
            }
        }
        return "";
    }

    @NonNull
    private String toRemindTopicJson(List<RichTextInfo.RecommendOthersLocation> recommendTopicInfoList) {
        if (CollectionUtils.isNotEmptyCollection(recommendTopicInfoList)) {
            List recommendTopicInfo = new ArrayList<>();
            for (RichTextInfo.RecommendOthersLocation index : recommendTopicInfoList) {
                recommendTopicInfo.add(index.remindTopic);
            }
            try {
                return Json.toJson(recommendTopicInfo);
            } catch (Exception ignore) {
            }
        }
        return "";
    }

    /**
     * Reports a failed save once: shows msg as a short toast, broadcasts the change with false and
     * clears the draft. The null check makes calls on the shared instance, or after the first
     * failure, do nothing.
     */
    final void onSaveFailed(String msg) {
        if (draft == null) {
            return;
        }
        ToastUtil.showShortWithContext(AppContext.getInstance().getAppContext(), msg);
        notifyDraftChanged(false);
        clearDraft();
    }

    /**
     * Posts StatusCodes event 9716 with uiThread as its argument; the flag is only forwarded and
     * does not change how the event is posted here.
     */
    final void notifyDraftChanged(boolean uiThread) {
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 9716, uiThread);
    }

    /**
     * Builds a fresh list of the pictures to upload for the draft's kind, then starts the chain at
     * index 0. Because the list is new, the later remove(0) on it leaves the draft's own photo
     * lists untouched.
     */
    @MainThread
    private void prepareAndUpload(@NonNull PublishTopicDraft draft) {
        List<PictureUnit> pictures = new ArrayList<>();
        if (draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.APP_EDIT.Value()) {
            PublishTopicDraft.App app = draft.appData;
            // The logo must come first: publishAppDraft and updateAppDraft take element 0 as the
            // logo and send the rest as the picture list.
            pictures.add(app.appLogo);
            pictures.addAll(app.photos);

        } else if (draft.topicType == UtilsMenu.MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT.Value()) {
            List<PictureUnit> pics = RichTextUtils.getPictureUnits(draft.hybridData.richTextInfoList);
            if (!CollectionUtils.isEmptyCollection(pics)) {
                pictures.addAll(pics);
            }
        } else {
            PublishTopicDraft.Normal data = draft.normalData;

            // With a video only its cover is uploaded, and only when a cover unit exists; without
            // one the list stays empty and afterPicturesUploaded makes a cover from the video
            // file.
            if (data.videoUnit != null) {
                PictureUnit pictureUnit = data.videoCoverUnit;
                if (pictureUnit != null) {
                    pictures.add(pictureUnit);
                }
            } else {
                if (CollectionUtils.isNotEmptyCollection(data.photos)) {
                    pictures.addAll(data.photos);
                }
            }
        }
        //upload pictures
        notifyDraftChanged(true);
        // Listeners hear of the save before the first upload begins.
        uploadPictures(pictures, 0);
    }

    private void startSave(@NonNull PublishTopicDraft topicDraft,
            String sourceDraftId,
            boolean publishing,
            boolean publishNow,
            String extra) {
        Preconditions.checkNotNull(topicDraft);

        // Each save runs on a handler of its own, so a second save started before the first
        // finishes leaves the state the first one is still using alone.
        new TopicDraftHandler(new DraftParams(topicDraft, sourceDraftId, publishing, publishNow, extra))
                .prepareAndUpload(topicDraft);
    }

    /**
     * Creates an app post with the current location; the logo is removed from the list first, so
     * the remaining fids are sent in upload order as the post's pictures.
     */
    private void publishAppDraft(List<PictureUnit> pictures) {
        double longtitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();
        PublishTopicDraft.App appData = draft.draft.appData;
        String recommendTopicJson = toRecommendTopicJson(appData.recommendTopicLocations);
        PictureUnit logo = pictures.remove(0);
        List<String> pics = new ArrayList<>();

        for (PictureUnit unit : pictures) {
            pics.add(unit.fid);
            Logger.debug(TAG, "fid(%s)", unit.fid);
        }
        TopicRequests.getInstance()
                .requestAppPostDraftCreate(draft.draft.draftId,
                        appData.appName,
                        appData.appVersion,
                        appData.appSize,
                        appData.appSystem,
                        appData.appLink,
                        logo.fid,
                        pics,
                        appData.appIntroduce,
                        appData.appLanguage,
                        appData.appOrientation,
                        draft.draft.catId,
                        draft.draft.tagId,
                        0,
                        longtitude,
                        latitude,
                        recommendTopicJson,
                        draft.extra);
    }

    /**
     * Saves a hybrid draft like updateHybridDraft, but adds the current longitude and latitude and
     * uses requestSaveDraft.
     */
    private void publishHybridDraft() {
        double longitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();
        PublishTopicDraft.Hybrid data = draft.draft.hybridData;
        int draftType = 0;
        if (draft.publishing) {
            draftType = 4;
        }

        TopicDraft saveDraft = TopicDraft.Builder.newBuilder()
                .setCatId(draft.draft.catId)
                .setTagId(draft.draft.tagId)
                .setType(draftType)
                .setTitle(data.title)
                .setPatcha(draft.sourceDraftId)
                .setLng(longitude)
                .setLat(latitude)
                .addUserBaseInfos(data.remindUsers)
                .setRecommendTopics(toRecommendTopicJson(RichTextUtils.getRecommendTopicLocations(data.richTextInfoList)))
                .setRemindTopics(toRemindTopicJson(RichTextUtils.getRemindOthersLocations(data.richTextInfoList)))
                .setDetail(buildHybridContent(data.richTextInfoList))
                .build();
        TopicRequests.getInstance().requestSaveDraft(saveDraft, draft.draft.draftId, draft.extra);
    }

    /**
     * Normal counterpart of publishHybridDraft: the same fields as updateNormalDraft plus the
     * location, sent with requestSaveDraft.
     */
    private void publishNormalDraft() {
        double longitude = GaodeLocationHolder.getInstance().getLongitude();
        double latitude = GaodeLocationHolder.getInstance().getLatitude();
        PublishTopicDraft.Normal data = draft.draft.normalData;
        String videoJson = toVideoJson(data.videoUnit);
        int draftType = 1;
        String detail = buildNormalContent(data.richTextInfoList);
        if (draft.publishing) {
            detail = buildHybridContent(data.richTextInfoList);
            draftType = 3;
        }

        TopicDraft saveDraft = TopicDraft.Builder.newBuilder()
                .setCatId(draft.draft.catId)
                .setTagId(draft.draft.tagId)
                .setType(draftType)
                .setTitle(data.title)
                .setPatcha(draft.sourceDraftId)
                .setLng(longitude)
                .setLat(latitude)
                .addImages(collectPictureFids(data.photos))
                .setVoice(videoJson)
                .addUserBaseInfos(data.remindUsers)
                .setRecommendTopics(toRecommendTopicJson(RichTextUtils.getRecommendTopicLocations(data.richTextInfoList)))
                .setRemindTopics(toRemindTopicJson(RichTextUtils.getRemindOthersLocations(data.richTextInfoList)))
                .setDetail(detail)
                .build();
        TopicRequests.getInstance().requestSaveDraft(saveDraft, draft.draft.draftId, draft.extra);
    }

    /**
     * Updates an app post with the same logo split as publishAppDraft, but without location or
     * extra, and with 1 where the create request passes 0.
     */
    private void updateAppDraft(List<PictureUnit> pictures) {
        PublishTopicDraft.App appData = draft.draft.appData;
        String recommendTopicJson = toRecommendTopicJson(appData.recommendTopicLocations);
        PictureUnit logo = pictures.remove(0);
        List<String> pics = new ArrayList<>();

        for (PictureUnit unit : pictures) {
            pics.add(unit.fid);
            Logger.debug(TAG, "fid(%s)", unit.fid);
        }
        TopicRequests.getInstance()
                .requestAppPostDraftUpdate(draft.draft.draftId,
                        draft.draft.catId,
                        appData.appName,
                        appData.appVersion,
                        appData.appSize,
                        appData.appSystem,
                        appData.appLink,
                        logo.fid,
                        appData.appOrientation,
                        pics,
                        appData.appIntroduce,
                        appData.appLanguage,
                        draft.draft.tagId,
                        1,
                        recommendTopicJson);
    }

    /**
     * publishNow true routes to the update requests in afterPicturesUploaded; with no source id,
     * setPatcha receives null.
     */
    public void saveDraftAsNew(@NonNull PublishTopicDraft draft,
            boolean publishing,
            String bundle) { //不带src
        startSave(draft, null, publishing, true, bundle);
    }

    /**
     * Passes the same arguments to startSave as saveDraftAsNew.
     */
    public void saveDraftAsNewCopy(@NonNull PublishTopicDraft draft,
            boolean publishing,
            String bundle) { //不带src
        startSave(draft, null, publishing, true, bundle);
    }

    /**
     * Takes the create path without publishing, so a normal draft keeps the plain-text body and
     * type 1.
     */
    public void saveNewDraft(@NonNull PublishTopicDraft draft, String bundle) { //不带src
        startSave(draft, null, false, false, bundle);
    }

    /**
     * Takes the create path with sourceDraftId passed to setPatcha; publishing picks the markup
     * body and type 4 or 3.
     */
    public void updateDraft(@NonNull PublishTopicDraft draft,
            String sourceDraftId,
            boolean publishing,
            String bundle) {
        startSave(draft, sourceDraftId, publishing, false, bundle);
    }

    /**
     * Passes the same arguments to startSave as updateDraft.
     */
    public void updateDraftCopy(@NonNull PublishTopicDraft draft,
            String sourceDraftId,
            boolean publishing,
            String bundle) {
        startSave(draft, sourceDraftId, publishing, false, bundle);
    }

    /**
     * Takes the update path with publishing off.
     */
    public void saveDraftWithCover(@NonNull PublishTopicDraft draft, String bundle) { //不带src
        startSave(draft, null, false, true, bundle);
    }

    /**
     * The JVM creates INSTANCE on first use of DraftHolder, which happens in getInstance.
     */
    private static class DraftHolder {
        private static final TopicDraftHandler INSTANCE = new TopicDraftHandler();
    }

    /**
     * Per-save settings: sourceDraftId goes to setPatcha, publishing picks the draft type and body
     * format, publishNow picks update versus create requests, and extra is passed to every
     * TopicRequests call except requestAppPostDraftUpdate.
     */
    private static class DraftParams {
        PublishTopicDraft draft;
        String sourceDraftId;
        boolean publishing;
        String extra;
        boolean publishNow;

        public DraftParams(PublishTopicDraft draft,
                String sourceDraftId,
                boolean publishing,
                boolean publishNow,
                String extra) {
            this.draft = draft;
            this.sourceDraftId = sourceDraftId;
            this.publishing = publishing;
            this.extra = extra;
            this.publishNow = publishNow;
        }
    }
}
