/*
 * Gathers the app's navigation into static helpers. Each opener builds an Intent, usually aimed at
 * one screen class, puts its arguments as extras under string keys that the target screen reads,
 * and starts it, either plainly or for a result when the caller is an Activity. Many openers first
 * check UserSessionManager and send a signed-out user to openLogin instead. Short variants
 * delegate to a fuller one with fixed defaults such as an empty cover URL and a height of -1.
 * Shared state is small: one static Toast, the game spec id that openGameStrategy stores in
 * HTApplication and openSpecWap reads, and the picture list handed to PicturePreviewActivity
 * through a static field.
 */
package com.welvavan;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.profile.ExchangeRecord;
import com.welvavan.data.profile.ProductItmInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.edit.BornTime;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.data.profile.edit.School;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.theme.ThemeStyle;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.status.Statement;
import com.welvavan.framework.base.widget.status.state.LoadingStatement;
import com.welvavan.framework.base.widget.status.state.ReloadStatement;
import com.welvavan.logger.HLog;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.module.profile.vip.VipUserInfo;
import com.welvavan.statistics.OrderUrlManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.account.CodeVerifyActivity;
import com.welvavan.ui.account.LoginActivity;
import com.welvavan.ui.account.LoginMiActivity;
import com.welvavan.ui.account.PolicyActivity;
import com.welvavan.ui.account.RegisterByMiActivity;
import com.welvavan.ui.account.SetupPasswordActivity;
import com.welvavan.ui.action.CompatActionDetailActivity;
import com.welvavan.ui.action.ActionListActivity;
import com.welvavan.ui.area.category.GameCategoryListActivity;
import com.welvavan.ui.area.detail.GameStrategyActivity;
import com.welvavan.ui.area.news.CommentNewsActivity;
import com.welvavan.ui.area.news.NewsCommentListActivity;
import com.welvavan.ui.area.news.NewsDetailActivity;
import com.welvavan.ui.area.news.NewsDigestActivity;
import com.welvavan.ui.area.news.NewsReportActivity;
import com.welvavan.ui.area.news.ResourceNewsActivity;
import com.welvavan.ui.area.photo.PhotoActivity;
import com.welvavan.ui.area.photo.PhotoWallActivity;
import com.welvavan.ui.area.ring.RingCatListActivity;
import com.welvavan.ui.area.ring.RingCenterActivity;
import com.welvavan.ui.area.ring.RingContactsActivity;
import com.welvavan.ui.area.ring.RingSelectionActivity;
import com.welvavan.ui.area.spec.SpecialZoneActivity;
import com.welvavan.ui.base.ActivityStack;
import com.welvavan.ui.base.WapActivity;
import com.welvavan.ui.base.WapFakeActivity;
import com.welvavan.ui.bbs.AuditTopicActivity;
import com.welvavan.ui.bbs.BbsReportActivity;
import com.welvavan.ui.bbs.CategoryDarenActivity;
import com.welvavan.ui.bbs.CategoryDetailActivity;
import com.welvavan.ui.bbs.CategoryVoteActivity;
import com.welvavan.ui.bbs.ChooseProfileTopicActivity;
import com.welvavan.ui.bbs.ChooseTopicActivity;
import com.welvavan.ui.bbs.CommentTopicActivity;
import com.welvavan.ui.bbs.CreditListActivity;
import com.welvavan.ui.bbs.DarenRuleActivity;
import com.welvavan.ui.bbs.MakeWishActivity;
import com.welvavan.ui.bbs.ModifyTopicActivity;
import com.welvavan.ui.bbs.MoveTopicActivity;
import com.welvavan.ui.bbs.PublishTopicActivity;
import com.welvavan.ui.bbs.SelectionCategoryActivity;
import com.welvavan.ui.bbs.SignInRuleActivity;
import com.welvavan.ui.bbs.SoftwareCategoryActivity;
import com.welvavan.ui.bbs.TopicAndUserSearchActivity;
import com.welvavan.ui.bbs.TopicDetailActivity;
import com.welvavan.ui.bbs.TopicDetailOnAuditActivity;
import com.welvavan.ui.bbs.TopicFavoriteSearchActivity;
import com.welvavan.ui.bbs.TopicListDrawerActivity;
import com.welvavan.ui.bbs.TopicSearchActivity;
import com.welvavan.ui.bbs.addzone.ChooseZoneActivity;
import com.welvavan.ui.crop.UCropActivity;
import com.welvavan.ui.discovery.CardGameActivity;
import com.welvavan.ui.discovery.CompatCardGameActivity;
import com.welvavan.ui.download.DownloadCenterActivity;
import com.welvavan.ui.game.CategoryListActivity;
import com.welvavan.ui.game.CommentGameActivity;
import com.welvavan.ui.game.GameCommentDetailActivity;
import com.welvavan.ui.game.GameGiftDetailActivity;
import com.welvavan.ui.game.GameTopicListActivity;
import com.welvavan.ui.game.PlayVideoActivity;
import com.welvavan.ui.game.ResourceApplySetActivity;
import com.welvavan.ui.game.ResourceCommentActivity;
import com.welvavan.ui.game.ResourceCuzAcitivity;
import com.welvavan.ui.game.ResourceGameActivity;
import com.welvavan.ui.game.ResourceMovieActivity;
import com.welvavan.ui.game.ResourceReportActivity;
import com.welvavan.ui.game.ResourceSearchActivity;
import com.welvavan.ui.game.ResourceSubscribeActivity;
import com.welvavan.ui.game.ResourceToolActivity;
import com.welvavan.ui.game.ResourceToolRingActivity;
import com.welvavan.ui.game.ResourceTopicCommentActivity;
import com.welvavan.ui.game.ResourceTopicDetailActivity;
import com.welvavan.ui.game.SubscribeDetailActivity;
import com.welvavan.ui.game.TipNetPanActivity;
import com.welvavan.ui.game.subarea.RecommendImageListActivity;
import com.welvavan.ui.game.subarea.RecommendImageListDetailActivity;
import com.welvavan.ui.game.subarea.RecommendTopicListActivity;
import com.welvavan.ui.game.subarea.RecommendVideoListActivity;
import com.welvavan.ui.home.ArtReadRecord;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.other.FeedbackActivity;
import com.welvavan.ui.other.UserAppealActivity;
import com.welvavan.ui.parallel.ParallelGameMgrActivity;
import com.welvavan.ui.picture.PhotoViewerActivity;
import com.welvavan.ui.picture.PictureChooserActivity;
import com.welvavan.ui.picture.PictureEditActivity;
import com.welvavan.ui.picture.PicturePreviewActivity;
import com.welvavan.ui.profile.ExchangeSubmitActivity;
import com.welvavan.ui.profile.FollowerListActivity;
import com.welvavan.ui.profile.FollowingListActivity;
import com.welvavan.ui.profile.FriendListActivity;
import com.welvavan.ui.profile.LevelActivity;
import com.welvavan.ui.profile.MessageHistoryActivity;
import com.welvavan.ui.profile.ProfileCommentListActivity;
import com.welvavan.ui.profile.ProfileDetailActivity;
import com.welvavan.ui.profile.ProfileEditActivity;
import com.welvavan.ui.profile.ProfileExchangeCenterActivity;
import com.welvavan.ui.profile.ProfileExchangeDetailActivity;
import com.welvavan.ui.profile.ProfileExchangeRecordActivity;
import com.welvavan.ui.profile.ProfileFavorActivity;
import com.welvavan.ui.profile.ProfileReadTopicListActivity;
import com.welvavan.ui.profile.ProfileScoreActivity;
import com.welvavan.ui.profile.ProfileTopicListActivity;
import com.welvavan.ui.profile.SpaceRecommendActivity;
import com.welvavan.ui.profile.SpaceStyleDetailActivity;
import com.welvavan.ui.profile.edit.BeenPlaceActivity;
import com.welvavan.ui.profile.edit.BeenPlaceSearchActivity;
import com.welvavan.ui.profile.edit.ChooseAgeActivity;
import com.welvavan.ui.profile.edit.ChooseHometownActivity;
import com.welvavan.ui.profile.edit.LabelCustomActivity;
import com.welvavan.ui.profile.edit.LabelEditActivity;
import com.welvavan.ui.profile.edit.NickEditActivity;
import com.welvavan.ui.profile.edit.PersonalSignatureActivity;
import com.welvavan.ui.profile.edit.ProfileOptionMenuActivity;
import com.welvavan.ui.profile.edit.ProfileSchoolSearchActivity;
import com.welvavan.ui.profile.edit.SchoolEditActivity;
import com.welvavan.ui.profile.safecenter.BindingEmailActivity;
import com.welvavan.ui.profile.safecenter.BindingPhoneActivity;
import com.welvavan.ui.profile.safecenter.BindingQQWechatActivity;
import com.welvavan.ui.profile.safecenter.ExchangeBindingEmailVerifyActivity;
import com.welvavan.ui.profile.safecenter.ExchangeBindingPhoneVerifyActivity;
import com.welvavan.ui.profile.safecenter.PersonalAccountActivity;
import com.welvavan.ui.profile.safecenter.PhoneEmailVerifyAccountActivity;
import com.welvavan.ui.profile.safecenter.SettingAccountPasswordActivity;
import com.welvavan.ui.profile.safecenter.UnbindingQQWechatActivity;
import com.welvavan.ui.profile.safecenter.VerifyAccountOptionActivity;
import com.welvavan.ui.profile.vip.IdentityAuthActivity;
import com.welvavan.ui.profile.vip.VipActivity;
import com.welvavan.ui.profile.vip.VipCouponActivity;
import com.welvavan.ui.profile.vip.VipGrowthActivity;
import com.welvavan.ui.recorder.EditVideoActivity;
import com.welvavan.ui.recorder.VideoChooseActivity;
import com.welvavan.ui.recorder.VideoPreviewActivity;
import com.welvavan.ui.recorder.VideoRecordActivity;
import com.welvavan.ui.settings.BrowserUaSettingsActivity;
import com.welvavan.ui.settings.ChooseSdCardActivity;
import com.welvavan.ui.settings.DeveloperActivity;
import com.welvavan.ui.settings.DeveloperStreamDownloadActivity;
import com.welvavan.ui.settings.DnsSettingsActivity;
import com.welvavan.ui.settings.FolderSelectActivity;
import com.welvavan.ui.settings.MsgSettingsActivity;
import com.welvavan.ui.settings.SettingsActivity;
import com.welvavan.ui.test.TestDownloadChannelActivity;
import com.welvavan.ui.test.TestHpkUnzipActivity;
import com.welvavan.ui.test.TestReplaceApkActivity;
import com.welvavan.ui.theme.ThemeCenterActivity;
import com.welvavan.ui.theme.ThemeDetailActivity;
import com.welvavan.ui.transfer.FlashTransferActivity;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFileSuffix;
import com.welvavan.widget.Constants;
import com.welvavan.widget.x5web.BrowserActivity;
import com.simple.colorful.ThemeUtils;
import com.system.translate.dao.SelectRecode;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Holds only static members and is never instantiated here. Callers pass the Context that starts
 * each screen. Methods that take an Activity need it for startActivityForResult or
 * overridePendingTransition. Methods that run on the application context add
 * FLAG_ACTIVITY_NEW_TASK, because the platform requires that flag when an activity is started from
 * a non-Activity context.
 */
public class ActivityLauncher {
    /**
     * One Toast shared by every showToast call. It is created lazily on first use and then reused,
     * so each later call only swaps in a new content view and shows it again.
     */
    private static Toast toast;


    /**
     * Type codes for openTipNetPan. 0 and 2 pick their own image arrays. Any other value,
     * including 1, falls through to QIHOO_TIP_IMAGES.
     */
    public final static int NET_PAN_WEIYUN = 0;
    public final static int NET_PAN_360 = 1;
    public final static int NET_PAN_BAIDU = 2;

    /**
     * Drawable ids shown in order by TipNetPanActivity when openTipNetPan gets NET_PAN_WEIYUN.
     * This array holds three images.
     */
    public final static int[] WEIYUN_TIP_IMAGES = new int[]{
            R.drawable.img_tip_weiyun_1,
            R.drawable.img_tip_weiyun_2,
            R.drawable.img_tip_weiyun_3,};
    /**
     * The four-image set that openTipNetPan uses for NET_PAN_360 and for any type code it does not
     * recognise.
     */
    public final static int[] QIHOO_TIP_IMAGES = new int[]{
            R.drawable.img_tip_360_1,
            R.drawable.img_tip_360_2,
            R.drawable.img_tip_360_3,
            R.drawable.img_tip_360_4,};
    /**
     * The six-image set that openTipNetPan uses for NET_PAN_BAIDU.
     */
    public final static int[] BAIDU_TIP_IMAGES = new int[]{
            R.drawable.img_tip_baidu_1,
            R.drawable.img_tip_baidu_2,
            R.drawable.img_tip_baidu_3,
            R.drawable.img_tip_baidu_4,
            R.drawable.img_tip_baidu_5,
            R.drawable.img_tip_baidu_6,};

    /**
     * These three no-argument checks compare the running package name, read from the application
     * context held by AppContext, against a fixed string. Exactly one of them can be true for a
     * given build. The home openers use isHuatiApp to pick their target class.
     */
    public static boolean isGameToolsApp() {
        return AppContext.getInstance().getAppContext().getPackageName().equals("com.welvavan.gametools");
    }

    public static boolean isIccGameApp() {
        return AppContext.getInstance().getAppContext().getPackageName().equals("com.welvavan.iccgame");
    }

    public static boolean isHuatiApp() {
        return AppContext.getInstance().getAppContext().getPackageName().equals("com.huati");
    }

    /**
     * Same checks as the no-argument forms but read the package name from the given Context. This
     * lets them run before AppContext is set up, or with a context other than the application one.
     */
    public static boolean isGameToolsApp(Context c) {
        return c.getPackageName().equals("com.welvavan.gametools");
    }

    public static boolean isIccGameApp(Context c) {
        return c.getPackageName().equals("com.welvavan.iccgame");
    }

    public static boolean isHuatiApp(Context c) {
        return c.getPackageName().equals("com.huati");
    }


    /**
     * 检查当前app是否在前端显示
     *
     * @param c activity 上下文，某activity
     */
    public static boolean isAppOnTop(Context c) {
        String packageName = c.getPackageName();
        ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, which is the most recent one, so only the top task's top
        // activity is compared with this package.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);

        // An empty task list means nothing to compare, and the method reports the app as not on
        // top.
        if (tasksInfo.size() > 0) {
            // 应用程序位于堆栈的顶层
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The deprecated toast helpers below all resolve the inverse primary text color from the
     * caller's theme and hand off to showToast. They differ only in the icon they pass, where 0
     * means no icon.
     */
    @Deprecated
    public static void showToastInfo(Context context, String msg) {
        int color = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
        showToast(msg, 0, color);
    }

    @Deprecated
    public static void showToastWithColor(String msg, int color) {
        showToast(msg, 0, color);
    }

    @Deprecated
    public static void showToastWithIcon(Context context, String msg, int iconResId) {
        int color = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
        showToast(msg, iconResId, color);
    }

    /**
     * Uses the theme's drawableToastError attribute as the icon, so the error icon follows the
     * current day or night theme.
     */
    @Deprecated
    public static void showToastError(Context context, String msg) {
        int color = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
        showToast(msg,
                ThemeUtils.getAttrResId(context, R.attr.drawableToastError), color);

    }

    /**
     * Shows the server's message when info carries a non-empty msg. When info is null or msg is
     * empty, it shows a fixed network-failure message instead. The icon is the same themed error
     * icon that showToastError uses.
     */
    @Deprecated
    public static void showRequestError(Context context, BaseInfo info) {
        int color = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
        String errorMsg = "请求失败，网络问题";
        if (info != null && !CollectionUtils.isNullOrEmpty(info.msg)) {
            errorMsg = info.msg;
        }
        showToast(errorMsg,
                ThemeUtils.getAttrResId(context, R.attr.drawableToastError), color);
    }

    /**
     * Uses a fixed success drawable rather than a theme attribute, so the icon does not change
     * with the theme.
     */
    @Deprecated
    public static void showToastSuccess(Context context, String msg) {
        int color = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
        showToast(msg,
                R.drawable.g_icon_succes, color);
    }

    /**
     * Inflates a fresh toast_view each time and fills its text, color and optional icon. It then
     * attaches that view to the shared Toast, centred on screen with the short duration. It
     * inflates from the application context, so the caller's Activity is not kept alive by the
     * toast.
     */
    private static void showToast(String msg, int iconResId, int color) {
        Context context = AppContext.getInstance().getAppContext();
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView toast_msg = (TextView) view.findViewById(R.id.toast_msg);
        toast_msg.setTextColor(color);
        ImageView toast_icon = (ImageView) view.findViewById(R.id.toast_icon);
        // Only a positive resource id shows the icon. With 0 the icon view keeps the visibility
        // that the layout gives it.
        if (iconResId > 0) {
            toast_icon.setVisibility(View.VISIBLE);
            toast_icon.setImageResource(iconResId);
        }
        toast_msg.setText(msg);

        // The Toast is built once. Gravity, duration and view are set again on every call, because
        // a reused instance still holds the settings from the previous message.
        if (toast == null) {
            toast = new Toast(context);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Delegates entirely to ActivityStack.exitApp with the given context.
     */
    public static void openBaseHome(Context context) {
        ActivityStack.getInstance().exitApp(context);
    }

    /**
     * Fixed-index shortcuts into openHomeTab. Index 0 is the first tab and 3 is the fourth.
     */
    public static void openHomeFirstTab(Context context) {
        openHomeTab(context, 0);
    }

    public static void openHomeFourthTab(Context context) {
        openHomeTab(context, 3);
    }

    /**
     * Opens tab 0 and forwards the push message payload. openHomeTabWithPush drops the payload
     * when it is null or empty.
     */
    public static void openHomeWithPushMsg(Context context, String hwPushMsg) {
        openHomeTabWithPush(context, 0, hwPushMsg);
    }

    /**
     * Opens the home screen on tab idx without a push payload.
     */
    public static void openHomeTab(Context context, int idx) {
        openHomeTabWithPush(context, idx, null);
    }

    /**
     * Builds the home intent: tab_index selects the tab, and the push message extra is added only
     * when non-empty. The home class is picked by package. ToolHomeActivity is named by string,
     * and ComponentName(context, name) resolves it inside the caller's package.
     */
    public static void openHomeTabWithPush(Context context, int idx, String hwPushMsg) {
        Intent in = new Intent();
        in.putExtra("tab_index", idx);
        if (!CollectionUtils.isNullOrEmpty(hwPushMsg)) {
            in.putExtra("HUAWEI_PUSH_MSG", hwPushMsg);
        }
        // CLEAR_TOP finishes any activities above an existing home instance in the task, so the
        // home screen comes back to the front instead of being stacked again.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String s1;
        // Packages other than the one isHuatiApp matches get ToolHomeActivity. That package alone
        // gets HomeActivity.
        if (!isHuatiApp()) {
            s1 = "com.welvavan.ui.home.ToolHomeActivity";
        } else {
            s1 = HomeActivity.class.getName();
        }
        in.setComponent(new ComponentName(context, s1));
        context.startActivity(in);
    }

    /**
     * Opens home on tab 0 with NEW_TASK instead of CLEAR_TOP, so it can be called from a
     * non-Activity context. It picks the class with the same package rule as openHomeTabWithPush.
     */
    public static void openHomeClearTop(Context context) {
        Intent in = new Intent();
        in.putExtra("tab_index", 0);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String s1;
        if (!isHuatiApp()) {
            s1 = "com.welvavan.ui.home.ToolHomeActivity";
        } else {
            s1 = HomeActivity.class.getName();
        }
        in.setComponent(new ComponentName(context, s1));
        context.startActivity(in);
    }

    /**
     * Opens url outside the app. The preferred target is the user's default handler, and the stock
     * browser component is used when no default is set. Any failure, including a missing stock
     * browser, ends in openBrowserPage with a null title, so the page still opens in the in-app
     * browser.
     */
    public static void openInDefaultBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // MATCH_DEFAULT_ONLY resolves to the handler marked as default. When the user has not
            // chosen one, the platform returns its own chooser activity from the "android"
            // package.
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean hasDefaultBrowser = !"android".equals(info.activityInfo.packageName);
            if (!hasDefaultBrowser) {
                // With no default chosen, the intent is pinned to the stock browser component. If
                // that package is absent, startActivity throws ActivityNotFoundException and the
                // first catch handles it.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            HLog.error("UIHelper", "openDefaultBrowser ActivityNotFoundException error " + e);
            openBrowserPage(context, url, null);
        } catch (Exception e) {
            HLog.error("UIHelper", "openDefaultBrowser Exception error " + e);
            openBrowserPage(context, url, null);
        }
    }

    /**
     * Opens strUrl with whatever app handles a browsable VIEW intent. A null context or URL is
     * logged and ignored. When no app can handle the intent, the page opens in the in-app browser.
     */
    public static void openUrl(Context context, String strUrl) {
        if (context == null || strUrl == null) {
            HLog.error("UIHelper", "openUrl fail");
            return;
        }

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(strUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The BROWSABLE category limits matches to activities that accept links from a browser.
        // NEW_TASK lets this run from the application context.
        intent.addCategory("android.intent.category.BROWSABLE");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.error("UIHelper", "openUrl error " + e);
            openBrowserPage(context, strUrl, null);
        }

    }

    /**
     * Sends the URL to one named package only. When that package has no matching activity, the
     * ActivityNotFoundException is swallowed and nothing opens, with no fallback.
     */
    public static void openUrlInPackage(Context c, String url, String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void openResourceSearch(Context context) {
        Intent in = new Intent();
        in.setClass(context, ResourceSearchActivity.class);
        context.startActivity(in);
    }

    /**
     * The suggestion list travels as a Serializable ArrayList. EXTRA_CURRENT_SUGGEST is the index
     * or id the search screen starts from.
     */
    public static void openResourceSearchWithSuggest(Context context, ArrayList<String> searchSuggest, int currentSuggest) {
        Intent in = new Intent();
        in.setClass(context, ResourceSearchActivity.class);
        in.putExtra("EXTRA_SEARCH_SUGGEST", searchSuggest);
        in.putExtra("EXTRA_CURRENT_SUGGEST", currentSuggest);
        context.startActivity(in);
    }

    public static void openCategoryVote(Context context) {
        Intent in = new Intent();
        in.setClass(context, CategoryVoteActivity.class);
        context.startActivity(in);
    }

    public static void openFeedback(Context context) {
        Intent in = new Intent();
        in.setClass(context, FeedbackActivity.class);
        context.startActivity(in);
    }

    public static void openUserAppeal(Context context) {
        Intent intent = new Intent(context, UserAppealActivity.class);
        context.startActivity(intent);
    }

    /**
     * Packs the account security info as a Parcelable plus nick and avatar strings into one
     * Bundle. PersonalAccountActivity reads them back under the PARAM_ keys.
     */
    public static void openPersonalAccount(Context context, @NonNull AccountSecurityInfo securityInfo,
                                           String userNick, String userAvatar) {
        Intent intent = new Intent(context, PersonalAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_ACCOUNT_SECURITY_INFO", securityInfo);
        bundle.putString("PARAM_USER_NICK", userNick);
        bundle.putString("PARAM_USER_AVATAR", userAvatar);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Phone and email may each be null. verificationOrder is passed through unchanged for the
     * verify screen to interpret.
     */
    public static void openVerifyAccountOption(Context context, String backTitle, @Nullable String verifyPhone,
                                               @Nullable String verifyEmail, int verificationOrder) {
        Intent intent = new Intent(context, VerifyAccountOptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BACK_TITLE", backTitle);
        bundle.putString("PARAM_VERIFY_PHONE", verifyPhone);
        bundle.putString("PARAM_VERIFY_EMAIL", verifyEmail);
        bundle.putInt("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Started for a result, so the caller's onActivityResult must check requestCode. exitAnim and
     * verifyFrom are plain ints forwarded for the target screen.
     */
    public static void openPhoneEmailVerify(Activity context, int requestCode, @Nullable String phoneEmail,
                                            int businessType, int verifyFrom, int exitAnim) {
        Intent intent = new Intent(context, PhoneEmailVerifyAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_PHONE_EMAIL", phoneEmail);
        bundle.putInt("PARAM_BUSINESS_TYPE", businessType);
        bundle.putInt("PARAM_EXIT_ANIM", exitAnim);
        bundle.putInt("PARAM_VERIFY_FROM", verifyFrom);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openSettingAccountPassword(Context context, @NonNull String account,
                                                  int verificationOrder, int verifyFrom) {
        Intent intent = new Intent(context, SettingAccountPasswordActivity.class);
        intent.putExtra(
                "PARAM_ACCOUNT",
                account
        );
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtra("PARAM_VERIFY_FROM", verifyFrom);
        context.startActivity(intent);
    }

    public static void openBindingPhone(Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The phone to change is required. The other bound contact, email, may be null when none is
     * bound.
     */
    public static void openExchangeBindingPhoneVerify(Context context, @NonNull String phone,
                                                      @Nullable String email) {
        Intent intent = new Intent(context, ExchangeBindingPhoneVerifyActivity.class);
        intent.putExtra("PARAM_BINDING_PHONE", phone);
        intent.putExtra("PARAM_BINDING_EMAIL", email);
        context.startActivity(intent);
    }

    /**
     * Mirror of the phone variant: the email to change is required and the phone may be null.
     */
    public static void openExchangeBindingEmailVerify(Context context, @NonNull String email,
                                                      @Nullable String phone) {
        Intent intent = new Intent(context, ExchangeBindingEmailVerifyActivity.class);
        intent.putExtra("PARAM_BINDING_EMAIL", email);
        intent.putExtra("PARAM_BINDING_PHONE", phone);
        context.startActivity(intent);
    }

    public static void openBindingEmail(Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingEmailActivity.class);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        context.startActivity(intent);
    }

    public static void openBindingQQWechat(Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingQQWechatActivity.class);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        context.startActivity(intent);
    }

    /**
     * Either binding may be null. Both go into one Bundle with the verification order.
     */
    public static void openUnbindingQQWechat(Context context, @Nullable String bindingPhone,
                                             @Nullable String bindingEmail, int verificationOrder) {
        Intent intent = new Intent(context, UnbindingQQWechatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BINDING_PHONE", bindingPhone);
        bundle.putString("PARAM_BINDING_EMAIL", bindingEmail);
        bundle.putInt("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * typeID and catID go under separate keys, type_id and cat_id. Do not swap them: both are
     * longs, so the compiler will not catch a swapped pair.
     */
    public static void openCategoryList(Context context, long typeID,
                                        long catID, String title) {
        Intent in = new Intent();
        in.putExtra("cat_id", catID);
        in.putExtra("type_id", typeID);
        in.putExtra("title", title);
        in.setClass(context, CategoryListActivity.class);
        context.startActivity(in);
    }

    /**
     * Same as openCategoryList plus an int order extra. Without it the list screen uses its own
     * default order.
     */
    public static void openCategoryListOrdered(Context context, long typeID,
                                               long catID, String title, int order) {
        Intent in = new Intent();
        in.putExtra("cat_id", catID);
        in.putExtra("type_id", typeID);
        in.putExtra("title", title);
        in.putExtra("order", order);
        in.setClass(context, CategoryListActivity.class);
        context.startActivity(in);
    }

    public static void openRingCatList(Context context, int typeId) {
        Intent intent = new Intent(context, RingCatListActivity.class);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    /**
     * The Bundle carries the ring file path and the RingInfo as a Parcelable to the contacts
     * picker.
     */
    public static void openRingContacts(Activity mContext, String path, RingInfo info) {
        Intent intent = new Intent(mContext, RingContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putParcelable("info", info);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public static void openRingCenter(Context mContext) {
        Intent intent = new Intent(mContext, RingCenterActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Both ring type and tag are free strings passed straight to the selection screen.
     */
    public static void openRingSelection(Context mContext, String ringType, String ringTag) {
        Intent intent = new Intent(mContext, RingSelectionActivity.class);
        intent.putExtra("ringType", ringType);
        intent.putExtra("ringTag", ringTag);
        mContext.startActivity(intent);
    }

    /**
     * Shortest route to the game page. It expands to openGameResourceWithCover with no cover URL,
     * no preload, no animation, a cover height of -1 and not from a notification.
     */
    public static void openGameResource(Context context, long id) {
        openGameResourceFromNotification(context, id, false);
    }

    public static void openGameResourceFromNotification(Context context, long id, boolean isFromNotification) {
        openGameResourceWithCover(context, id, "", false, false, -1, isFromNotification);
    }

    /**
     * Opens ResourceCuzAcitivity for game id. The cover extras let the detail screen reuse an
     * already loaded cover image. The notification flag decides whether a new task is needed.
     */
    public static void openGameResourceWithCover(Context context, long id, String actionGameCoverUrl,
                                                 boolean preLoadActionGameCoverFinished,
                                                 boolean openActionGameAnimation,
                                                 int coverPictureFirstHeight,
                                                 boolean isFromNotification) {
        Intent i = new Intent(context, ResourceCuzAcitivity.class);
        i.putExtra("GAME_ID", id);
        i.putExtra("action_game_cover_url", actionGameCoverUrl);
        i.putExtra("pre_load_action_game_cover_finished", preLoadActionGameCoverFinished);
        i.putExtra("open_action_game_animation", openActionGameAnimation);
        i.putExtra("cover_picture_first_height", coverPictureFirstHeight);
        // Notification callers usually start from a non-Activity context, so NEW_TASK is added
        // only in that case.
        if (isFromNotification) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);

        // The system's window transition is turned off only when HomeActivity starts the page with
        // the cover animation requested. It must be called right after startActivity to apply to
        // this launch.
        if (context instanceof HomeActivity && openActionGameAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens the game page with TAB_ID picking the starting tab, and no statistics page extra.
     */
    public static void openGameResourceTab(Context context, long id, int tabID) {
        Intent i = new Intent(context, ResourceCuzAcitivity.class);
        i.putExtra("GAME_ID", id);
        i.putExtra("TAB_ID", tabID);
        context.startActivity(i);
    }

    /**
     * TONGJI_PAGE tags the visit with the page the user came from for the game screen's
     * statistics.
     */
    public static void openGameResourceTongji(Context context, long id, String tongjipage) {
        Intent i = new Intent(context, ResourceCuzAcitivity.class);
        i.putExtra("GAME_ID", id);
        i.putExtra("TONGJI_PAGE", tongjipage);
        context.startActivity(i);
    }

    /**
     * Passes the five download-statistics strings through and sets the search key to an empty
     * string.
     */
    public static void openGameResourceDownloadStats(Context context, long id, String tongjipage,
                                                     String downloadHref, String downloadCateName, String downloadTagName,
                                                     String downloadOrderName, String downloadTopicName) {
        openGameResourceWithSearchKey(context, id, tongjipage, downloadHref, downloadCateName, downloadTagName,
                downloadOrderName, downloadTopicName, "");
    }

    /**
     * The fullest tagged variant. Each DOWNLOAD_ key carries one label of where the download link
     * was found, and resource_search_key carries the search term, empty when not from search.
     */
    public static void openGameResourceWithSearchKey(Context context, long id, String tongjipage,
                                                     String downloadHref, String downloadCateName, String downloadTagName,
                                                     String downloadOrderName, String downloadTopicName,
                                                     String resourceSearchKey) {
        Intent i = new Intent(context, ResourceCuzAcitivity.class);
        i.putExtra("GAME_ID", id);
        i.putExtra("TONGJI_PAGE", tongjipage);
        i.putExtra("DOWNLOAD_STATIS", downloadHref);
        i.putExtra("DOWNLOAD_CATE", downloadCateName);
        i.putExtra("DOWNLOAD_TAG", downloadTagName);
        i.putExtra("DOWNLOAD_ORDER", downloadOrderName);
        i.putExtra("DOWNLOAD_TOPIC", downloadTopicName);
        i.putExtra("resource_search_key", resourceSearchKey);
        context.startActivity(i);
    }

    /**
     * Push entry to the game page: the statistics page is fixed to game_recommend_push and
     * FROM_NOTIFICATION is set. This variant adds no NEW_TASK flag, so the context must be able to
     * start activities on its own.
     */
    public static void openGameRecommendPush(Context context, long id, int pushModel) {
        Intent in = new Intent(context, ResourceCuzAcitivity.class);
        in.putExtra("GAME_ID", id);
        in.putExtra("TONGJI_PAGE", "game_recommend_push");
        in.putExtra("FROM_NOTIFICATION", true);
        in.putExtra("PUSH_MODEL", pushModel);
        context.startActivity(in);
    }

    /**
     * setFlags replaces any flags with NEW_TASK only, for callers outside an Activity.
     */
    public static void openGameResourceNewTask(Context context, long id, String tongjipage) {
        Intent i = new Intent(context, ResourceCuzAcitivity.class);
        i.putExtra("GAME_ID", id);
        i.putExtra("TONGJI_PAGE", tongjipage);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Carries the app id and its icon, name, version and system-version strings to the report
     * form.
     */
    public static void openAppReport(Context context, long appId, String appIcon,
                                     String appName, String appVer, String appSys) {
        Intent i = new Intent(context, ResourceReportActivity.class);
        i.putExtra("app_id", appId);
        i.putExtra("app_icon", appIcon);
        i.putExtra("app_name", appName);
        i.putExtra("app_version", appVer);
        i.putExtra("system_version", appSys);
        context.startActivity(i);
    }

    /**
     * Sends the game detail and gift package along with the statistics page and search key, so the
     * gift screen can keep both for its own events.
     */
    public static void openGameGiftDetail(Context context, GameDetail info,
                                          GiftPkgInfo giftPkgInfo, String tongjipage, String resourceSearchKey) {
        Intent i = new Intent();
        i.putExtra("EXTRA_GAME_DETAIL", info);
        i.putExtra("EXTRA_GIFT_PKG_INFO", giftPkgInfo);
        i.putExtra("EXTRA_TONGJI_PAGE", tongjipage);
        i.putExtra("EXTRA_RESOURCE_SEARCH_KEY", resourceSearchKey);
        i.setClass(context, GameGiftDetailActivity.class);
        context.startActivity(i);
    }

    /**
     * The topic, video and image list openers share the same shape: a back-button title, a list or
     * module id, the subarea name and the game id as a string. They differ only in the target
     * activity and, for images, the id key.
     */
    public static void openRecommendTopicList(Context context, long nPostList, String title, String subareaName, String gameId) {
        Intent i = new Intent();
        i.putExtra("EXTRA_BACK_TITLE", title);
        i.putExtra("EXTRA_POST_LIST_ID", nPostList);
        i.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        i.putExtra("EXTRA_GAME_ID", gameId);
        i.setClass(context, RecommendTopicListActivity.class);
        context.startActivity(i);
    }

    public static void openRecommendVideoList(Context context, long nPostList, String title, String subareaName, String gameId) {
        Intent i = new Intent();
        i.putExtra("EXTRA_BACK_TITLE", title);
        i.putExtra("EXTRA_POST_LIST_ID", nPostList);
        i.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        i.putExtra("EXTRA_GAME_ID", gameId);
        i.setClass(context, RecommendVideoListActivity.class);
        context.startActivity(i);
    }

    /**
     * Images are keyed by EXTRA_MODULE_ID rather than EXTRA_POST_LIST_ID.
     */
    public static void openRecommendImageList(Context context, long nModuleId, String title, String subareaName, String gameId) {
        Intent i = new Intent();
        i.putExtra("EXTRA_BACK_TITLE", title);
        i.putExtra("EXTRA_MODULE_ID", nModuleId);
        i.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        i.putExtra("EXTRA_GAME_ID", gameId);
        i.setClass(context, RecommendImageListActivity.class);
        context.startActivity(i);
    }

    /**
     * clickPosition is the index in list to show first. imageTotalCount may exceed list.size()
     * when the screen loads more pages, since both values are sent separately.
     */
    public static void openRecommendImageDetail(Context context, long nModuleId,
                                                ArrayList<RecommendImageInfo.RecommendImageItem> list, int clickPosition, int imageTotalCount, String subareaName, String gameId) {
        Intent i = new Intent();
        i.putExtra("EXTRA_MODULE_ID", nModuleId);
        i.putExtra("EXTRA_IMAGE_LIST", list);
        i.putExtra("EXTRA_INDEX", clickPosition);
        i.putExtra("EXTRA_IMAGE_TOTAL_COUNT", imageTotalCount);
        i.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        i.putExtra("EXTRA_GAME_ID", gameId);
        i.setClass(context, RecommendImageListDetailActivity.class);
        context.startActivity(i);
    }

    public static void openGameTopicList(Context context, long id) {
        Intent i = new Intent();
        i.putExtra("id", id);
        i.setClass(context, GameTopicListActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the topic detail with the default type 2 and then sends an "article" statistics event
     * with the id and title. String.valueOf turns a null title into the text "null" rather than
     * failing.
     */
    public static void openCrackTopicDetail(Context context, long topicId, String topicTitle) {
        openResourceTopicDetailDefault(context, topicId, topicTitle);
        HLog.verbose("startCrackTopicDetail", "id " + topicId + ", title " + topicTitle);
        // Properties is a Hashtable, so put rejects null values. Wrapping the title with
        // String.valueOf keeps a null title from throwing here.
        Properties prop = StatisticsManager.createProperties("article");
        prop.put("articleid", String.valueOf(topicId));
        prop.put("articlename", String.valueOf(topicTitle));
        StatisticsManager.getInstance().sendProperties(prop);
    }

    /**
     * Same logging as openCrackTopicDetail but passes the caller's topicType instead of 2.
     */
    public static void openCrackTopicDetailWithType(Context context, long topicId, String topicTitle, int topicType) {
        openResourceTopicDetail(context, topicId, topicTitle, topicType);
        HLog.verbose("startCrackTopicDetail", "id " + topicId + ", title " + topicTitle);
        Properties prop = StatisticsManager.createProperties("article");
        prop.put("articleid", String.valueOf(topicId));
        prop.put("articlename", String.valueOf(topicTitle));
        StatisticsManager.getInstance().sendProperties(prop);
    }

    /**
     * All resource-topic openers end here. topicType is forwarded as is, and the two wrappers
     * below fix it to 2 or 3.
     */
    public static void openResourceTopicDetail(Context context, long topicId, String topicTitle, int topicType) {
        Intent i = new Intent();
        i.putExtra("topic_id", topicId);
        i.putExtra("topic_title", topicTitle);
        i.putExtra("topic_type", topicType);
        i.setClass(context, ResourceTopicDetailActivity.class);
        context.startActivity(i);
    }

    public static void openResourceTopicDetailDefault(Context context, long topicId, String topicTitle) {
        openResourceTopicDetail(context, topicId, topicTitle, 2);
    }

    public static void openResourceTopicDetailTypeThree(Context context, long topicId, String topicTitle) {
        openResourceTopicDetail(context, topicId, topicTitle, 3);
    }

    /**
     * Opens the comment screen for a resource topic with its id and title.
     */
    public static void openResourceTopicComment(Context context, long topicId, String topicTitle) {
        Intent i = new Intent(context, ResourceTopicCommentActivity.class);
        i.putExtra("topic_id", topicId);
        i.putExtra("topic_title", topicTitle);
        context.startActivity(i);
    }

    /**
     * Opens the system installer for a downloaded package file. A null, empty or missing path
     * returns quietly. It uses the application context, so NEW_TASK is set before anything else.
     */
    public static void installApk(String filename) {
        if (filename == null || filename.length() == 0 || !FileUtils.exists(filename)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file path becomes a Uri through ImageUrlUtils, and the result is set together with
        // the package-archive MIME type below.
        Uri uri = ImageUrlUtils.getFileUri(AppContext.getInstance().getAppContext(), filename);
        // From API 24 the read-URI grant lets the installer open the Uri this app hands over.
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        AppContext.getInstance().getAppContext().startActivity(intent);
    }

    /**
     * ACTION_DELETE with a "package:" Uri asks the system to uninstall that package. For example
     * "com.example" becomes "package:com.example". The user still confirms in the system dialog.
     */
    public static void uninstallPackage(String packName) {
        Uri packageURI = Uri.parse("package:" + packName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getAppContext().startActivity(uninstallIntent);
    }

    public static void launchInstalledApp(String strName, UtilsEnumBiz biz) {
        // Tool-type packages and this fixed list are launched on an explicit component built from
        // the package name, e.g. "com.welvavan.bb" gives "com.welvavan.bb.ui.MainActivity.AppStart".
        // This branch has no catch, so the package must be installed before it is called.
        if (UtilsEnumBiz.isTool(biz)
                || strName.equals("com.welvavan.dota")
                || strName.equals("com.welvavan.bb")
                || strName.equals("com.welvavan.pao")
                || strName.equals("com.welvavan.hlxtoola")
                || strName.equals("com.welvavan.hlxtoolb")
                || strName.equals("com.welvavan.hlxtoolc")
                ) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(strName, strName + ".ui.MainActivity.AppStart"));
            intent.putExtra("activityID", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getAppContext().startActivity(intent);
            return;
        }

        // Other packages use their launcher intent. When the package is missing,
        // getLaunchIntentForPackage gives null, setFlags throws inside this try, and the exception
        // is dropped, so the call does nothing.
        try {
            PackageManager pkg = AppContext.getInstance().getAppContext().getPackageManager();
            Intent intent = pkg.getLaunchIntentForPackage(strName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getAppContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a game's download link. An empty URL only shows an error toast. Otherwise it logs
     * which of three net-pan hosts the link points at, opens it through openUrl, and reports the
     * link. Movie-type downloads report a properties set, and other types go to OrderUrlManager.
     */
    public static void openGameDownloadUrl(Context context, GameInfo info, String url, String panName, boolean retry) {
        if (CollectionUtils.isNullOrEmpty(url)) {
            showToastError(context, "链接不存在");
        } else {
            // The checks are plain substring tests on the whole URL, tried in this order. The
            // first match wins, and a URL matching none logs nothing.
            if (url.contains("pan.baidu.com/")) {
                StatisticsManager.getInstance().logNetPanOpen("baidu");
            } else if (url.contains("yunpan.cn/")) {
                StatisticsManager.getInstance().logNetPanOpen("360");
            } else if (url.contains("weiyun.com/")) {
                StatisticsManager.getInstance().logNetPanOpen("weiyun");
            }


            openUrl(context, url);

            if (url != null && info != null) {
                // DownFileType decides from info.downFileType whether this is a movie. Only that
                // branch sends the separate movie properties.
                boolean isMovie = DownFileType.isMovie(info.downFileType);
                if (isMovie) {
                    Properties prop = new Properties();
                    prop.put("appid", info.appid);
                    prop.put("name", info.getAppTitle());
                    // The device id is sent as its MD5 hash rather than as read.
                    prop.put("device_id", MD5Utils.md5OfString(ClipboardUtils.getDeviceId()));
                    prop.put("bizname", "movie");
                    prop.put("version", AndroidApkPackage.getVersionName(AppContext.getInstance().getAppContext()));
                    HLog.verbose("UIHelper", "properties json" + prop);

                    StatisticsManager.getInstance().sendMovieProperties(prop);
                } else {
                    // Non-movie links go to OrderUrlManager together with the game info.
                    OrderUrlManager.getInstance(AppContext.getInstance().getAppContext()).reportDownloadUrl(url, info);
                }
            }
        }
    }

    /**
     * Only the rmvb suffix is labelled "rmvb". Every other value, including null, is sent as
     * "mp4". NEW_TASK lets this run from any context.
     */
    public static void playVideo(Context context, String path, UtilsFileSuffix.FileSuffix fileSuffix) {
        String type;
        if (fileSuffix == UtilsFileSuffix.FileSuffix.rmvb) {
            type = "rmvb";
        } else {
            type = "mp4";
        }
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PlayVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the VIP user info to VipActivity under the key user_info.
     */
    public static void openVip(Context context, VipUserInfo info) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("user_info", info);
        context.startActivity(intent);
    }

    public static void openVipGrowth(Context context) {
        Intent intent = new Intent(context, VipGrowthActivity.class);
        context.startActivity(intent);
    }

    public static void openVipCoupon(Context context) {
        Intent intent = new Intent(context, VipCouponActivity.class);
        context.startActivity(intent);
    }

    public static void openIdentityAuth(Context context) {
        Intent intent = new Intent(context, IdentityAuthActivity.class);
        context.startActivity(intent);
    }

    /**
     * currentIdx picks the download center tab. When opened from the float window, NEW_TASK is
     * set, since that caller is not an Activity.
     */
    public static void openDownloadCenter(Context context, int currentIdx, boolean isFromFloatWindow) {
        Intent intent = new Intent();
        intent.putExtra("currentIdx", currentIdx);
        intent.putExtra("fromFloat", isFromFloatWindow);
        if (isFromFloatWindow) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, DownloadCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity but starts the screen plainly, not for a result.
     */
    public static void openParallelGameMgr(Activity context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ParallelGameMgrActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The four SpecialZoneActivity keys come from that class's own constants, so sender and reader
     * cannot drift apart.
     */
    public static void openSpecialZone(Context context, int target, String title, String desc, int specId) {
        Intent intent = new Intent(context, SpecialZoneActivity.class);
        intent.putExtra(SpecialZoneActivity.EXTRA_TARGET, target);
        intent.putExtra(SpecialZoneActivity.EXTRA_ID, specId);
        intent.putExtra(SpecialZoneActivity.EXTRA_TITLE, title);
        intent.putExtra(SpecialZoneActivity.EXTRA_DESC, desc);
        context.startActivity(intent);
    }

    /**
     * Logs the current game spec id from HTApplication, which openGameStrategy sets. It then
     * records the URL in ArtReadRecord before showing it in the in-app browser with the given
     * title.
     */
    public static void openSpecWap(Context context, String url, String title) {
        StatisticsManager.getInstance().logSpecWap(HTApplication.getGameSpecId());
        HLog.debug(ActivityLauncher.class, "startSpecWapActivity %d", HTApplication.getGameSpecId());
        ArtReadRecord.getInstance().addUrl(url);
        openBrowserPage(context, url, title);
    }

    /**
     * In-app browser with the wide-view argument fixed to true.
     */
    public static void openBrowserPage(Context context, String url, String title) {
        openBrowser(context, url, title, true);
    }

    /**
     * Starts BrowserActivity with only the title and url extras. useWideView is not put into the
     * intent.
     */
    public static void openBrowser(Context context, String url, String title, boolean useWideView) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Full BrowserActivity options. useBrowserTitle sets use_convert_title, and the three hide
     * flags turn off the refresh icon, the open-elsewhere icon and the bottom toolbar.
     */
    public static void openBrowserWithOptions(Context context, String url, String title, boolean useBrowserTitle,
                                              boolean hideBrowserRefreshIcon, boolean hideBrowserOpenInOtherBrowserIcon,
                                              boolean hideBottomToolBar) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("use_convert_title", useBrowserTitle);
        intent.putExtra("hide_refresh_icon", hideBrowserRefreshIcon);
        intent.putExtra("hide_open_other_browser_icon", hideBrowserOpenInOtherBrowserIcon);
        intent.putExtra("hide_bottom_toolbar", hideBottomToolBar);
        context.startActivity(intent);
    }

    /**
     * Same as openBrowserWithOptions with the bottom toolbar left visible.
     */
    public static void openBrowserWithBasicOptions(Context context, String url, String title, boolean useBrowserTitle,
                                                   boolean hideBrowserRefreshIcon, boolean hideBrowserOpenInOtherBrowserIcon) {
        openBrowserWithOptions(context, url, title, useBrowserTitle, hideBrowserRefreshIcon,
                hideBrowserOpenInOtherBrowserIcon, false);
    }

    /**
     * On API 24 and up the URL opens in WapActivity, and below that in BrowserActivity. setFlags
     * replaces any flags with NEW_TASK, so a non-Activity context works.
     */
    public static void openWapOrBrowser(Context context, String url) {
        Intent intent;
        if (VersionUtils.isSdkAtLeast24()) {
            intent = new Intent(context, WapActivity.class);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", url);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * putParcelableArrayListExtra needs an ArrayList, so any List is copied into one first.
     * UseWideView is always true here.
     */
    public static void openWapFakeUrls(Context context, List<GameDownloadUrl> urllist) {
        Intent intent = new Intent(context, WapFakeActivity.class);
        ArrayList<GameDownloadUrl> paramList = new ArrayList<>(urllist);
        intent.putParcelableArrayListExtra("urls", paramList);
        intent.putExtra("UseWideView", true);
        context.startActivity(intent);
    }

    /**
     * Id and title keys come from GameCategoryListActivity's constants.
     */
    public static void openGameCategoryList(Context context, int gameCategoryID, String gameCategoryTitle) {
        Intent intent = new Intent(context, GameCategoryListActivity.class);
        intent.putExtra(GameCategoryListActivity.ID_EXTRA, gameCategoryID);
        intent.putExtra(GameCategoryListActivity.TITLE_EXTRA, gameCategoryTitle);
        context.startActivity(intent);
    }

    /**
     * Builds a minimal GameSpecItemInfo holding only id and areaName. It stores that id in
     * HTApplication for later readers such as openSpecWap, logs the visit, and opens the strategy
     * screen.
     */
    public static void openGameStrategy(Context context, int id, String areaName, boolean isFromFloatWindow) {
        GameSpecInfo.GameSpecItemInfo info = new GameSpecInfo.GameSpecItemInfo();
        info.id = id;
        info.areaName = areaName;

        Intent intent = new Intent(context, GameStrategyActivity.class);
        intent.putExtra("game_spec", info);
        // The global spec id is set before the screen starts, so anything that reads it during the
        // new screen's startup sees this id.
        HTApplication.setGameSpecId(info.id);
        StatisticsManager.getInstance().logGameStrategy(info.id);

        if (isFromFloatWindow) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Category 0 is the only one that needs a signed-in user; a signed-out user is sent to login
     * instead. Any other id opens the list directly.
     */
    public static void openTopicListDrawer(Context context, long categoryId) {
        if (categoryId == 0 && !UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_CAT_ID", categoryId);
            intent.setClass(context, TopicListDrawerActivity.class);
            context.startActivity(intent);
        }
    }

    public static void openSoftwareCategory(Context context, long categoryId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CATEGORY_ID", categoryId);
        intent.setClass(context, SoftwareCategoryActivity.class);
        context.startActivity(intent);
    }

    public static void openSignInRule(Context context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, SignInRuleActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openSelectionCategory(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectionCategoryActivity.class);
        context.startActivity(intent);
    }

    public static void openCreditList(Activity context, long id, boolean isTopic) {
        Intent intent = new Intent();
        intent.putExtra("post_id", id);
        intent.putExtra("isTopic", isTopic);
        intent.setClass(context, CreditListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The publish click is logged only for signed-in users. Signed-out users go straight to login
     * without the event.
     */
    public static void openPublishTopic(Context context, long catId) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            StatisticsManager.getInstance().logEvent("click_topic_list_publish_topic");
            Intent intent = new Intent();
            intent.putExtra("cat_id", catId);
            intent.setClass(context, PublishTopicActivity.class);

            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openMakeWish(Context context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, MakeWishActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Plain topic detail: postID plus whether it is a video topic.
     */
    public static void openTopicDetail(Context context, long postId, boolean isVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("para_video_topic", isVideoTopic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same cover-reuse scheme as openGameResourceWithCover, applied to TopicDetailActivity with
     * topic-specific key names.
     */
    public static void openTopicDetailWithCover(Context context, long postId, String actionTopicCoverUrl,
                                                boolean preLoadActionTopicCoverFinished,
                                                boolean openActionTopicAnimation, int coverPictureFirstHeight,
                                                boolean isVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("action_topic_cover_url", actionTopicCoverUrl);
        intent.putExtra("pre_load_action_topic_cover_finished", preLoadActionTopicCoverFinished);
        intent.putExtra("open_action_topic_animation", openActionTopicAnimation);
        intent.putExtra("cover_picture_first_height", coverPictureFirstHeight);
        intent.putExtra("para_video_topic", isVideoTopic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);

        if (context instanceof HomeActivity && openActionTopicAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Same extras as openTopicDetail, started for a result with the caller's request code.
     */
    public static void openTopicDetailForResult(Activity context, long postId,
                                                int requestCode, boolean isVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("para_video_topic", isVideoTopic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * setFlags always makes this a NEW_TASK launch, whatever isFromNotification is. The
     * FROM_NOTIFICATION extra is added only when the flag is true. The statistics call after the
     * launch always logs id 0.
     */
    public static void openTopicDetailFromNotification(Context context, long postId,
                                                       boolean isFromNotification, boolean isVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("para_video_topic", isVideoTopic);
        if (isFromNotification) {
            intent.putExtra("FROM_NOTIFICATION", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);

        StatisticsManager.getInstance().logTopicDetail(0L);
    }

    /**
     * Push entry: FROM_NOTIFICATION is always true and PUSH_MODEL records the push model. No
     * NEW_TASK flag is added.
     */
    public static void openTopicDetailPush(Context context, long postId, int model) {
        Intent in = new Intent(context, TopicDetailActivity.class);
        in.putExtra("postID", postId);
        in.putExtra("FROM_NOTIFICATION", true);
        in.putExtra("PUSH_MODEL", model);
        context.startActivity(in);
    }

    /**
     * Adds the list context (POST_LIST_ID, subarea name and game id) so the detail screen knows
     * which list it came from.
     */
    public static void openTopicDetailInList(Context context, long postId,
                                             long nPostList, boolean isVideoTopic,
                                             String subareaName, String gameId) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("POST_LIST_ID", nPostList);
        intent.putExtra("para_video_topic", isVideoTopic);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * reportType is forwarded untouched with the id being reported.
     */
    public static void openBbsReport(Context context, long id, int reportType) {
        Intent intent = new Intent(context, BbsReportActivity.class);
        intent.putExtra("REPORT_ID", id);
        intent.putExtra("REPORT_TYPE", reportType);
        context.startActivity(intent);
    }

    /**
     * Opens the audit view of a post. The key names here are upper case, POST_ID rather than
     * postID.
     */
    public static void openTopicAudit(Activity context, long postId, int topicStatus) {
        Intent intent = new Intent();
        intent.putExtra("POST_ID", postId);
        intent.putExtra("TOPIC_AUDIT_STATUS", topicStatus);
        intent.setClass(context, TopicDetailOnAuditActivity.class);
        context.startActivity(intent);
    }

    public static void openCategoryDetail(Context context, long catId) {
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.setClass(context, CategoryDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logs the category before opening the expert page for it.
     */
    public static void openCategoryDaren(Context context, long catId) {
        StatisticsManager.getInstance().logCategoryDaren(catId);
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.setClass(context, CategoryDarenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login for a result. LoginMiActivity is chosen only when MiuiUtils reports a MIUI version and
     * the build channel equals the one fixed channel string. Anything else gets LoginActivity.
     * resultCode is passed as an extra so the login screen can return it.
     */
    public static void openLoginForResult(Activity context, int requestCode, int resultCode) {
        StatisticsManager.getInstance().logEvent("enter_login_page");
        Intent intent = new Intent();
        Constants.MiVer miVer = MiuiUtils.getMiuiVersion();
        if (miVer == Constants.MiVer.nomi || !HTApplication.getChannel().equals("tool_xiaomi")) {
            intent.setClass(context, LoginActivity.class);
        } else {
            intent.setClass(context, LoginMiActivity.class);
        }
        intent.putExtra("result_code", resultCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Always opens LoginActivity, with no device or channel check.
     */
    public static void openLoginPage(Context context) {
        StatisticsManager.getInstance().logEvent("enter_login_page");
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same device and channel choice as openLoginForResult, started without a result. All the
     * login-gated openers in this class send signed-out users here.
     */
    public static void openLogin(Context context) {
        StatisticsManager.getInstance().logEvent("enter_login_page");
        Intent intent = new Intent();
        Constants.MiVer miVer = MiuiUtils.getMiuiVersion();
        if (miVer == Constants.MiVer.nomi || !HTApplication.getChannel().equals("tool_xiaomi")) {
            intent.setClass(context, LoginActivity.class);
        } else {
            intent.setClass(context, LoginMiActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Passes the phone number, the remaining countdown offset and the business and code-type ints
     * to the code screen.
     */
    public static void openCodeVerify(Context context, String mobile, int timerOffset,
                                      int businessType, int verifyCodeType) {
        Intent intent = new Intent(context, CodeVerifyActivity.class);
        intent.putExtra("phone", mobile);
        intent.putExtra("count_time", timerOffset);
        intent.putExtra("business", businessType);
        intent.putExtra("vcode_type", verifyCodeType);
        context.startActivity(intent);
    }

    public static void openSetupPassword(Context context) {
        Intent intent = new Intent(context, SetupPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * Needs a signed-in user. The cast to Serializable picks that putExtra overload for the topic.
     * The result comes back under the fixed request code 1.
     */
    public static void openMoveTopic(Activity context, TopicItem obj) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("topic", (Serializable) obj);
            intent.setClass(context, MoveTopicActivity.class);
            context.startActivityForResult(intent,
                    1);
        } else {
            openLogin(context);
        }
    }

    /**
     * Both selected-user keys receive the same list. When topicItem is non-null its author is
     * added as a Parcelable. The result comes back under request code 1.
     */
    public static void openModifyTopic(Activity context, TopicItem topicItem,
                                       ArrayList<UserBaseInfo> mSelectedUsers) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            // Here the topic is cast to Parcelable, while openMoveTopic and openCommentTopic cast
            // it to Serializable. The receiving screen must read it the same way.
            intent.putExtra("PARA_TOPIC", (Parcelable) topicItem);
            intent.putExtra("EXTRA_CURRENT_SELECTED", mSelectedUsers);
            intent.putExtra("EXTRA_RESERVED_SELECTED", mSelectedUsers);
            if (topicItem != null) {
                intent.putExtra("PUBLISH_POST_AUTHOR", (Parcelable) topicItem.getUserInfo());
            }

            intent.setClass(context, ModifyTopicActivity.class);
            context.startActivityForResult(intent,
                    1);
        } else {
            openLogin(context);
        }
    }

    /**
     * For signed-in users only. It opens the comment editor with the topic, an optional user to
     * mention and the photo option, and expects a result under request code 550.
     */
    public static void openCommentTopic(Activity context, TopicItem obj, UserBaseInfo remindUser,
                                        boolean isShowPhoto) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("topic", (Serializable) obj);
            intent.putExtra("user", (Parcelable) remindUser);
            intent.putExtra("PARAMS_IS_SHOW_PHOTO", isShowPhoto);
            intent.setClass(context, CommentTopicActivity.class);
            context.startActivityForResult(intent,
                    550);
        } else {
            openLogin(context);
        }
    }

    /**
     * No login check here, unlike openCommentTopic. needResult chooses between a result under
     * request code 550 and a plain start.
     */
    public static void openCommentTopicForComment(Activity context, TopicItem obj,
                                                  CommentItem commentObj, boolean needResult, boolean isShowPhoto) {
        Intent intent = new Intent();
        intent.putExtra("topic", (Serializable) obj);
        intent.putExtra("comment", (Parcelable) commentObj);
        intent.putExtra("PARAMS_IS_SHOW_PHOTO", isShowPhoto);
        intent.setClass(context, CommentTopicActivity.class);

        if (needResult) {
            context.startActivityForResult(intent,
                    550);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * A null profile does nothing, with no login prompt or message.
     */
    public static void openSpaceRecommend(Context context, ProfileInfo info) {
        if (info != null) {
            Intent intent = new Intent(context, SpaceRecommendActivity.class);
            intent.putExtra("EXTRA_PROFILE_INFO", info);
            context.startActivity(intent);
        }
    }

    /**
     * Defaults fromThemeCenter to false.
     */
    public static void openSpaceStyleDetail(Context context, int curId, int position,
                                            ArrayList<ProfileSpaceStyle> spaces) {
        openSpaceStyleDetailFull(context, curId, position, spaces, false);
    }

    /**
     * Passes the full style list, the selected id, its list position and whether to go back to the
     * theme center afterwards.
     */
    public static void openSpaceStyleDetailFull(Context context, int id, int position,
                                                ArrayList<ProfileSpaceStyle> spaces, boolean fromThemeCenter) {
        Intent intent = new Intent(context, SpaceStyleDetailActivity.class);
        intent.putExtra("EXTRA_SPACE_STYLES", spaces);
        intent.putExtra("EXTRA_CURRENT_SPACE_ID", id);
        intent.putExtra("EXTRA_SPACE_STYLE_POSITION", position);
        intent.putExtra("EXTRA_BACK_THEME_CENTER_ACTIVITY", fromThemeCenter);
        context.startActivity(intent);
    }

    public static void openProfileEdit(Context context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, ProfileEditActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * The current nick is sent as the starting text. The edited value comes back to
     * onActivityResult under requestCode.
     */
    public static void openNickEdit(Activity context, String nick, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("ORIGIN_NICK", nick);
        intent.setClass(context, NickEditActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * requestCode goes both as an extra and as the actual request code, so the menu screen knows
     * which field it edits.
     */
    public static void openProfileOptionMenu(Activity context, ArrayList<String> data,
                                             String currentStr, String title, int requestCode) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("resource_data", data);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("current_string", currentStr);
        intent.putExtra("title", title);
        intent.setClass(context, ProfileOptionMenuActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Generic one-field text editor: title, current text, hint and MAX_LENGTH limit, returned by
     * result.
     */
    public static void openPersonalSignature(Activity context, String title,
                                             String signature, String hint, int maxLength, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", signature);
        intent.putExtra("hint", hint);
        intent.putExtra("MAX_LENGTH", maxLength);
        intent.setClass(context, PersonalSignatureActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The age, hometown and school editors follow one shape: a back title or content string plus
     * the current value object, with the choice returned under requestCode.
     */
    public static void openChooseAge(Activity context, String backTitle,
                                     BornTime bornTime, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TITLE", backTitle);
        intent.putExtra("BORN_TIME", bornTime);
        intent.setClass(context, ChooseAgeActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openChooseHometown(Activity context, String backTitle,
                                          Hometown hometown, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TITLE", backTitle);
        intent.putExtra("USER_HOMETOWN", hometown);
        intent.setClass(context, ChooseHometownActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openSchoolEdit(Activity context, String content,
                                      School school, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("ATTEND_SCHOOL", school);
        intent.setClass(context, SchoolEditActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Only a hint string is sent. The chosen school comes back by result.
     */
    public static void openProfileSchoolSearch(Activity context, String hint, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("hint", hint);
        intent.setClass(context, ProfileSchoolSearchActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The places already chosen go in as a String ArrayList.
     */
    public static void openBeenPlace(Context context, ArrayList<String> been) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("BEEN_LOCATION", been);
        intent.setClass(context, BeenPlaceActivity.class);
        context.startActivity(intent);
    }

    public static void openBeenPlaceSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BeenPlaceSearchActivity.class);
        context.startActivity(intent);
    }

    public static void openLabelEdit(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, LabelEditActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Started for a result with request code 0.
     */
    public static void openLabelCustom(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, LabelCustomActivity.class);
        context.startActivityForResult(intent, 0);
    }

    /**
     * The profile list openers below are login-gated. Each passes the viewed user's id under the
     * lower-case key userid.
     */
    public static void openProfileTopicList(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.setClass(context, ProfileTopicListActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Logs the read list, then opens it with no login check and no user id.
     */
    public static void openProfileReadTopicList(Context context) {
        StatisticsManager.getInstance().logReadTopicList();
        Intent intent = new Intent();
        intent.setClass(context, ProfileReadTopicListActivity.class);
        context.startActivity(intent);
    }

    public static void openProfileCommentList(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.setClass(context, ProfileCommentListActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openProfileFavor(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.setClass(context, ProfileFavorActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openFollowingList(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.setClass(context, FollowingListActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Opens a profile without preloaded info. The cast picks the ProfileInfo overload.
     */
    public static void openProfileDetailDefault(Context context, long userID) {
        openProfileDetail(context, userID, (ProfileInfo) null);
    }

    /**
     * For signed-in users only. PROFILE_IS_OTHER is true whenever userID differs from the
     * session's own id. For example, with session id 42, passing 42 gives false and passing 7
     * gives true.
     */
    public static void openProfileDetail(Context context, long userID, ProfileInfo profileInfo) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            StatisticsManager.getInstance().logEvent("enter_profile_detail_page");
            Intent intent = new Intent();
            intent.putExtra("USER_ID", userID);
            intent.putExtra("PROFILE_INFO", profileInfo);
            intent.putExtra("PROFILE_IS_OTHER", userID != UserSessionManager.getInstance().getUserid());
            intent.setClass(context, ProfileDetailActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP returns to an existing ThemeCenterActivity in the task and
     * delivers this intent to it, instead of creating a second copy.
     */
    public static void openThemeCenterClearTop(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, ThemeCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same reuse flags for ProfileDetailActivity. No user id is sent, so the existing instance
     * keeps its own.
     */
    public static void openProfileDetailClearTop(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, ProfileDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openFollowerList(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.setClass(context, FollowerListActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Level uses the upper-case USER_ID key, unlike the list screens.
     */
    public static void openLevel(Context context, long userID) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("USER_ID", userID);
            intent.setClass(context, LevelActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * For signed-in users only. It sends the current and reserved selections, and the picked
     * friends come back under request code 532.
     */
    public static void openFriendList(Activity context, long userID,
                                      ArrayList<UserBaseInfo> currentSelected,
                                      ArrayList<UserBaseInfo> reservedSelected) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userID);
            intent.putExtra("EXTRA_CURRENT_SELECTED", currentSelected);
            intent.putExtra("EXTRA_RESERVED_SELECTED", reservedSelected);
            intent.setClass(context, FriendListActivity.class);
            context.startActivityForResult(intent,
                    532);
        } else {
            openLogin(context);
        }
    }

    /**
     * Both topic pickers are login-gated and return under the same request code 549. A caller that
     * opens both must tell the results apart another way.
     */
    public static void openChooseTopic(Activity context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, ChooseTopicActivity.class);
            context.startActivityForResult(intent,
                    549);
        } else {
            openLogin(context);
        }
    }

    public static void openChooseProfileTopic(Activity context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, ChooseProfileTopicActivity.class);
            context.startActivityForResult(intent,
                    549);
        } else {
            openLogin(context);
        }
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openMsgSettings(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MsgSettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openChooseSdCard(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSdCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the folder picker at fileDir and expects the chosen path back under request code 512.
     */
    public static void openFolderSelect(Activity context, String fileDir) {
        Intent intent = new Intent();
        intent.setClass(context, FolderSelectActivity.class);
        intent.putExtra("current_path", fileDir);
        context.startActivityForResult(intent, 512);
    }

    /**
     * For signed-in users only. CardGameActivity is used when QbSdk reports its core initialised,
     * otherwise CompatCardGameActivity.
     */
    public static void openCardGame(Context context) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            Intent intent = new Intent();
            boolean canUseTbs = QbSdk.isTbsCoreInited();
            if (canUseTbs) {
                intent.setClass(context, CardGameActivity.class);
            } else {
                intent.setClass(context, CompatCardGameActivity.class);
            }
            context.startActivity(intent);
        }
    }

    public static void openProfileExchangeCenter(Context context, int curIdx) {
        Intent intent = new Intent();
        intent.putExtra("curIdx", curIdx);
        // Named in full because the imported ProfileExchangeCenterActivity is the one in
        // ui.profile, while this screen lives in the giftconversion package.
        intent.setClass(context, com.welvavan.ui.profile.giftconversion.ProfileExchangeCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login-gated. TAB_PAGE_POSITION picks the starting tab.
     */
    public static void openThemeCenter(Context context, int tabPosition) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, ThemeCenterActivity.class);
            intent.putExtra("TAB_PAGE_POSITION", tabPosition);
            context.startActivity(intent);
        }
    }

    /**
     * IS_CURRENT_THEME tells the detail screen whether style is the theme already in use.
     */
    public static void openThemeDetail(Context context, ThemeStyle style, boolean isCurrent) {
        Intent intent = new Intent();
        intent.putExtra("theme_style", style);
        intent.putExtra("IS_CURRENT_THEME", isCurrent);
        intent.setClass(context, ThemeDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login-gated. The request code is the exchangeRequestCode constant of the ui.profile
     * ProfileExchangeCenterActivity, so that screen's result handler matches it.
     */
    public static void openExchangeSubmit(Activity context, ProductItmInfo product, long userCredits) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            Intent intent = new Intent(context, ExchangeSubmitActivity.class);
            intent.putExtra("EXTRA_PRODUCT_INFO", product);
            intent.putExtra("EXTRA_USER_CREDITS", userCredits);
            context.startActivityForResult(intent, ProfileExchangeCenterActivity.exchangeRequestCode);
        }
    }

    public static void openExchangeRecord(Context context) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            Intent intent = new Intent(context, ProfileExchangeRecordActivity.class);
            context.startActivity(intent);
        }
    }

    public static void openExchangeDetail(Context context, ExchangeRecord record, String tips) {
        Intent intent = new Intent(context, ProfileExchangeDetailActivity.class);
        intent.putExtra("EXTRA_RECORD", record);
        intent.putExtra("EXTRA_TIPS", tips);
        context.startActivity(intent);
    }

    public static void openPolicy(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PolicyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Expands to openMessageHistoryFull with no new task and a push notify id of 0.
     */
    public static void openMessageHistory(Context context, MsgCounts counts) {
        openMessageHistoryNewTask(context, counts, false);
    }

    public static void openMessageHistoryNewTask(Context context, MsgCounts counts, boolean isNewTask) {
        openMessageHistoryFull(context, counts, isNewTask, 0);
    }

    /**
     * Login-gated. The message counts go along, and notifyid carries the push notification id, 0
     * when not from a push. NEW_TASK is added only when isNewTask is true.
     */
    public static void openMessageHistoryFull(Context context, MsgCounts counts, boolean isNewTask, int pushNotifyId) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("msgCounts", counts);
            intent.putExtra("notifyid", pushNotifyId);
            if (isNewTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(context, MessageHistoryActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openTopicAndUserSearch(Context context, long id) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("cat_id", id);
            intent.setClass(context, TopicAndUserSearchActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Login-gated. local_topic_search and search_word let the search open with a term already
     * entered.
     */
    public static void openTopicSearch(Context context, long catId,
                                       boolean isSearch, String searchWord) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("cat_id", catId);
            intent.putExtra("local_topic_search", isSearch);
            intent.putExtra("search_word", searchWord);
            intent.setClass(context, TopicSearchActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Searches one user's favorites. Not login-gated.
     */
    public static void openTopicFavoriteSearch(Context context, long userId) {
        Intent intent = new Intent();
        intent.putExtra("user_id", userId);
        intent.setClass(context, TopicFavoriteSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The raw cast lets any List be passed as the ArrayList that putParcelableArrayListExtra
     * needs. The runtime object must actually be an ArrayList.
     */
    public static void openPhotoAlbum(Context context, List<PhotoWallInfo.PhotoWallItemInfo> photo, int ind) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putParcelableArrayListExtra("photo_wall_info", (ArrayList) photo);
        intent.putExtra("photo_folder_id", ind);
        context.startActivity(intent);
    }

    public static void openPhotoWall(Context context) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login-gated. The comment screen gets the app id and title and returns under request code
     * 545. The item argument is not put into the intent.
     */
    public static void openGameComment(Activity context, long appId,
                                       String appTitle, GameCommentItem item) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("app_id", appId);
            intent.putExtra("app_title", appTitle);
            intent.setClass(context, CommentGameActivity.class);
            context.startActivityForResult(intent,
                    545);
        } else {
            openLogin(context);
        }
    }

    /**
     * Same as openGameComment but opens ResourceCommentActivity and also sends the existing
     * comment as a Parcelable.
     */
    public static void openResourceComment(Activity context, long appId,
                                           String appTitle, GameCommentItem item) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("app_id", appId);
            intent.putExtra("app_title", appTitle);
            intent.putExtra("game_comment_info", (Parcelable) item);
            intent.setClass(context, ResourceCommentActivity.class);
            context.startActivityForResult(intent,
                    545);
        } else {
            openLogin(context);
        }
    }

    /**
     * commentState is forwarded as the int the detail screen uses for that comment.
     */
    public static void openGameCommentDetail(Context context, long appID, long commentID, int commentState) {
        Intent intent = new Intent();
        intent.setClass(context, GameCommentDetailActivity.class);
        intent.putExtra("APP_ID", appID);
        intent.putExtra("COMMENT_ID", commentID);
        intent.putExtra("COMMENT_STATE", commentState);
        context.startActivity(intent);
    }

    /**
     * Login-gated reply to a news comment: news title and id, plus the quoted comment, its
     * author's nick and its id.
     */
    public static void openCommentNews(Activity context, String newsTitle,
                                       String nickOfCommentWho, String comment,
                                       long newId, long commentId) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("news_title", newsTitle);
            intent.putExtra("ref_comment", comment);
            intent.putExtra("nickname", nickOfCommentWho);
            intent.putExtra("news_id", newId);
            intent.putExtra("comment_id", commentId);
            intent.setClass(context, CommentNewsActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    /**
     * Signed-out users go to login. Signed-in users with a null info see nothing happen.
     */
    public static void openProfileScore(Context context, ProfileInfo info, int flag) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            openLogin(context);
        } else {
            if (info != null) {
                Intent intent = new Intent(context, ProfileScoreActivity.class);
                intent.putExtra("info", info);
                intent.putExtra("flag", flag);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Starts any activity class with NEW_TASK, so any Context works.
     */
    public static void openActivityClass(Context c, Class<?> clz) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(c, clz);
        c.startActivity(intent);
    }

    public static void openAuditTopic(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AuditTopicActivity.class);
        context.startActivity(intent);
    }

    /**
     * respCode is sent under the key flag, and the result returns under requestCode.
     */
    public static void openRegisterByMi(Activity context, long miUid,
                                        String miNick, int requestCode, int respCode) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterByMiActivity.class);
        intent.putExtra("miUid", miUid);
        intent.putExtra("miNick", miNick);
        intent.putExtra("flag", respCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The emulator launchers below each set an explicit component in another package plus a custom
     * action. None catches ActivityNotFoundException, so when the emulator app is missing the
     * exception reaches the caller.
     */
    public static void openMame4All(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.mame4all", "com.seleuco.mame4all.MAME4all");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.MAME4All");

        // The arcade emulators get the game as a plain file name extra, not as a Uri.
        intent.putExtra("game", fileName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void openMame4droid(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.mame4droid", "com.seleuco.mame4droid.MAME4droid");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.MAME4droid");

        intent.putExtra("game", fileName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * The GbaEmu, MdEmu, Snes9x, NesEmu and GbcEmu openers differ only in package and action. Each
     * turns fileName into a Uri with ImageUrlUtils and sets it as the intent data.
     */
    public static void openGbaEmu(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.GbaEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.GbaEmu");

        Uri uri = ImageUrlUtils.getFileUri(context, fileName);
        // On API 24 and up the emulator is granted read access to the file Uri it receives.
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void openMdEmu(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.MdEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.MdEmu");

        Uri uri = ImageUrlUtils.getFileUri(context, fileName);
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void openSnes9x(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.Snes9xPlus", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.SfcEmu");

        Uri uri = ImageUrlUtils.getFileUri(context, fileName);
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void openNesEmu(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.NesEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.FcEmu");

        Uri uri = ImageUrlUtils.getFileUri(context, fileName);
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static void openGbcEmu(Context context, String fileName) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.GbcEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.GbcEmu");

        Uri uri = ImageUrlUtils.getFileUri(context, fileName);
        if (VersionUtils.isSdkAtLeast24()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Unlike the other emulator openers, this one adds no NEW_TASK flag, so the context must be
     * able to start activities on its own. The path travels as the export_file_path extra.
     */
    public static void openAfba(Context context, String path) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.welvavan.afba", "com.greatlittleapps.afba.MainActivity");
        intent.setComponent(componentName);

        intent.setAction("com.welvavan.afba");

        intent.putExtra("export_file_path", path);
        context.startActivity(intent);
    }

    /**
     * show_page picks the first page of the game resource screen. The ordered variant also sets
     * order_type.
     */
    public static void openResourceGame(Context context, int showPage) {
        Intent intent = new Intent();
        intent.putExtra("show_page", showPage);
        intent.setClass(context, ResourceGameActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceGameOrdered(Context context, int showPage, int orderly) {
        Intent intent = new Intent();
        intent.putExtra("show_page", showPage);
        intent.putExtra("order_type", orderly);
        intent.setClass(context, ResourceGameActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceMovie(Context context, String title) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceMovieActivity.class);
        intent.putExtra("BACK_TITLE", title);
        context.startActivity(intent);
    }

    public static void openResourceToolRing(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceToolRingActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceTool(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceToolActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceApplySet(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceApplySetActivity.class);
        context.startActivity(intent);
    }

    /**
     * Expands to openResourceNewsArea with area flag 0.
     */
    public static void openResourceNews(Context context, int showPage) {
        openResourceNewsArea(context, showPage, 0);
    }

    public static void openResourceNewsArea(Context context, int showPage, int areaFlag) {
        Intent intent = new Intent();
        intent.putExtra("show_page", showPage);
        intent.putExtra("area_flag", areaFlag);
        intent.setClass(context, ResourceNewsActivity.class);
        context.startActivity(intent);
    }

    public static void openNewsDigest(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, NewsDigestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plain news detail: no cover URL, no preload, no animation and a cover height of -1.
     */
    public static void openNewsDetail(Context context, long newsId) {
        openNewsDetailWithCover(context, newsId, "", false, false, -1);
    }

    /**
     * Same cover-reuse scheme as the game and topic openers, under news-specific keys.
     */
    public static void openNewsDetailWithCover(Context context, long newsId, String actionNewsCoverUrl,
                                               boolean preLoadActionNewsCoverFinished, boolean openActionNewsAnimation,
                                               int coverPictureFirstHeight) {
        Intent intent = new Intent();
        intent.putExtra("NEWS_ID", newsId);
        intent.putExtra("action_news_cover_url", actionNewsCoverUrl);
        intent.putExtra("pre_load_action_news_cover_finished", preLoadActionNewsCoverFinished);
        intent.putExtra("open_action_news_animation", openActionNewsAnimation);
        intent.putExtra("cover_picture_first_height", coverPictureFirstHeight);
        intent.setClass(context, NewsDetailActivity.class);

        context.startActivity(intent);

        if (context instanceof HomeActivity && openActionNewsAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Push entry to news with FROM_NOTIFICATION and the push model. No NEW_TASK flag is added.
     */
    public static void openNewsPush(Context context, long id, int pushModel) {
        Intent in = new Intent(context, NewsDetailActivity.class);
        in.putExtra("NEWS_ID", id);
        in.putExtra("FROM_NOTIFICATION", true);
        in.putExtra("PUSH_MODEL", pushModel);
        context.startActivity(in);
    }

    /**
     * Adds NEW_TASK for callers outside an Activity. No cover extras are sent.
     */
    public static void openNewsDetailNewTask(Context context, long newsId) {
        Intent intent = new Intent();
        intent.putExtra("NEWS_ID", newsId);
        intent.setClass(context, NewsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openNewsReport(Context context, long id) {
        Intent intent = new Intent(context, NewsReportActivity.class);
        intent.putExtra("news_id", id);
        context.startActivity(intent);
    }

    public static void openNewsCommentList(Context context, long newsId) {
        Intent intent = new Intent();
        intent.putExtra("NEWS_ID", newsId);
        intent.setClass(context, NewsCommentListActivity.class);
        context.startActivity(intent);
    }

    public static void openFlashTransfer(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FlashTransferActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wraps the single record in a one-item list, the form FlashTransferActivity reads. CLEAR_TOP
     * returns to an existing transfer screen instead of stacking another.
     */
    public static void openFlashTransferWithRecord(Context context, SelectRecode record) {
        Intent intent = new Intent();
        intent.setClass(context, FlashTransferActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ArrayList<SelectRecode> recodes = new ArrayList<>();
        recodes.add(record);
        intent.putParcelableArrayListExtra("param_transfer_files", recodes);
        context.startActivity(intent);
    }

    public static void openPicturePreview(Activity context, int requsetCode, int currentPosition, int maxNum,
                                          ArrayList<PictureUnit> previewList, boolean isBottomPreview,
                                          boolean allowEditPicture) {
        // The full list is handed over through a static field on the preview activity, set before
        // the launch so it is in place when the screen reads it. Calling this again replaces the
        // list from the previous call.
        PicturePreviewActivity.pendingPictures = previewList;

        Intent intent = new Intent();
        intent.setClass(context, PicturePreviewActivity.class);
        intent.putExtra("extra_position", currentPosition);
        intent.putExtra("extra_max_select_num", maxNum);
        intent.putExtra("extra_bottom_preview", isBottomPreview);
        intent.putExtra("EXTRA_ALLOW_EDIT_PICTURE", allowEditPicture);
        // The list also travels in the intent only in bottom-preview mode.
        if (isBottomPreview) {
            intent.putExtra("extra_preview_select_list", previewList);
        }

        context.startActivityForResult(intent, requsetCode);
    }

    /**
     * Free-style crop with both aspect ratios 0.
     */
    public static void openPictureEdit(Activity context, int requestCode, Uri uri, @Nullable String path) {
        openPictureEditFull(context, requestCode, uri, path, true, 0, 0);
    }

    /**
     * Starts the editor for a result, then turns off the system transition for this launch; that
     * call must follow startActivityForResult to take effect. The path extra is added only when
     * non-empty. The entry is logged afterwards.
     */
    public static void openPictureEditFull(Activity context, int requestCode, Uri uri, String path,
                                           boolean isFreeStyleCrop, float aspectRatioX, float aspectRatioY) {
        Intent intent = new Intent();
        intent.setClass(context, PictureEditActivity.class);
        intent.putExtra("EXTRA_PARAM_URI", uri);
        if (!CollectionUtils.isNullOrEmpty(path)) {
            intent.putExtra("EXTRA_PARAM_PATH", path);
        }
        intent.putExtra("EXTRA_FREE_STYLE_CROP", isFreeStyleCrop);
        intent.putExtra("EXTRA_ASPECT_RATIO_X", aspectRatioX);
        intent.putExtra("EXTRA_ASPECT_RATIO_Y", aspectRatioY);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(0, 0);

        StatisticsManager.getInstance().logEvent("enter_picture_edit");
    }

    /**
     * Single-pick mode, selected by the ACTION_PICK custom action. The camera tile is shown only
     * when asked.
     */
    public static void openPictureChooser(Activity context, int requestCode, boolean showCamera) {
        Intent intent = new Intent();
        intent.setClass(context, PictureChooserActivity.class);
        intent.setAction("com.welvavan.ACTION_PICK");
        intent.putExtra("EXTRA_SHOW_CAMERA", showCamera);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Defaults: no GIFs and no editing.
     */
    public static void openMultiPictureChooser(Activity context, int requestCode, int maxSelected,
                                               ArrayList<PictureUnit> currentSelected,
                                               int fromPage) {
        openMultiPictureChooserGif(context, requestCode, maxSelected, currentSelected, fromPage, false);
    }

    /**
     * Allows GIFs on request, editing still off.
     */
    public static void openMultiPictureChooserGif(Activity context, int requestCode,
                                                  int maxSelected, ArrayList<PictureUnit> currentSelected,
                                                  int fromPage, boolean isContainsGif) {
        openMultiPictureChooserFull(context, requestCode, maxSelected, currentSelected, fromPage, isContainsGif, false);
    }

    /**
     * Multi-choice mode always shows the camera. maxSelected caps the picks, and currentSelected
     * carries the pictures already chosen so they start ticked.
     */
    public static void openMultiPictureChooserFull(Activity context, int requestCode, int maxSelected,
                                                   ArrayList<PictureUnit> currentSelected, int fromPage,
                                                   boolean isContainsGif, boolean allowEditPicture) {
        Intent intent = new Intent();
        intent.setClass(context, PictureChooserActivity.class);
        intent.setAction("com.welvavan.ACTION_MULTI_CHOICE");
        intent.putExtra("EXTRA_SHOW_CAMERA", true);
        intent.putExtra("EXTRA_CONTAINS_GIF", isContainsGif);
        intent.putExtra("EXTRA_ALLOW_EDIT_PICTURE", allowEditPicture);
        intent.putExtra("EXTRA_MAX_SELECTED", maxSelected);
        intent.putExtra("EXTRA_CURRENT_SELECTED", currentSelected);
        intent.putExtra("EXTRA_FROM_PAGE", fromPage);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fixed-ratio crop, with free-style off.
     */
    public static void openCrop(Activity context, int requestCode, Uri from, Uri to, float aspectRatioX, float aspectRatioY) {
        openCropFull(context, requestCode, false, from, to, aspectRatioX, aspectRatioY);
    }

    /**
     * All crop settings go in one Bundle added as extras: the input and output Uris and the aspect
     * ratio pair. The result comes back under requestCode.
     */
    public static void openCropFull(Activity context, int requestCode, boolean isFreeStyleCrop, Uri from, Uri to, float aspectRatioX, float aspectRatioY) {
        Intent i = new Intent(context, UCropActivity.class);
        Bundle options = new Bundle();
        options.putBoolean("EXTRA_FREE_STYLE_CROP", isFreeStyleCrop);
        options.putParcelable("EXTRA_INPUT_URI", from);
        options.putParcelable("EXTRA_OUTPUT_URI", to);
        options.putFloat("EXTRA_ASPECT_RATIO_X", aspectRatioX);
        options.putFloat("EXTRA_ASPECT_RATIO_Y", aspectRatioY);
        i.putExtras(options);
        context.startActivityForResult(i, requestCode);
    }

    /**
     * Builds a thumbnail list parallel to urls, so index i of one always matches index i of the
     * other. A null or empty url gets an empty thumbnail. A null or empty urls gives an empty
     * thumbnail list. It opens with size adjustment on and no complaint target.
     */
    public static void openPhotoViewer(Context context, ArrayList<String> urls, int currentIndex, String tongjiPage) {
        ArrayList<String> thumbnails = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(urls)) {
            for (String url : urls) {
                if (CollectionUtils.isNotNullOrEmpty(url)) {
                    thumbnails.add(String.format("%s_160x160.jpeg", url));
                } else {
                    thumbnails.add("");
                }
            }
        }
        openPhotoViewerFull(context, urls, thumbnails, tongjiPage, currentIndex, true, 0, 0);
    }

    /**
     * complaintType and complaintId tell the viewer what a complaint about the picture refers to.
     * Zero values are used when there is none.
     */
    public static void openPhotoViewerFull(Context context, ArrayList<String> urls, ArrayList<String> thumbnails,
                                           String tongjiPage, int currentIndex, boolean needAdjust,
                                           int complaintType, long complaintId) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXTRA_PICTURES", urls);
        intent.putStringArrayListExtra("EXTRA_THUMNAILS", thumbnails);
        intent.putExtra("EXTRA_TONGJIPAGE", tongjiPage);
        intent.putExtra("EXTRA_INDEX", currentIndex);
        intent.putExtra("EXTRA_ADJUST_PICTURE_SIZE", needAdjust);
        intent.putExtra("EXTRA_PICTURE_COMPLAINT_TYPE", complaintType);
        intent.putExtra("EXTRA_PICTURE_COMPLAINT_ID", complaintId);
        context.startActivity(intent);
        // The scale-in animation is only possible from an Activity, and it is skipped for other
        // contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_scale_in, 0);
        }
    }

    /**
     * Picks the tip image array by type code, with unknown codes shown the QIHOO set.
     * downPageIntent, when given, is passed along as a Parcelable for the tip screen to open
     * afterwards.
     */
    public static void openTipNetPan(Context context, int type, Intent downPageIntent) {
        Intent intent = new Intent(context, TipNetPanActivity.class);
        if (type == NET_PAN_WEIYUN) {
            intent.putExtra("EXTRA_IMAGES", WEIYUN_TIP_IMAGES);
        } else if (type == NET_PAN_BAIDU) {
            intent.putExtra("EXTRA_IMAGES", BAIDU_TIP_IMAGES);
        } else {
            intent.putExtra("EXTRA_IMAGES", QIHOO_TIP_IMAGES);
        }
        if (downPageIntent != null) {
            intent.putExtra("EXTRA_DOWN_PAGE_INTENT", downPageIntent);
        }
        context.startActivity(intent);
    }

    public static void openActionList(Context context) {
        Intent intent = new Intent(context, ActionListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login-gated list of subscribed resources.
     */
    public static void openResourceSubscribe(Context context) {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(context, ResourceSubscribeActivity.class);
            context.startActivity(intent);
        } else {
            openLogin(context);
        }
    }

    public static void openSubscribeDetail(Context context, long appId) {
        Intent intent = new Intent(context, SubscribeDetailActivity.class);
        intent.putExtra("GAME_ID", appId);
        context.startActivity(intent);
    }

    /**
     * Defaults: empty cover URL, cover height -1, no preload and no animation.
     */
    public static void openActionDetailDefault(Context context, long id, boolean isFromNotification) {
        openActionDetail(context, id, "", -1, false, false, isFromNotification);
    }

    /**
     * Action detail with the same cover-reuse and no-transition rules as the news, topic and game
     * openers. Note that the height comes before the two booleans in this signature. setFlags
     * makes it NEW_TASK only for notification launches.
     */
    public static void openActionDetail(Context context, long id, String actionCoverUrl, int coverPictureFirstHeight,
                                        boolean preLoadActionCoverFinished, boolean openActionAnimation,
                                        boolean isFromNotification) {
        Intent intent = new Intent();
        intent.putExtra("action_id", id);
        intent.putExtra("action_cover_url", actionCoverUrl);
        intent.putExtra("pre_load_action_cover_finished", preLoadActionCoverFinished);
        intent.putExtra("cover_picture_first_height", coverPictureFirstHeight);
        intent.putExtra("open_action_animation", openActionAnimation);
        intent.setClass(context, CompatActionDetailActivity.class);
        if (isFromNotification) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

        if (context instanceof HomeActivity && openActionAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Loads a network image in the given size format. The placeholder follows the day or night
     * theme at the moment of the call.
     */
    public static void loadImageWithFormat(PaintView image, String url, Config.NetFormat format) {
        Uri imgUrl = ImageUrlUtils.toUri(url);
        image.setImageUriAndFormat(imgUrl, format).setNetFormat(format).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
    }

    /**
     * Network image with radius 0, that is, square corners.
     */
    public static void loadImage(PaintView image, String url) {
        loadRoundedImage(image, url, 0);
    }

    /**
     * Converts url with ImageUrlUtils.toUri and loads it with the given corner radius and the
     * themed placeholder. No size format is requested.
     */
    public static void loadRoundedImage(PaintView image, String url, float radius) {
        Uri imgUrl = ImageUrlUtils.toUri(url);
        image.setImageUri(imgUrl).setRadius(radius).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
    }

    /**
     * Local file with radius 0.
     */
    public static void loadLocalImage(PaintView image, String path) {
        loadLocalImageWithRadius(image, path, 0);
    }

    /**
     * Loads a file path as a file Uri with the themed placeholder and corner radius.
     */
    public static void loadLocalImageWithRadius(PaintView image, String path, int radius) {
        image.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).setRadius(radius)
                .setImageUri(ImageUrlUtils.fromFile(new File(path))).loadImage();
    }

    /**
     * Like loadRoundedImage, but always requests FORMAT_160 from the server.
     */
    public static void loadImageWithRadius(PaintView image, String url, float radius) {
        Uri imgUrl = ImageUrlUtils.toUri(url);
        image.setImageUriAndFormat(imgUrl, Config.NetFormat.FORMAT_160).setRadius(radius).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
    }

    /**
     * Sized load with square corners.
     */
    public static void loadImageSized(PaintView image, String url, int width, int height) {
        loadImageSizedWithRadius(image, url, width, height, 0);
    }

    /**
     * Builds a sized URL by appending _WIDTHxHEIGHT.jpeg. For example url "u", 100 and 80 give
     * "u_100x80.jpeg". Locale.US keeps the digits ASCII whatever the device language.
     */
    public static void loadImageSizedWithRadius(PaintView image, String url, int width, int height, int radius) {
        String imgUrlSized = String.format(Locale.US, "%s_%dx%d.jpeg", url, width, height);
        Uri imgUrl = ImageUrlUtils.toUri(imgUrlSized);
        image.setImageUri(imgUrl).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(radius).loadImage();
    }

    public static void loadRoundedImageSized(PaintView image, String url, int width, int height) {
        loadRoundedImageSizedWithRadius(image, url, width, height, 0);
    }

    /**
     * Same sized URL as loadImageSizedWithRadius. It also asks PaintView to decode at width by
     * height through setResizeOptions, which the plain sized loader does not.
     */
    public static void loadRoundedImageSizedWithRadius(PaintView image, String url, int width, int height, int radius) {
        String imgUrlSized = String.format(Locale.US, "%s_%dx%d.jpeg", url, width, height);
        Uri imgUrl = ImageUrlUtils.toUri(imgUrlSized);
        image.setImageUri(imgUrl).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(radius).setResizeOptions(width, height).loadImage();
    }


    public static void openDarenRule(Context mContext) {
        Intent intent = new Intent(mContext, DarenRuleActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Picks the home class from HTApplication's current URL: any occurrence of "floor" gives
     * HomeActivity, anything else ToolHomeActivity. CLEAR_TOP with SINGLE_TOP reuses an existing
     * home instance.
     */
    public static void openHomeForHost(Context c) {
        Intent intent = new Intent();
        final String className;
        final String curUrl = HTApplication.getCurrentUrl();
        if (curUrl.indexOf("floor") >= 0) {
            className = "com.welvavan.ui.home.HomeActivity";
        } else {
            className = "com.welvavan.ui.home.ToolHomeActivity";
        }
        intent.setClassName(c, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        c.startActivity(intent);
    }

    /**
     * The developer and test screens below are plain launches with no extras.
     */
    public static void openDeveloper(Context context) {
        Intent intent = new Intent(context, DeveloperActivity.class);
        context.startActivity(intent);
    }

    public static void openHpkUnzipTest(Context context) {
        Intent intent = new Intent(context, TestHpkUnzipActivity.class);
        context.startActivity(intent);
    }

    public static void openReplaceApkTest(Context context) {
        Intent intent = new Intent(context, TestReplaceApkActivity.class);
        context.startActivity(intent);
    }

    public static void openDownloadChannelTest(Context context) {
        Intent intent = new Intent(context, TestDownloadChannelActivity.class);
        context.startActivity(intent);
    }

    public static void openStreamDownloadTest(Context context) {
        Intent intent = new Intent(context, DeveloperStreamDownloadActivity.class);
        context.startActivity(intent);
    }

    public static void openBrowserUaSettings(Context context) {
        Intent intent = new Intent(context, BrowserUaSettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openDnsSettings(Context context) {
        Intent intent = new Intent(context, DnsSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The recorder returns under request code 520.
     */
    public static void openVideoRecord(Activity activity) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        activity.startActivityForResult(intent, 520);
    }

    /**
     * Opens the editor as if not coming from the recorder.
     */
    public static void openVideoEdit(Activity activity, @NonNull String path) {
        openVideoEditFull(activity, path, false);
    }

    /**
     * The edited video comes back under request code 518. FROM_RECORDER tells the editor where the
     * clip came from.
     */
    public static void openVideoEditFull(Activity activity, @NonNull String path, boolean fromRecorder) {
        Intent intent = new Intent(activity, EditVideoActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        intent.putExtra("FROM_RECORDER", fromRecorder);
        activity.startActivityForResult(intent, 518);
    }

    /**
     * The preview returns under request code 266.
     */
    public static void openVideoPreview(Activity activity, @NonNull String path) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_PATH", path);
        activity.startActivityForResult(intent, 266);
    }

    /**
     * Converts dp to pixels with the display density and rounds half up by adding 0.5 before
     * truncation. For example, density 1.5 and 3 dp give 4.5 + 0.5 = 5. Density 2 and 10 dp give
     * 20.5, which truncates to 20.
     */
    public static int dipToPx(Context ctx, int dip) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * The chosen video returns under request code 264.
     */
    public static void openVideoChoose(Activity activity) {
        Intent intent = new Intent(activity, VideoChooseActivity.class);
        activity.startActivityForResult(intent, 264);
    }

    /**
     * Plain start, with no result expected.
     */
    public static void openZoneChoose(Activity activity) {
        Intent intent = new Intent(activity, ChooseZoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Builds the loading indicator state: a 28 by 28 image with a day or night icon and
     * background, chosen once when called. A later theme switch needs a new statement.
     */
    public static LoadingStatement createLoadingStatement() {
        LoadingStatement statement = new LoadingStatement();
        statement.gerneralImgSize = new Statement.Size(28, 28);
        if (ThemeUtils.isDayMode()) {
            statement.generalImg = R.drawable.ic_loading_default;
            statement.background = R.color.background_normal;
        } else {
            statement.generalImg = R.drawable.ic_loading_default_night;
            statement.background = R.color.color_split_dim_night;
        }

        return statement;
    }

    /**
     * Builds the failed-load state: a fixed loading_failed subtitle at size 16, with icon,
     * background and subtitle color taken from the day or night set current at the call.
     */
    public static ReloadStatement createReloadStatement() {
        ReloadStatement statement = new ReloadStatement();
        statement.generalSubtitle = R.string.loading_failed;
        statement.generalSubtitleSize = 16;
        if (ThemeUtils.isDayMode()) {
            statement.generalImg = R.drawable.ic_loading_failed;
            statement.background = R.color.background_normal;
            statement.generalSubtitleColor = R.color.text_color_secondary;
        } else {
            statement.generalImg = R.drawable.ic_loading_failed_night;
            statement.background = R.color.color_split_dim_night;
            statement.generalSubtitleColor = R.color.text_color_secondary_night;
        }
        return statement;
    }
}
