package com.welvavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.action.ActionDetailParameter;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameInfo;
import com.welvavan.data.game.GameItem;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.gametools.ui.game.NetPanActivity;
import com.welvavan.module.chat.ChatListItem;
import com.welvavan.module.chat.ChatNoticeItem;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.module.chat.ChatRoomDetail;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.chat.ChatCreateActivity;
import com.welvavan.ui.chat.ChatDescEditActivity;
import com.welvavan.ui.chat.ChatNoticeEditActivity;
import com.welvavan.ui.chat.ChatPwdActivity;
import com.welvavan.ui.chat.ChatRoomActivity;
import com.welvavan.ui.chat.ChatRoomDetailActivity;
import com.welvavan.ui.chat.ChatUpdateActivity;
import com.welvavan.ui.game.GameDetailActivity;
import com.welvavan.ui.other.FeedbackGameActivity;
import com.welvavan.ui.profile.edit.ProfileItemSearchActivity;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFileSuffix;

import java.util.ArrayList;

/**
 * The screen openers and toasts of the game, chat, profile and topic screens, under the names
 * those screens use. Most lead to ActivityLauncher or Navigator; the chat, game detail and
 * net-disk screens are started here with the extras they read.
 */
public class UIHelper {

    /** Request codes the chat screens match in onActivityResult. */
    public static final int REQUEST_CHAT_DESC = 256;
    public static final int REQUEST_CHAT_NOTICE = 258;
    public static final int REQUEST_CHAT_PWD = 260;
    public static final int REQUEST_CHAT_UPDATE = 262;

    // -- toasts

    public static void ToastMessage(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void ToastErrorMessage(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void ToastGoodMessage(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showToastInfo(Context context, String msg) {
        Navigator.showToastInfo(context, msg);
    }

    public static void showToastMessage(Context context, String msg) {
        Navigator.showToastMessage(context, msg);
    }

    public static void showToastLong(Context context, String msg) {
        Navigator.showToastLong(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showTip(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    // -- images and sizes

    public static int dipToPx(Context context, int dip) {
        return ActivityLauncher.dipToPx(context, dip);
    }

    public static void displayImage(PaintView view, String url) {
        ActivityLauncher.loadImage(view, url);
    }

    public static void loadImage(PaintView view, String url, Config.NetFormat format) {
        ActivityLauncher.loadImageWithFormat(view, url, format);
    }

    public static void loadAvatar(PaintView view, String url) {
        Navigator.loadAvatar(view, url, 0f);
    }

    public static void loadAvatar(PaintView view, String url, int radius) {
        Navigator.loadAvatar(view, url, radius);
    }

    // -- apps

    public static boolean isGameToolsBuild() {
        return Navigator.isGameToolsBuild();
    }

    public static void OpenSetupApk(String path) {
        ActivityLauncher.installApk(path);
    }

    public static void RunNewAppProc(String packageName, UtilsEnumBiz biz) {
        ActivityLauncher.launchInstalledApp(packageName, biz);
    }

    public static void startPlayVideoActivity(Context context, String path, UtilsFileSuffix.FileSuffix suffix) {
        ActivityLauncher.playVideo(context, path, suffix);
    }

    /** The download manager's options are in the settings screen. */
    public static void OpenDmSetting(Activity activity) {
        ActivityLauncher.openSettings(activity);
    }

    // -- login and account

    public static void startLogin(Context context) {
        ActivityLauncher.openLogin(context);
    }

    public static void startNormalLogin(Context context) {
        ActivityLauncher.openLoginPage(context);
    }

    public static void requireLogin(Context context) {
        Navigator.requireLogin(context);
    }

    public static void startSetupPassword(Context context) {
        ActivityLauncher.openSetupPassword(context);
    }

    /** Leaving the password step goes on to the home screen. */
    public static void skipSetupPassword(Context context) {
        ActivityLauncher.openHomeClearTop(context);
    }

    public static void startMainActivity(Context context) {
        Navigator.openHomeActivity(context);
    }

    // -- browsers and links

    public static void openUrl(Context context, String url) {
        ActivityLauncher.openUrl(context, url);
    }

    public static void openSimpleBrowser(Context context, String url) {
        Navigator.openSimpleBrowser(context, url);
    }

    public static void startWebView(Context context, String url, String title) {
        ActivityLauncher.openBrowserPage(context, url, title);
    }

    /** An album carries its link as text, opened like any link. */
    public static void startAlbum(Context context, String link) {
        ActivityLauncher.openUrl(context, link);
    }

    /** Opens the net-disk screen that walks through downloading the game from the named disk. */
    public static void startNetPanActivity(Activity activity, GameInfo gameInfo, String panName, boolean retry, String page) {
        Intent intent = new Intent(activity, NetPanActivity.class);
        intent.putExtra("gameInfo", gameInfo);
        intent.putExtra("panName", panName);
        intent.putExtra("retry", retry);
        intent.putExtra("page", page);
        activity.startActivity(intent);
    }

    // -- games and resources

    public static void startCrackDetail(Context context, long appId) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("id", appId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCrackDetail(Context context, GameItem item) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("id", item.getAppID());
        intent.putExtra("title", item.getAppTitle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opened from a push: the screen is told it came from a notification, and newTask starts it
     * from a context outside any activity.
     */
    public static void startCrackDetail(Context context, long appId, boolean fromNotification, boolean newTask) {
        Intent intent = new Intent(context, GameDetailActivity.class);
        intent.putExtra("id", appId);
        intent.putExtra("FROM_NOTIFICATION", fromNotification);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCrackDetailForQuerier(Context context, long appId) {
        startCrackDetail(context, appId);
    }

    public static void startCrackTopicDetail(Context context, long topicId, String title) {
        ActivityLauncher.openCrackTopicDetail(context, topicId, title);
    }

    public static void startFeedbackGame(Context context, String appId, String name) {
        Intent intent = new Intent(context, FeedbackGameActivity.class);
        intent.putExtra("id", appId);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    public static void startResourceDetail(Context context, long appId) {
        ActivityLauncher.openGameResource(context, appId);
    }

    public static void startResourceDetail(Context context, ResourceActivityParameter parameter) {
        Navigator.openResourceActivity(context, parameter);
    }

    public static void startResourceActivity(Context context, ResourceActivityParameter parameter) {
        Navigator.openResourceActivity(context, parameter);
    }

    public static void startPackageDetail(Context context, long appId, boolean fromNotification) {
        ActivityLauncher.openGameResourceFromNotification(context, appId, fromNotification);
    }

    public static void startResourceCateList(Context context, long typeId, long categoryId, String title) {
        ActivityLauncher.openCategoryList(context, typeId, categoryId, title);
    }

    public static void startResourceSearch(Context context) {
        ActivityLauncher.openResourceSearch(context);
    }

    /** The search icon at the right of the tool page's title bar. */
    public static void openHeaderRightPage(Context context) {
        ActivityLauncher.openResourceSearch(context);
    }

    public static void startSearch(Context context) {
        Navigator.openBtSearch(context);
    }

    public static void startDownloadCenter(Context context, int tab, boolean fromFloatWindow) {
        ActivityLauncher.openDownloadCenter(context, tab, fromFloatWindow);
    }

    public static void startGameTopicList(Context context, long appId) {
        ActivityLauncher.openGameTopicList(context, appId);
    }

    public static void startLabelGameList(Context context, int labelId, String title) {
        Navigator.openResourceLabel(context, labelId, title);
    }

    public static void startTopicList(Context context, int type, String title) {
        Navigator.openResourceTopic(context, type, title);
    }

    public static void startResourceTopicDetail(Context context, int topicId, String title, TopicType type, String page) {
        Navigator.openResourceTopicDetail(context, topicId, title, type, page);
    }

    public static void startTencentZone(Context context) {
        Navigator.openTenCentZone(context);
    }

    public static void startDigestList(Context context, String title) {
        Navigator.openNewsDigest(context, title);
    }

    public static void startNewsDetail(Context context, NewsDetailParameter parameter) {
        Navigator.openNewsDetail(context, parameter);
    }

    public static void startGiftRecommendGames(Context context, long recommendId) {
        Navigator.openMoveGameGiftLabelList(context, recommendId);
    }

    public static void startCommentDetail(Context context, CommentDetailActivityParameter parameter) {
        Navigator.openGameCommentDetail(context, parameter);
    }

    public static void startActionDetail(Context context, ActionDetailParameter parameter) {
        Navigator.openActionDetailWithParam(context, parameter);
    }

    public static void openResourceHelpFeedback(Context context, long appId, String logo, String title,
                                                String version, String system) {
        Navigator.openResourceHelpFeedback(context, appId, logo, title, version, system);
    }

    // -- topics

    public static void startTopicDetail(Context context, long postId, boolean isVideo) {
        ActivityLauncher.openTopicDetail(context, postId, isVideo);
    }

    public static void startTopicDetail(Context context, long postId, boolean fromNotification, boolean isVideo) {
        ActivityLauncher.openTopicDetailFromNotification(context, postId, fromNotification, isVideo);
    }

    public static void startTopicDetail(Context context, int topicId, String title, TopicType type, String page) {
        Navigator.openResourceTopicDetail(context, topicId, title, type, page);
    }

    public static void startDraftEdit(Activity activity, int draftId) {
        Navigator.openCompileDraftTopic(activity, draftId);
    }

    public static void startPublishWish(Context context, long categoryId, long tagId) {
        ActivityLauncher.openMakeWish(context);
    }

    public static void startMessageHistory(Context context, MsgCounts counts, boolean newTask) {
        ActivityLauncher.openMessageHistoryNewTask(context, counts, newTask);
    }

    // -- profile

    public static void startProfile(Context context, long userId) {
        ActivityLauncher.openProfileDetailDefault(context, userId);
    }

    public static void startUserProfile(Context context, long userId) {
        ActivityLauncher.openProfileDetailDefault(context, userId);
    }

    public static void startUserProfile(Context context, long userId, UserBaseInfo user) {
        ActivityLauncher.openProfileDetailDefault(context, userId);
    }

    public static void openProfileDetail(Context context, long userId) {
        Navigator.openProfileDetail(context, userId);
    }

    public static void openProfileDetailCleared(Context context) {
        Navigator.openProfileDetailCleared(context);
    }

    public static void openBeenPlaceSearch(Context context) {
        ActivityLauncher.openBeenPlaceSearch(context);
    }

    public static void startProfileItemSearch(Activity activity, String hint, int requestCode) {
        Intent intent = new Intent(activity, ProfileItemSearchActivity.class);
        intent.putExtra(ProfileItemSearchActivity.HINT, hint);
        activity.startActivityForResult(intent, requestCode);
    }

    // -- pictures

    public static void openPictureChooserPick(Activity activity, int requestCode, boolean crop) {
        Navigator.openPictureChooserPick(activity, requestCode, crop);
    }

    public static void startPictureEdit(Activity activity, int requestCode, Uri uri, String path) {
        ActivityLauncher.openPictureEdit(activity, requestCode, uri, path);
    }

    public static void startPicturePreview(Activity activity, int requestCode, int maxCount,
                                           ArrayList<PictureUnit> pictures, int position,
                                           boolean bottomPreview, boolean allowEdit) {
        ActivityLauncher.openPicturePreview(activity, requestCode, position, maxCount, pictures, bottomPreview, allowEdit);
    }

    public static void startCropPicture(Activity activity, int requestCode, boolean freeStyle, Uri from, Uri to,
                                        int aspectX, int aspectY) {
        ActivityLauncher.openCropFull(activity, requestCode, freeStyle, from, to, aspectX, aspectY);
    }

    public static void startUCrop(Activity activity, int requestCode, Uri from, Uri to, float aspectX, float aspectY) {
        Navigator.startUCrop(activity, requestCode, from, to, aspectX, aspectY);
    }

    // -- chat

    public static void startChatRoom(Activity activity, ChatListItem item, long roomId) {
        Intent intent = new Intent(activity, ChatRoomActivity.class);
        intent.putExtra(ChatRoomActivity.CHAT_ROOM_ITEM, item);
        intent.putExtra(ChatRoomActivity.CHAT_ROOM_ID, roomId);
        activity.startActivity(intent);
    }

    public static void startChatRoomDetail(Activity activity, long roomId, ChatPerson self) {
        Intent intent = new Intent(activity, ChatRoomDetailActivity.class);
        intent.putExtra(ChatRoomDetailActivity.CHAT_ROOM_ID, roomId);
        intent.putExtra(ChatRoomDetailActivity.CHAT_SELF, self);
        activity.startActivity(intent);
    }

    /** updateId -1 with create true opens an empty form for a new room. */
    public static void startChatCreate(Activity activity, long updateId, boolean create) {
        Intent intent = new Intent(activity, ChatCreateActivity.class);
        intent.putExtra(ChatCreateActivity.UPDATE_ID, updateId);
        intent.putExtra(ChatCreateActivity.CREATE, create);
        activity.startActivity(intent);
    }

    public static void startChatUpdate(Activity activity, ChatRoomDetail detail) {
        Intent intent = new Intent(activity, ChatUpdateActivity.class);
        intent.putExtra(ChatUpdateActivity.UPDATE_CHAT_INFO, detail);
        activity.startActivityForResult(intent, REQUEST_CHAT_UPDATE);
    }

    public static void startChatDescEdit(Activity activity) {
        startChatDescEdit(activity, null);
    }

    public static void startChatDescEdit(Activity activity, String desc) {
        Intent intent = new Intent(activity, ChatDescEditActivity.class);
        intent.putExtra(ChatDescEditActivity.DESC, desc);
        activity.startActivityForResult(intent, REQUEST_CHAT_DESC);
    }

    public static void startChatNoticeEdit(Activity activity) {
        startChatNoticeEdit(activity, null);
    }

    public static void startChatNoticeEdit(Activity activity, ChatNoticeItem notice) {
        Intent intent = new Intent(activity, ChatNoticeEditActivity.class);
        intent.putExtra(ChatNoticeEditActivity.NOTICE_ITEM, notice);
        activity.startActivityForResult(intent, REQUEST_CHAT_NOTICE);
    }

    public static void startChatPwdEdit(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ChatPwdActivity.class), REQUEST_CHAT_PWD);
    }
}
