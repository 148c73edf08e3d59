package com.welvavan;

import android.app.Activity;
import android.content.Context;

import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.GameDownloadUrl;

import java.util.List;

/**
 * Screen openers and toasts of the category, profile header, resource detail and me screens,
 * under the names those screens use, over ActivityLauncher.
 */
public class IntentRouter {

    public static boolean isToolApp() {
        return ActivityLauncher.isGameToolsApp();
    }

    // -- toasts

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showWarningToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showSuccessToast(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void loadImage(NetworkImageView view, String url) {
        view.loadImage(url, HttpMgr.getInstance().getImageLoader());
    }

    // -- screens

    public static void openUrl(Context context, String url) {
        ActivityLauncher.openUrl(context, url);
    }

    public static void startOnlineUrlList(Context context, List<GameDownloadUrl> urls) {
        ActivityLauncher.openWapFakeUrls(context, urls);
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        ActivityLauncher.openActivityClass(context, activityClass);
    }

    public static void launchActivity(Context context, Class<?> activityClass) {
        ActivityLauncher.openActivityClass(context, activityClass);
    }

    public static void startLogin(Context context) {
        ActivityLauncher.openLogin(context);
    }

    public static void startLoginActivity(Context context) {
        ActivityLauncher.openLoginPage(context);
    }

    public static void openLoginVerify(Activity activity, long uid, String nick, int requestCode, int resultCode) {
        ActivityLauncher.openRegisterByMi(activity, uid, nick, requestCode, resultCode);
    }

    public static void openSettings(Context context) {
        ActivityLauncher.openSettings(context);
    }

    /** The tip on the me page tells about message settings, so it leads there. */
    public static void openTipPage(Context context) {
        ActivityLauncher.openMsgSettings(context);
    }

    public static void openMsgCenter(Context context, MsgCounts counts) {
        ActivityLauncher.openMessageHistory(context, counts);
    }

    public static void openCategoryVote(Context context) {
        ActivityLauncher.openCategoryVote(context);
    }

    public static void startCategory(Context context, TopicCategory category) {
        ActivityLauncher.openTopicListDrawer(context, category.getCategoryID());
    }

    public static void openForum(Context context, long categoryId) {
        ActivityLauncher.openTopicListDrawer(context, categoryId);
    }

    public static void startGameCategory(Context context, long typeId, long categoryId, String title) {
        ActivityLauncher.openCategoryList(context, typeId, categoryId, title);
    }

    public static void startGameDetail(Context context, long appId, String source) {
        ActivityLauncher.openGameResourceTongji(context, appId, source);
    }

    /** Medals are one tab of the exchange center. */
    public static void openMedals(Context context, int tab) {
        ActivityLauncher.openProfileExchangeCenter(context, tab);
    }

    public static void openProfileEdit(Context context, ProfileInfo profileInfo) {
        ActivityLauncher.openProfileEdit(context);
    }

    public static void openNicknameEdit(Activity activity, ProfileInfo profileInfo) {
        ActivityLauncher.openNickEdit(activity, profileInfo == null ? "" : profileInfo.getNick(), 0);
    }

    /** One's own photos open the editable photo wall; another user's open in the photo viewer. */
    public static void openProfilePhotos(Context context, ProfileInfo profileInfo, boolean isOther) {
        if (isOther && profileInfo != null) {
            java.util.ArrayList<String> urls = new java.util.ArrayList<>();
            if (profileInfo.getPhotos() != null) {
                for (com.welvavan.data.profile.PhotoInfo photo : profileInfo.getPhotos()) {
                    urls.add(photo.url);
                }
            }
            Navigator.openPhotoViewer(context, urls, 0, null);
        } else {
            ActivityLauncher.openPhotoWall(context);
        }
    }
}
