package com.welvavan;

import android.app.Activity;
import android.content.Context;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;

import java.util.ArrayList;

/**
 * Screen openers, image loading and toasts of the recommended topic detail screens, under the
 * names those screens use, over ActivityLauncher and Navigator.
 */
public class MessageHelper {

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showToastError(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void showToastSuccess(Context context, String msg) {
        ActivityLauncher.showToastSuccess(context, msg);
    }

    public static int dipToPx(Context context, int dip) {
        return ActivityLauncher.dipToPx(context, dip);
    }

    /** The thumbnail of the given size, without rounded corners. */
    public static void loadThumbnail(PaintView view, String url, int width, int height) {
        Navigator.loadThumbnail(view, url, width, height, 0);
    }

    public static void openPhotoViewer(Context context, ArrayList<String> urls, ArrayList<String> thumbnails,
                                       String page, int index, int orientation, boolean adjustSize) {
        ActivityLauncher.openPhotoViewerFull(context, urls, thumbnails, page, index, adjustSize, 0, 0L);
    }

    /** A title opens the page in the app's browser under it; without one the link is routed as usual. */
    public static void openUrl(Context context, String url, String title) {
        if (title == null) {
            ActivityLauncher.openUrl(context, url);
        } else {
            ActivityLauncher.openBrowserPage(context, url, title);
        }
    }

    public static void openTopicDetail(Context context, long postId, boolean isVideo) {
        ActivityLauncher.openTopicDetail(context, postId, isVideo);
    }

    public static void openUserProfile(Context context, long userId) {
        ActivityLauncher.openProfileDetailDefault(context, userId);
    }

    public static void openMedalPage(Context context, int tab) {
        ActivityLauncher.openProfileExchangeCenter(context, tab);
    }

    public static void openScoreList(Activity activity, long id, boolean isTopic) {
        ActivityLauncher.openCreditList(activity, id, isTopic);
    }

    public static void startLogin(Context context) {
        ActivityLauncher.openLogin(context);
    }

    public static void startHome(Context context) {
        Navigator.openHomeActivity(context);
    }

    public static void startAppeal(Context context) {
        ActivityLauncher.openUserAppeal(context);
    }

    public static void startComplaint(Context context, long id, int reportType) {
        ActivityLauncher.openBbsReport(context, id, reportType);
    }

    public static void startMessageHistory(Context context, MsgCounts counts) {
        ActivityLauncher.openMessageHistory(context, counts);
    }

    public static void startMoveTopic(Activity activity, TopicItem topic) {
        ActivityLauncher.openMoveTopic(activity, topic);
    }

    public static void startEditTopic(Activity activity, TopicItem topic, ArrayList<UserBaseInfo> remindUsers) {
        ActivityLauncher.openModifyTopic(activity, topic, remindUsers);
    }

    public static void startReplyTopic(Activity activity, TopicItem topic, UserBaseInfo remindUser) {
        ActivityLauncher.openCommentTopic(activity, topic, remindUser, true);
    }

    public static void startReplyComment(Activity activity, TopicItem topic, CommentItem comment, boolean needResult) {
        ActivityLauncher.openCommentTopicForComment(activity, topic, comment, needResult, true);
    }
}
