package com.welvavan;

import android.app.Activity;
import android.content.Context;

import com.welvavan.data.game.GameCommentItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;

/**
 * Screen openers, image loading and toasts of the discovery, subscription, card game and login
 * screens, under the names those screens use, over ActivityLauncher.
 */
public class AdNavigator {

    // -- toasts

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showNotice(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showSuccess(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static void showError(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    /** The request's own message, or a network failure text when there is none. */
    public static void showErrorToast(Context context, BaseInfo info) {
        ActivityLauncher.showRequestError(context, info);
    }

    public static void showFailMessage(Context context, BaseInfo info) {
        ActivityLauncher.showRequestError(context, info);
    }

    // -- images and sizes

    public static int dipToPx(Context context, int dip) {
        return ActivityLauncher.dipToPx(context, dip);
    }

    public static void loadImage(PaintView view, String url) {
        ActivityLauncher.loadImage(view, url);
    }

    public static void displayImage(PaintView view, String url) {
        ActivityLauncher.loadImage(view, url);
    }

    public static void loadImage(PaintView view, String url, float radius) {
        ActivityLauncher.loadImageWithRadius(view, url, radius);
    }

    public static void displayRoundImage(PaintView view, String url, int radius) {
        ActivityLauncher.loadImageWithRadius(view, url, radius);
    }

    public static void loadRoundImage(PaintView view, String url, float radius) {
        ActivityLauncher.loadRoundedImage(view, url, radius);
    }

    // -- links

    public static void openUrl(Context context, String url) {
        ActivityLauncher.openUrl(context, url);
    }

    public static void openLink(Context context, String url, String title) {
        ActivityLauncher.openBrowserPage(context, url, title);
    }

    public static void openWithBrowser(Context context, String url, String packageName) {
        ActivityLauncher.openUrlInPackage(context, url, packageName);
    }

    /** A download started in a web page is handed to the system browser. */
    public static void openDownload(Context context, String url) {
        ActivityLauncher.openInDefaultBrowser(context, url);
    }

    public static void openPictureViewer(Context context, ArrayList<String> urls, ArrayList<String> thumbnails,
                                         String page, int index, int orientation, boolean adjustSize,
                                         int complaintType, long complaintId) {
        ActivityLauncher.openPhotoViewerFull(context, urls, thumbnails, page, index, adjustSize, complaintType, complaintId);
    }

    // -- screens

    public static void openHomePage(Context context) {
        Navigator.openHomeActivity(context);
    }

    public static void startLogin(Context context) {
        ActivityLauncher.openLogin(context);
    }

    /** The account login page, for users signing in with a floor account instead of Xiaomi. */
    public static void openAd(Activity activity) {
        ActivityLauncher.openLoginPage(activity);
    }

    /** Confirming the discovery dialog leads to login. */
    public static void startConfirmedActivity(Context context) {
        ActivityLauncher.openLogin(context);
    }

    public static void openGame(Context context, long appId) {
        ActivityLauncher.openGameResource(context, appId);
    }

    public static void startAppDetail(Context context, long appId) {
        ActivityLauncher.openGameResource(context, appId);
    }

    public static void startAppDetailWithSource(Context context, long appId, String source) {
        ActivityLauncher.openGameResourceTongji(context, appId, source);
    }

    public static void startGameDetail(Context context, long appId, String page, String href, String category,
                                       String tag, String order, String topic) {
        ActivityLauncher.openGameResourceDownloadStats(context, appId, page, href, category, tag, order, topic);
    }

    public static void startResourceCenter(Context context, int tab) {
        ActivityLauncher.openResourceGame(context, tab);
    }

    public static void startCategory(Context context, long typeId, long categoryId, String title) {
        ActivityLauncher.openCategoryList(context, typeId, categoryId, title);
    }

    public static void openNews(Context context, long newsId) {
        ActivityLauncher.openNewsDetail(context, newsId);
    }

    public static void startNewsDetail(Context context, long newsId) {
        ActivityLauncher.openNewsDetail(context, newsId);
    }

    public static void openTopic(Context context, long postId, boolean isVideo) {
        ActivityLauncher.openTopicDetail(context, postId, isVideo);
    }

    public static void startTopicDetail(Context context, long postId, boolean isVideo) {
        ActivityLauncher.openTopicDetail(context, postId, isVideo);
    }

    public static void startTopicDetail(Context context, long topicId, String title) {
        ActivityLauncher.openResourceTopicDetailDefault(context, topicId, title);
    }

    public static void startPublishComment(Activity activity, long appId, String title, GameCommentItem reply) {
        ActivityLauncher.openGameComment(activity, appId, title, reply);
    }

    public static void openLocalVideo(Activity activity) {
        ActivityLauncher.openVideoChoose(activity);
    }

    public static void openVideoPreview(Activity activity, String path, boolean fromRecorder) {
        ActivityLauncher.openVideoEditFull(activity, path, fromRecorder);
    }

    public static void startActionPage(Context context) {
        ActivityLauncher.openActionList(context);
    }

    public static void startAudit(Context context) {
        ActivityLauncher.openAuditTopic(context);
    }

    public static void startCardGame(Context context) {
        ActivityLauncher.openCardGame(context);
    }

    public static void startGiftExchangeCenter(Context context, int tab) {
        ActivityLauncher.openProfileExchangeCenter(context, tab);
    }

    public static void startSubscribePage(Context context) {
        ActivityLauncher.openResourceSubscribe(context);
    }

    public static void startThemeDressUp(Context context, int tab) {
        ActivityLauncher.openThemeCenter(context, tab);
    }

    public static void startTransfer(Context context) {
        ActivityLauncher.openFlashTransfer(context);
    }
}
