/*
 * Turns callers' arguments into Intents or image-loading requests, then starts the matching screen
 * or loads the picture. Most launchers build an explicit Intent for one activity class, copy their
 * arguments into string-keyed extras that the target reads back under the same keys, and call
 * startActivity or startActivityForResult. Many check SessionManager's login state first and send
 * logged-out users through requireLogin, which prefers QuickLoginHelper's one-tap flow over
 * LoginActivity. Other methods hand files to separately installed emulator packages, pick the home
 * screen class from the build, load images into PaintView with a day or night placeholder, or fill
 * status statements. Shared state is limited to singletons such as SessionManager,
 * StatisticsManager and AppContext, and the static pendingPictures field that
 * openPicturePreviewFull sets before its launch.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.btpage.quicknav.BtDiamondNormalActivity;
import com.welvavan.btpage.quicknav.BtDiamondSpecialActivity;
import com.welvavan.btpage.quicknav.BtHotCategoryActivity;
import com.welvavan.btpage.quicknav.BtLabelActivity;
import com.welvavan.btpage.quicknav.BtRankActivity;
import com.welvavan.btpage.quicknav.BtSearchActivity;
import com.welvavan.btpage.quicknav.BtTodayFirstPublishActivity;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.action.ActionDetailParameter;
import com.welvavan.data.game.AppPermissions;
import com.welvavan.data.game.AppTypes;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.edit.BornTime;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.data.profile.edit.School;
import com.welvavan.data.profile.giftconversion.ExchangeRecord;
import com.welvavan.data.profile.giftconversion.GameGiftInfo;
import com.welvavan.data.profile.giftconversion.ProductInfoList;
import com.welvavan.data.profile.giftconversion.UserCredits;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.theme.ThemeStyle;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.status.Statement;
import com.welvavan.framework.base.widget.status.state.LoadingStatement;
import com.welvavan.framework.base.widget.status.state.ReloadStatement;
import com.welvavan.logger.Logger;
import com.welvavan.manager.QuickLoginHelper;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.area.detail.GameComplaintInfo;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.game.GameFilterConditionInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.module.profile.vip.VipUserInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.StatisticsReporter;
import com.welvavan.tencentgame.activity.ResourceTenCenZoneGiftListActivity;
import com.welvavan.tencentgame.activity.ResourceTenCentZoneActivity;
import com.welvavan.ui.account.CodeVerifyActivity;
import com.welvavan.ui.account.LoginActivity;
import com.welvavan.ui.account.PolicyActivity;
import com.welvavan.ui.account.RegisterByMiActivity;
import com.welvavan.ui.account.SetupPasswordActivity;
import com.welvavan.ui.action.ActionDetailActivity;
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
import com.welvavan.ui.authentication.ArtificialAuditCertificateActivity;
import com.welvavan.ui.authentication.AuthenticationActivity;
import com.welvavan.ui.authentication.authlimitpage.AuthenticationLimitTipActivity;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.ui.base.BaseUiManager;
import com.welvavan.ui.bbs.AuditTopicActivity;
import com.welvavan.ui.bbs.BbsReportActivity;
import com.welvavan.ui.bbs.CategoryDarenActivity;
import com.welvavan.ui.bbs.CategoryDetailActivity;
import com.welvavan.ui.bbs.CategoryVoteActivity;
import com.welvavan.ui.bbs.ChooseProfileTopicActivity;
import com.welvavan.ui.bbs.ChooseTopicActivity;
import com.welvavan.ui.bbs.CommentTopicActivity;
import com.welvavan.ui.bbs.CompileDraftTopicActivity;
import com.welvavan.ui.bbs.CreditListActivity;
import com.welvavan.ui.bbs.DarenRuleActivity;
import com.welvavan.ui.bbs.DraftBoxListActivity;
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
import com.welvavan.ui.bbs.topic.RecommendGameSearchActivity;
import com.welvavan.ui.crop.UCropActivity;
import com.welvavan.ui.discovery.CardGameActivity;
import com.welvavan.ui.download.DownloadCenterActivity;
import com.welvavan.ui.feedback.FeedbackSetActivity;
import com.welvavan.ui.game.AppPermissionActivity;
import com.welvavan.ui.game.CategoryListActivity;
import com.welvavan.ui.game.GameCommentDetailActivity;
import com.welvavan.ui.game.GameDetailPrivacyRichTextActivity;
import com.welvavan.ui.game.GameGiftDetailActivity;
import com.welvavan.ui.game.ResourceApplySetActivity;
import com.welvavan.ui.game.ResourceCommentActivity;
import com.welvavan.ui.game.ResourceCuzAcitivity;
import com.welvavan.ui.game.ResourceGameLabelActivity;
import com.welvavan.ui.game.ResourceGameVoucherActivity;
import com.welvavan.ui.game.ResourceGiftPkgActivity;
import com.welvavan.ui.game.ResourceHelpAndFeedbackActivity;
import com.welvavan.ui.game.ResourceLabelActivity;
import com.welvavan.ui.game.ResourceLatestPutAwayToolActivity;
import com.welvavan.ui.game.ResourceMyGameVoucherActivity;
import com.welvavan.ui.game.ResourceOnlineGameActivity;
import com.welvavan.ui.game.ResourceRankActivity;
import com.welvavan.ui.game.ResourceReportActivity;
import com.welvavan.ui.game.ResourceSearchActivity;
import com.welvavan.ui.game.ResourceSpecificReportSubmitActivity;
import com.welvavan.ui.game.ResourceToolActivity;
import com.welvavan.ui.game.ResourceToolRankActivity;
import com.welvavan.ui.game.ResourceToolRingActivity;
import com.welvavan.ui.game.ResourceTopicActivity;
import com.welvavan.ui.game.ResourceTopicCommentActivity;
import com.welvavan.ui.game.ResourceTopicDetailActivity;
import com.welvavan.ui.game.ResourceUseHelpListActivity;
import com.welvavan.ui.game.ResourceYesterdayHotActivity;
import com.welvavan.ui.game.SimpleBrowserActivity;
import com.welvavan.ui.game.TipNetPanActivity;
import com.welvavan.ui.game.history.ResourceHistoryVersionActivity;
import com.welvavan.ui.game.subarea.HotTopicActivity;
import com.welvavan.ui.game.subarea.RecommendImageListActivity;
import com.welvavan.ui.game.subarea.RecommendImageListDetailActivity;
import com.welvavan.ui.game.subarea.RecommendTopicListActivity;
import com.welvavan.ui.game.subarea.RecommendVideoListActivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.home.MineArtCache;
import com.welvavan.ui.iaa.IaaWebActivity;
import com.welvavan.ui.juvenilemodel.JuvenileModelActivity;
import com.welvavan.ui.juvenilemodel.juvenilelimitpage.JuvenileModelLimitTipActivity;
import com.welvavan.ui.other.UserAppealActivity;
import com.welvavan.ui.picture.PhotoViewerActivity;
import com.welvavan.ui.picture.PictureChooserActivity;
import com.welvavan.ui.picture.PictureEditActivity;
import com.welvavan.ui.picture.PicturePreviewActivity;
import com.welvavan.ui.profile.ChooseTopicFavorActivity;
import com.welvavan.ui.profile.FollowerListActivity;
import com.welvavan.ui.profile.FollowingListActivity;
import com.welvavan.ui.profile.FriendListActivity;
import com.welvavan.ui.profile.LevelActivity;
import com.welvavan.ui.profile.MessageHistoryActivity;
import com.welvavan.ui.profile.ProfileCommentListActivity;
import com.welvavan.ui.profile.ProfileDetailActivity;
import com.welvavan.ui.profile.ProfileEditActivity;
import com.welvavan.ui.profile.ProfileFavorActivity;
import com.welvavan.ui.profile.ProfileGameCommentListContainerActivity;
import com.welvavan.ui.profile.ProfileReadTopicListActivity;
import com.welvavan.ui.profile.ProfileScoreActivity;
import com.welvavan.ui.profile.ProfileTopicListActivity;
import com.welvavan.ui.profile.SpaceRecommendActivity;
import com.welvavan.ui.profile.SpaceStyleDetailActivity;
import com.welvavan.ui.profile.TopicFavorActivity;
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
import com.welvavan.ui.profile.giftconversion.ConversionGameGiftDetailActivity;
import com.welvavan.ui.profile.giftconversion.ExchangeSubmitActivity;
import com.welvavan.ui.profile.giftconversion.GameGiftConversionListActivity;
import com.welvavan.ui.profile.giftconversion.MoveGameGiftLabelListActivity;
import com.welvavan.ui.profile.giftconversion.ProfileExchangeCenterActivity;
import com.welvavan.ui.profile.giftconversion.ProfileExchangeDetailActivity;
import com.welvavan.ui.profile.giftconversion.ProfileExchangeRecordActivity;
import com.welvavan.ui.profile.hulubill.HuluBillDetailActivity;
import com.welvavan.ui.profile.kingcard.FreeCdnActivationActivity;
import com.welvavan.ui.profile.kingcard.FullScreenBrowserActivity;
import com.welvavan.ui.profile.safecenter.AccountAppealUserDataActivity;
import com.welvavan.ui.profile.safecenter.BindingEmailActivity;
import com.welvavan.ui.profile.safecenter.BindingPhoneActivity;
import com.welvavan.ui.profile.safecenter.BindingQQWechatActivity;
import com.welvavan.ui.profile.safecenter.ExchangeBindingEmailVerifyActivity;
import com.welvavan.ui.profile.safecenter.ExchangeBindingPhoneVerifyActivity;
import com.welvavan.ui.profile.safecenter.PersonalAccountActivity;
import com.welvavan.ui.profile.safecenter.PhoneAccountAppealActivity;
import com.welvavan.ui.profile.safecenter.PhoneEmailVerifyAccountActivity;
import com.welvavan.ui.profile.safecenter.SecurityQuestionActivity;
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
import com.welvavan.ui.settings.BlacklistManagementActivity;
import com.welvavan.ui.settings.BrowserUaSettingsActivity;
import com.welvavan.ui.settings.ChooseSdCardActivity;
import com.welvavan.ui.settings.DeveloperActivity;
import com.welvavan.ui.settings.DeveloperStreamDownloadActivity;
import com.welvavan.ui.settings.DnsSettingsActivity;
import com.welvavan.ui.settings.FolderSelectActivity;
import com.welvavan.ui.settings.IndividuationActivity;
import com.welvavan.ui.settings.MsgSettingsActivity;
import com.welvavan.ui.settings.SettingsActivity;
import com.welvavan.ui.test.TestApmActivity;
import com.welvavan.ui.test.TestDownloadChannelActivity;
import com.welvavan.ui.test.TestHpkUnzipActivity;
import com.welvavan.ui.test.TestLeakActivity;
import com.welvavan.ui.theme.ThemeCenterActivity;
import com.welvavan.ui.theme.ThemeDetailActivity;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.x5web.BrowserActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * UI helper <br>
 * starts activities, loads images, etc.
 */
public class Navigator {
    /**
     * Delegates with a radius preset of 0. The file path is turned into a File inside
     * loadLocalImageWithIndex, so the null rule described there applies here too.
     */
    public static void loadLocalImage(@NonNull PaintView imageView, @Nullable String filePath) {
        loadLocalImageWithIndex(imageView, filePath, 0);
    }

    /**
     * Targets a separately installed package by explicit component, so the component alone picks
     * the receiver and the action only labels the intent. Nothing here catches
     * ActivityNotFoundException, so when that package is not installed the exception reaches the
     * caller. The five URI-based emulator launchers in this class repeat this body with their own
     * package and action, so a change to URI or flag handling has to be made in each of them.
     */
    public static void launchNesEmulator(@NonNull Context context, @NonNull String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.NesEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.FcEmu";
        intent.setAction(action);
        // 传送加载的文件
        Uri uri = UriUtils.getUriForPath(context, filePath);
        if (DeviceUtils.hasNougat()) {
            // The read grant lets the emulator open the file URI built from filePath. It is
            // attached only when DeviceUtils.hasNougat() is true.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets the caller pass any Context, including the application
        // context, because starting an activity from outside an Activity needs a new task. It is
        // added after the optional read grant, so both flags end up on the intent together.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Records enter_login_page before the login screen opens. requireLogin falls back to this
     * method when one-tap login is not available, so every logged-out launch that reaches the full
     * login screen is counted here. The body is the same as openLoginPage.
     */
    public static void openLoginPageWithStat(@NonNull Context context) {
        StatisticsManager.getInstance().sendEvent("enter_login_page");
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openLatestPutAwayTool(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceLatestPutAwayToolActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends the same postID and para_video_topic keys as openTopicDetail, so TopicDetailActivity
     * reads both launches alike. The difference is that the result comes back to onActivityResult
     * of the given activity under requestCode, which is why an Activity is required instead of a
     * Context.
     */
    public static void openTopicDetailForResult(@NonNull Activity activiy, long postID, int requestCode,
                                                boolean paraVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postID);
        intent.putExtra("para_video_topic", paraVideoTopic);
        intent.setClass(activiy, TopicDetailActivity.class);
        activiy.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a file URI from filePath and loads it with the radius preset and a placeholder chosen
     * from ThemeUtils.isDayMode at the moment of the call. A null filePath reaches new File, which
     * throws NullPointerException before any setting reaches the view. The placeholder, radius and
     * URI are all set before loadImage ends the chain.
     */
    public static void loadLocalImageWithIndex(@NonNull PaintView imageView, @Nullable String filePath,
                                               int preset) {
        imageView
                .setPlaceholderResId(
                        com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .setRadius(preset).setImageUri(UriUtils.fromFile(new File(filePath))).loadImage();
    }

    /**
     * Only a logged-in user reaches FeedbackSetActivity. Otherwise requireLogin runs, and nothing
     * in this method reopens the feedback screen after the login finishes, so the user has to open
     * it again.
     */
    public static void openFeedbackSet(@NonNull Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, FeedbackSetActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * Packs the security info and the two profile strings into one Bundle under PARAM_ keys and
     * merges it into the intent's extras with putExtras. accountSecurityInfo must be Parcelable
     * for putParcelable to accept it; the nick and avatar strings may be null and are stored as
     * null.
     */
    public static void openPersonalAccount(@NonNull Context context, @NonNull AccountSecurityInfo accountSecurityInfo,
                                           @Nullable String userNick, @Nullable String userAvatar) {
        Intent intent = new Intent(context, PersonalAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_ACCOUNT_SECURITY_INFO", accountSecurityInfo);
        bundle.putString("PARAM_USER_NICK", userNick);
        bundle.putString("PARAM_USER_AVATAR", userAvatar);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openMyGameVoucher(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceMyGameVoucherActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adds the cover URL, its preload state, the first cover height and the animation flag to the
     * usual postID and para_video_topic extras. TopicDetailActivity reads each value under the key
     * used here, so a renamed key has to be changed on both sides.
     */
    public static void openTopicDetailWithCover(@NonNull Context context, long postID, @Nullable String coverUrl,
                                                boolean preLoadFinished, boolean openAnimation,
                                                int coverPictureFirstHeight, boolean paraVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postID);
        intent.putExtra("action_topic_cover_url", coverUrl);
        intent.putExtra("pre_load_action_topic_cover_finished", preLoadFinished);
        intent.putExtra("open_action_topic_animation", openAnimation);
        intent.putExtra("cover_picture_first_height", coverPictureFirstHeight);
        intent.putExtra("para_video_topic", paraVideoTopic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
        // The default window transition is cancelled only when the caller is HomeActivity and
        // openAnimation is true. overridePendingTransition has to come right after startActivity
        // to affect this launch, so the order of these two steps must stay. From any other caller
        // the system transition plays as usual.
        if (context instanceof HomeActivity && openAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * The only loader in this class that crops to a circle, and it takes an explicit network
     * format instead of a radius preset. The URL is parsed with UriUtils.parse, and the
     * placeholder follows the day or night theme at the time of the call.
     */
    public static void loadNetImage(@NonNull PaintView imageView, @Nullable String url,
            @Nullable Config.NetFormat netFormat) {
        imageView.setImageUriAndFormat(UriUtils.parse(url), netFormat).roundAsCircle().setPlaceholderResId(
                com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    public static void openSelectionCategory(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectionCategoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * A general text editor: title, current content, hint and MAX_LENGTH travel as extras, and any
     * edited text comes back through onActivityResult under requestCode. maxLength is passed as
     * given, with no check here on zero or negative values.
     */
    public static void openPersonalSignatureEdit(@NonNull Activity activity, @Nullable String title,
            @Nullable String content, @Nullable String hint, int maxLength, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("hint", hint);
        intent.putExtra("MAX_LENGTH", maxLength);
        intent.setClass(activity, PersonalSignatureActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * show_page and area_flag carry the two integers unchanged; ResourceNewsActivity decides what
     * each value selects.
     */
    public static void openResourceNews(@NonNull Context context, int showPage, int areaFlag) {
        Intent intent = new Intent();
        intent.putExtra("show_page", showPage);
        intent.putExtra("area_flag", areaFlag);
        intent.setClass(context, ResourceNewsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The plain TopicDetailActivity launch with only postID and para_video_topic. No task flag is
     * set, so the caller's context must be able to start an activity without
     * FLAG_ACTIVITY_NEW_TASK; openTopicDetailFromNotification adds that flag for other contexts.
     */
    public static void openTopicDetail(@NonNull Context context, long postId, boolean paraVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postId);
        intent.putExtra("para_video_topic", paraVideoTopic);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Goes through loadThumbnail with a radius preset of 0, so the width and height only shape the
     * size suffix of the URL. loadImageFixed uses the same suffix and also passes the size to
     * setResizeOptions.
     */
    public static void loadImageSized(@NonNull PaintView imageView, @Nullable String name, int width, int height) {
        loadThumbnail(imageView, name, width, height, 0);
    }

    /**
     * Starts the folder picker for a result under the fixed request code 512, so the caller's
     * onActivityResult must check for 512 to pick up the chosen folder. current_path carries
     * curFolderPath unchanged, null included.
     */
    public static void openFolderSelect(@NonNull Activity actItem, @Nullable String curFolderPath) {
        Intent intent = new Intent();
        intent.setClass(actItem, FolderSelectActivity.class);
        intent.putExtra("current_path", curFolderPath);
        actItem.startActivityForResult(intent, 512);
    }

    /**
     * Takes an Activity but calls plain startActivity, so no result returns. needAppeal is the
     * only extra and travels under USER_PHONE_NEED_APPEAL.
     */
    public static void openPhoneAccountAppeal(@NonNull Activity activity, boolean needAppeal) {
        Intent intent = new Intent(activity, PhoneAccountAppealActivity.class);
        intent.putExtra("USER_PHONE_NEED_APPEAL", needAppeal);
        activity.startActivity(intent);
    }

    public static void openOnlineGame(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceOnlineGameActivity.class);
        context.startActivity(intent);
    }

    /**
     * Built for launches that may come from outside an Activity: setFlags leaves
     * FLAG_ACTIVITY_NEW_TASK as the only flag. FROM_NOTIFICATION is put only when startFromPush is
     * true, so in the other case TopicDetailActivity finds the key absent rather than set to
     * false.
     */
    public static void openTopicDetailFromNotification(@NonNull Context context, long postID, boolean startFromPush,
                                                       boolean paraVideoTopic) {
        Intent intent = new Intent();
        intent.putExtra("postID", postID);
        intent.putExtra("para_video_topic", paraVideoTopic);
        if (startFromPush) {
            intent.putExtra("FROM_NOTIFICATION", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);

        // The click is reported after startActivity returns, with the id 0L whatever postID was.
        // It is also reported when startFromPush is false, so it counts every call that gets past
        // the launch.
        StatisticsManager.getInstance().reportNotificationClick(0L);
    }

    /**
     * Locale.US keeps the width and height digits of the suffix in ASCII under any default locale;
     * with a default locale that uses other digits, %d could otherwise produce non-ASCII numerals
     * in the URL.
     */
    public static void loadThumbnail(@NonNull PaintView imageView, @Nullable String name, int width, int height,
            int preset) {
        // The thumbnail url is the name with the requested size appended. For example, name "a"
        // with 100 by 80 gives "a_100x80.jpeg". A null name yields "null_100x80.jpeg". Here width
        // and height only shape the url; setResizeOptions is not called.
        imageView
                .setImageUri(UriUtils.parse(String.format(Locale.US, "%s_%dx%d.jpeg", name, width, height)))
                .setPlaceholderResId(
                        com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .setRadius(preset).loadImage();
    }

    /**
     * Only logged-in users reach FollowerListActivity. userId is passed unchanged under userid and
     * is not compared with the session user here, so any user's list can be requested.
     */
    public static void openFollowerList(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.setClass(context, FollowerListActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * The address, business type, exit animation and verify source go into one Bundle under PARAM_
     * keys. Because the launch is for result, whatever PhoneEmailVerifyAccountActivity sets as its
     * result returns to the activity under requestCode.
     */
    public static void openPhoneEmailVerify(@NonNull Activity activity, int requestCode,
                                            @Nullable String phoneOrEmail, int businessType, int verifyFrom,
                                            int exitAnim) {
        Intent intent = new Intent(activity, PhoneEmailVerifyAccountActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_PHONE_EMAIL", phoneOrEmail);
        bundle.putInt("PARAM_BUSINESS_TYPE", businessType);
        bundle.putInt("PARAM_EXIT_ANIM", exitAnim);
        bundle.putInt("PARAM_VERIFY_FROM", verifyFrom);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openResourceRank(@NonNull Context context) {
        openResourceRankByOrder(context, 0);
    }

    /**
     * Unlike openTopicDetailFromNotification, this always sets FROM_NOTIFICATION, adds PUSH_MODEL,
     * sets no task flag and reports no click statistic. The caller's context therefore has to be
     * able to start an activity without FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openTopicDetailFromPush(@NonNull Context context, long postID, int pushModel) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("postID", postID);
        intent.putExtra("FROM_NOTIFICATION", true);
        intent.putExtra("PUSH_MODEL", pushModel);
        context.startActivity(intent);
    }

    /**
     * Tries to view the URL through the system's handler for ACTION_VIEW and falls back to the
     * in-app BrowserActivity through openBrowser when anything in the attempt throws.
     */
    public static void openDefaultBrowser(@NonNull Context context, @Nullable String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // resolveActivity can return null when nothing matches the intent. The field access
            // that follows then throws NullPointerException, which the general catch below turns
            // into the in-app browser fallback. Uri.parse on a null url also throws inside this
            // try and ends the same way.
            ResolveInfo resolveInfo =
                    context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (!!"android".equals(resolveInfo.activityInfo.packageName)) {
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // ActivityNotFoundException and other exceptions are logged with different messages,
            // but both branches end in openBrowser with a null title, so the user sees the same
            // fallback.
            Logger.error("UIHelper", "openDefaultBrowser ActivityNotFoundException error " + anfe);
            openBrowser(context, url, null);
        } catch (Exception e) {
            Logger.error("UIHelper", "openDefaultBrowser Exception error " + e);
            openBrowser(context, url, null);
        }
    }

    /**
     * Same login gate and userid key as openFollowerList; only the target activity differs.
     */
    public static void openFollowingList(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.setClass(context, FollowingListActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * The list is cast to ArrayList because putParcelableArrayListExtra accepts only that type.
     * Any other List implementation throws ClassCastException at this cast, before the intent is
     * started. photo_folder_id travels next to the list.
     */
    public static void openPhotoWallPhotos(@NonNull Context context,
                                           @NonNull List<PhotoWallInfo.PhotoWallItemInfo> photoWallItemInfoList,
                                           int photoFolderId) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putParcelableArrayListExtra("photo_wall_info",
                (ArrayList<PhotoWallInfo.PhotoWallItemInfo>) photoWallItemInfoList);
        intent.putExtra("photo_folder_id", photoFolderId);
        context.startActivity(intent);
    }

    /**
     * ORDER_TYPE carries order unchanged; openResourceRank passes 0 here.
     */
    public static void openResourceRankByOrder(@NonNull Context context, int order) {
        Intent intent = new Intent();
        intent.putExtra("ORDER_TYPE", order);
        intent.setClass(context, ResourceRankActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the upper-case POST_ID key, not the postID key of the TopicDetailActivity launchers,
     * because the target is TopicDetailOnAuditActivity, which reads its own keys. who goes under
     * TOPIC_AUDIT_STATUS.
     */
    public static void openTopicDetailOnAudit(@NonNull Activity activity, long postId, int who) {
        Intent intent = new Intent();
        intent.putExtra("POST_ID", postId);
        intent.putExtra("TOPIC_AUDIT_STATUS", who);
        intent.setClass(activity, TopicDetailOnAuditActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Logs and returns when context or url is null, so a caller gets no exception for absent
     * input. Otherwise it views the URL with any activity that accepts browsable links, and only
     * when none exists falls back to the in-app browser.
     */
    public static void openUrl(@NonNull Context context, @Nullable String url) {
        if (context == null || url == null) {
            Logger.error("UIHelper", "openUrl fail");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass an application context. CATEGORY_BROWSABLE limits the match
        // to activities that declare they can be opened from a web link.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Only ActivityNotFoundException is caught here; any other exception from
            // startActivity reaches the caller.
            Logger.error("UIHelper", "openUrl error " + anfe);
            openBrowser(context, url, null);
        }
    }

    public static void openFreeCdnActivation(@NonNull Context context) {
        Intent intent = new Intent(context, FreeCdnActivationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the same list as pictures and as thumbnails, so each thumbnail is the full picture.
     * adjustPictureSize is true and the complaint type and id are 0; openPhotoViewerWithThumbs
     * then fills every size with 0.
     */
    public static void openPhotoViewer(@NonNull Context context, @Nullable ArrayList<String> pictures, int index,
                                       @Nullable String tongjiPage) {
        Navigator.openPhotoViewerWithThumbs(context, pictures, pictures, tongjiPage, index, true, 0, 0);
    }

    /**
     * No login check, unlike openResourceSpecificReport. The five values go into extras under the
     * app_ keys that ResourceReportActivity reads.
     */
    public static void openResourceReport(@NonNull Context context, long appId, @Nullable String appImage,
                                          @Nullable String appTitle, @Nullable String appVersion,
                                          @Nullable String appNameLabel) {
        Intent intent = new Intent(context, ResourceReportActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_icon", appImage);
        intent.putExtra("app_name", appTitle);
        intent.putExtra("app_version", appVersion);
        intent.putExtra("app_name_label", appNameLabel);
        context.startActivity(intent);
    }

    /**
     * postId, groupId and the group title go under their own USER_POST_ keys; the title parameter
     * keeps the spelling groupTitile.
     */
    public static void openTopicFavor(@NonNull Context context, long postId, long groupId,
                                      @Nullable String groupTitile) {
        Intent intent = new Intent();
        intent.putExtra("USER_POST_ID", postId);
        intent.putExtra("USER_POST_GROUP_ID", groupId);
        intent.putExtra("USER_POST_GROUP_TITLE", groupTitile);
        intent.setClass(context, TopicFavorActivity.class);
        context.startActivity(intent);
    }

    /**
     * setPackage limits the view intent to packageName. Uri.parse runs before the try, so a null
     * url throws NullPointerException to the caller; any exception from startActivity, such as the
     * package being unable to handle the URL, is swallowed with no fallback and no log.
     */
    public static void openBrowserForPackage(@NonNull Context context, @Nullable String url,
                                             @NonNull String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Both lists go under EXTRA_CURRENT_SELECTED and EXTRA_RESERVED_SELECTED, the same keys
     * openModifyTopic uses. The result comes back under the fixed request code 532, so the caller
     * does not choose it.
     */
    public static void openFriendList(@NonNull Activity activity, long userId,
                                      @Nullable ArrayList<UserBaseInfo> selectedContactInfos,
                                      @Nullable ArrayList<UserBaseInfo> toBeSelectedContactInfos) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.putExtra("EXTRA_CURRENT_SELECTED", selectedContactInfos);
            intent.putExtra("EXTRA_RESERVED_SELECTED", toBeSelectedContactInfos);
            intent.setClass(activity, FriendListActivity.class);
            activity.startActivityForResult(intent, 532);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * Fills target width, target height, thumbnail width and thumbnail height with 0, and passes
     * every other argument to openPhotoViewerFull unchanged.
     */
    public static void openPhotoViewerWithThumbs(@NonNull Context context, @Nullable ArrayList<String> pictures,
                                                 @Nullable ArrayList<String> thumbnails, @Nullable String tongjiPage,
                                                 int index, boolean adjustPictureSize, int type, long id) {
        openPhotoViewerFull(context, pictures, thumbnails, tongjiPage, index, adjustPictureSize, type, id, 0, 0, 0, 0);
    }

    public static void openResourceSearch(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses user_id in snake case, while the follower, following and favor lists use userid.
     */
    public static void openTopicFavoriteSearch(@NonNull Context context, long userId) {
        Intent intent = new Intent();
        intent.putExtra("user_id", userId);
        intent.setClass(context, TopicFavoriteSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * currentIdx and fromFloat both travel as extras. NEW_TASK is set only when fromFloat is true;
     * setFlags replaces earlier flags, and this intent has none yet, so nothing is lost.
     */
    public static void openDownloadCenter(@NonNull Context context, int currentIdx, boolean fromFloat) {
        Intent intent = new Intent();
        intent.putExtra("currentIdx", currentIdx);
        intent.putExtra("fromFloat", fromFloat);
        if (fromFloat) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, DownloadCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * checkNotNull rejects a null url before the intent is built. openKingCard is one caller and
     * always passes a string produced by String.format, which is never null.
     */
    public static void openFullScreenBrowser(@NonNull Context context, @NonNull String url) {
        Preconditions.checkNotNull(url);
        Intent intent = new Intent(context, FullScreenBrowserActivity.class);
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    /**
     * Each argument goes into its own EXTRA_ key. The thumbnail list key is spelled
     * EXTRA_THUMNAILS, and PhotoViewerActivity must read that exact spelling to receive the list.
     */
    public static void openPhotoViewerFull(@NonNull Context context, @Nullable ArrayList<String> pictures,
            @Nullable ArrayList<String> thumbnails, @Nullable String tongjiPage, int index,
            boolean adjustPictureSize, int type, long id, int targetWidth, int targetHeight, int thumbWidth,
            int thumbHeight) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXTRA_PICTURES", pictures);
        intent.putStringArrayListExtra("EXTRA_THUMNAILS", thumbnails);
        intent.putExtra("EXTRA_TONGJIPAGE", tongjiPage);
        intent.putExtra("EXTRA_INDEX", index);
        intent.putExtra("EXTRA_ADJUST_PICTURE_SIZE", adjustPictureSize);
        intent.putExtra("EXTRA_PICTURE_COMPLAINT_TYPE", type);
        intent.putExtra("EXTRA_PICTURE_COMPLAINT_ID", id);
        intent.putExtra("EXTRA_TARGET_WIDTH", targetWidth);
        intent.putExtra("EXTRA_TARGET_HEIGHT", targetHeight);
        intent.putExtra("EXTRA_THUMB_WIDTH", thumbWidth);
        intent.putExtra("EXTRA_THUMB_HEIGHT", thumbHeight);
        context.startActivity(intent);

        // The scale-in transition replaces the default only when the context is an Activity,
        // because overridePendingTransition exists only there. It must directly follow
        // startActivity to apply to this launch.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_scale_in, R.anim.swipeback_slide_no);
        }
    }

    /**
     * Sends the hot suggestion list and the index of the suggestion shown at the moment;
     * openBtSearchWithSuggest uses the same two keys for BtSearchActivity.
     */
    public static void openResourceSearchWithSuggest(@NonNull Context context, @Nullable ArrayList<String> suggestHot,
            int currentSuggestIdx) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceSearchActivity.class);
        intent.putExtra("EXTRA_SEARCH_SUGGEST", suggestHot);
        intent.putExtra("EXTRA_CURRENT_SUGGEST", currentSuggestIdx);
        context.startActivity(intent);
    }

    /**
     * A category id of 0 needs a logged-in user; any other id opens without a login check. For
     * example, mCatID 0 while logged out runs requireLogin and returns, while mCatID 12 opens the
     * drawer directly whatever the login state.
     */
    public static void openTopicListDrawer(@NonNull Context context, long mCatID) {
        if (mCatID == 0) {
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(context);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CAT_ID", mCatID);
        intent.setClass(context, TopicListDrawerActivity.class);
        context.startActivity(intent);
    }

    public static void openAccountAppealUserData(@NonNull Context context, @Nullable String newUserAccount) {
        Intent intent = new Intent(context, AccountAppealUserDataActivity.class);
        intent.putExtra("USER_SUBMIT_NEW_PHONE_ACCOUNT", newUserAccount);
        context.startActivity(intent);
    }

    /**
     * From an Activity the detail opens for result with the fixed code 555. From any other context
     * it opens with plain startActivity, so no result can return, and no NEW_TASK flag is added in
     * that branch.
     */
    public static void openGameCommentDetail(@NonNull Context context,
            @NonNull CommentDetailActivityParameter parameter) {
        Preconditions.checkNotNull(parameter);
        Intent intent = new Intent();
        intent.setClass(context, GameCommentDetailActivity.class);
        intent.putExtra("PARAMETER_ALL", parameter);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 555);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openPhotoWall(@NonNull Context context) {
        Intent intent = new Intent(context, PhotoWallActivity.class);
        context.startActivity(intent);
    }

    /**
     * Login is checked first. A logged-out call runs requireLogin and returns without starting the
     * report screen, so the caller's onActivityResult never receives requestCode from it.
     */
    public static void openResourceSpecificReport(@NonNull Activity activity, long appId, @Nullable String appVersion,
                                                  @Nullable GameComplaintInfo.GameComplaintEntry complaintEntry,
                                                  int requestCode) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            requireLogin(activity);
            return;
        }

        Intent intent = new Intent(activity, ResourceSpecificReportSubmitActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_version", appVersion);
        intent.putExtra("app_complaint_entry", complaintEntry);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * catID goes under cat_id, the same key openTopicSearch uses; logged-out users get
     * requireLogin instead.
     */
    public static void openTopicAndUserSearch(@NonNull Context context, long catID) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("cat_id", catID);
            intent.setClass(context, TopicAndUserSearchActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * All display details travel in one ActionDetailParameter built with its Builder and stored
     * under PARAMETER_ALL, the key openActionDetailWithParam also uses, so ActionDetailActivity
     * reads both launches the same way.
     */
    public static void openActionDetail(@NonNull Context context, long actionId, @Nullable String coverUrl,
                                        int coverPictureFirstHeight, boolean preLoadFinished,
                                        boolean openAnimation, boolean needOpenNewTask) {
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra("PARAMETER_ALL", ActionDetailParameter.Builder.create()
                .setActionId(actionId).setActionCoverUrl(coverUrl)
                .setPreLoadActionCoverFinished(preLoadFinished)
                .setCoverFirstHeight(coverPictureFirstHeight)
                .setOpenActionAnimation(openAnimation).build());
        if (needOpenNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Same rule as in openTopicDetailWithCover: only a HomeActivity caller with openAnimation
        // true drops the system transition, and the call must follow startActivity.
        if (context instanceof HomeActivity && openAnimation) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    public static void openPrivacyRichText(@NonNull Context context, @Nullable String privacyContent) {
        Intent intent = new Intent(context, GameDetailPrivacyRichTextActivity.class);
        intent.putExtra("PRIVACY_RICH_TEXT_CONTENT", privacyContent);
        context.startActivity(intent);
    }

    /**
     * Sends gifFlag false through openPictureChooserMulti, which in turn sends allowEdit false, so
     * this entry point allows neither GIFs nor editing.
     */
    public static void openPictureChooser(@NonNull Activity activity, int requestCode, int maxCount,
                                          ArrayList<PictureUnit> currentSelected, int fromPage) {
        openPictureChooserMulti(activity, requestCode, maxCount, currentSelected, fromPage, false);
    }

    public static void openTenCentZone(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceTenCentZoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * isLocalSearch and the starting searchText are passed as given. A logged-out call runs
     * requireLogin and drops the search text, so nothing reopens the search with it after login.
     */
    public static void openTopicSearch(@NonNull Context context, long mCatID, boolean isLocalSearch,
            @Nullable String searchText) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("cat_id", mCatID);
            intent.putExtra("local_topic_search", isLocalSearch);
            intent.putExtra("search_word", searchText);
            intent.setClass(context, TopicSearchActivity.class);
            context.startActivity(intent);
        } else {
            Navigator.requireLogin(context);
        }
    }

    /**
     * Fills the cover fields with neutral values: empty URL, height -1, not preloaded and no
     * animation. With openAnimation false, the HomeActivity transition override in
     * openActionDetail never runs for this path.
     */
    public static void openActionDetailById(@NonNull Context context, long actionId, boolean needOpenNewTask) {
        openActionDetail(context, actionId, "", -1, false, false, needOpenNewTask);
    }

    public static void openGameGiftConversionList(@NonNull Context context, @Nullable String titleName, int giftId) {
        Intent intent = new Intent();
        intent.putExtra("GAME_GIFT_TITLE_NAME", titleName);
        intent.putExtra("GAME_GIFT_ID", giftId);
        intent.setClass(context, GameGiftConversionListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes allowEdit false to startPictureChooser; containsGif comes from gifFlag.
     */
    public static void openPictureChooserMulti(@NonNull Activity activity, int requestCode, int maxCount,
                                               ArrayList<PictureUnit> currentSelected, int fromPage,
                                               boolean gifFlag) {
        startPictureChooser(activity, requestCode, maxCount, currentSelected, fromPage, gifFlag, false);
    }

    public static void openTenCentGiftList(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceTenCenZoneGiftListActivity.class);
        context.startActivity(intent);
    }

    /**
     * spaceIndex is stored under PARAM_VERIFICATION_ORDER, the same key that
     * openVerifyAccountOptionFull and the binding launchers use for their order value.
     */
    public static void openUnbindingQQWechat(@NonNull Context context, @Nullable String phoneNumber,
                                             @Nullable String emailAddress, int spaceIndex) {
        Intent intent = new Intent(context, UnbindingQQWechatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BINDING_PHONE", phoneNumber);
        bundle.putString("PARAM_BINDING_EMAIL", emailAddress);
        bundle.putInt("PARAM_VERIFICATION_ORDER", spaceIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike openActionDetail, this sets no NEW_TASK option and never overrides the transition,
     * even when the parameter asks for an animation.
     */
    public static void openActionDetailWithParam(@NonNull Context context,
            @NonNull ActionDetailParameter parameter) {
        Preconditions.checkNotNull(parameter);
        Intent intent = new Intent(context, ActionDetailActivity.class);
        intent.putExtra("PARAMETER_ALL", parameter);
        context.startActivity(intent);
    }

    /**
     * All values pass through unchanged under EXTRA_ keys. openGiftPkg sends similar values under
     * keys without the EXTRA_ prefix to a different activity.
     */
    public static void openGameGiftDetail(@NonNull Context context, @Nullable GameDetail gameDetail,
                                          @Nullable GiftPkgInfo giftPkgInfo, @Nullable String tongjiPage,
                                          @Nullable String searchKey, int bookChannel) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_GAME_DETAIL", gameDetail);
        intent.putExtra("EXTRA_GIFT_PKG_INFO", giftPkgInfo);
        intent.putExtra("EXTRA_TONGJI_PAGE", tongjiPage);
        intent.putExtra("EXTRA_RESOURCE_SEARCH_KEY", searchKey);
        intent.putExtra("EXTRA_APP_BOOK_CHANNEL", bookChannel);
        intent.setClass(context, GameGiftDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The custom ACTION_MULTI_CHOICE action sets this launch apart from openPictureChooserPick,
     * which sends ACTION_PICK to the same activity. EXTRA_SHOW_CAMERA is true on every call
     * through this method, and currentSelected goes through putExtra's Serializable overload
     * because ArrayList is Serializable.
     */
    public static void startPictureChooser(@NonNull Activity activity, int requestCode, int maxCount,
                                           ArrayList<PictureUnit> currentSelected, int fromPage, boolean containsGif,
                                           boolean allowEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureChooserActivity.class);
        intent.setAction("com.welvavan.ACTION_MULTI_CHOICE");
        intent.putExtra("EXTRA_SHOW_CAMERA", true);
        intent.putExtra("EXTRA_CONTAINS_GIF", containsGif);
        intent.putExtra("EXTRA_ALLOW_EDIT_PICTURE", allowEdit);
        intent.putExtra("EXTRA_MAX_SELECTED", maxCount);
        intent.putExtra("EXTRA_CURRENT_SELECTED", currentSelected);
        intent.putExtra("EXTRA_FROM_PAGE", fromPage);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * checkNotNull stops a null list before the intent is built. The categories reach
     * ResourceToolActivity as a parcelable array list, so CateInfo must be Parcelable.
     */
    public static void openResourceTool(@NonNull Context context,
            @NonNull ArrayList<GameFilterConditionInfo.CateInfo> categories) {
        Preconditions.checkNotNull(categories);
        Intent intent = new Intent();
        intent.setClass(context, ResourceToolActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("PARAM_CATEGORY_LIST", categories);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    public static void openUserAppealDefault(@NonNull Context context) {
        openUserAppeal(context, 0);
    }

    public static void openActionList(Context context) {
        Intent intent = new Intent(context, ActionListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Wraps id and title in a new GameSpecItemInfo, the object GameStrategyActivity reads under
     * game_spec. The id is also stored through HTApplication.setGameSpecId before the launch, so
     * the stored value is already in place when the new screen starts. NEW_TASK is set only when
     * needDownGameService is true.
     */
    public static void openGameStrategy(Context context, int id, String title, boolean needDownGameService) {
        GameSpecInfo.GameSpecItemInfo gameSpecItemInfo = new GameSpecInfo.GameSpecItemInfo();
        gameSpecItemInfo.id = id;
        gameSpecItemInfo.areaName = title;
        Intent intent = new Intent(context, GameStrategyActivity.class);
        intent.putExtra("game_spec", gameSpecItemInfo);
        HTApplication.setGameSpecId(gameSpecItemInfo.id);

        if (needDownGameService) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Free-style cropping with no fixed ratio: freeStyleCrop is true and both aspect values are 0.
     */
    public static void openPictureEdit(@NonNull Activity activity, int requestCode, @NonNull Uri inputUri,
            @Nullable String filePath) {
        openPictureEditWithRatio(activity, requestCode, inputUri, filePath, true, 0, 0);
    }

    public static void openResourceToolRank(@NonNull Context context, int order) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceToolRankActivity.class);
        intent.putExtra("ORDER_TYPE", order);
        context.startActivity(intent);
    }

    public static void openUserAppeal(@NonNull Context context, long imToId) {
        Intent intent = new Intent(context, UserAppealActivity.class);
        intent.putExtra("PARAM_USER_ID", imToId);
        context.startActivity(intent);
    }

    /**
     * bornTime may be null and is passed unchanged under BORN_TIME; the chosen value comes back
     * under requestCode.
     */
    public static void openChooseAge(@NonNull Activity activity, @Nullable String title,
            @Nullable BornTime bornTime, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TITLE", title);
        intent.putExtra("BORN_TIME", bornTime);
        intent.setClass(activity, ChooseAgeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch pattern as launchNesEmulator with its own package and action; the file reaches
     * the emulator as the intent's data URI from UriUtils.getUriForPath.
     */
    public static void launchGbaEmulator(@NonNull Context context, @NonNull String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.GbaEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.GbaEmu";
        intent.setAction(action);
        // 传送加载的文件
        Uri uri = UriUtils.getUriForPath(context, filePath);
        if (DeviceUtils.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPictureEditWithRatio(@NonNull Activity activity, int requestCode, @NonNull Uri inputUri,
                                                @Nullable String filePath, boolean freeStyleCrop, float aspectRatioX,
                                                float aspectRatioY) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureEditActivity.class);
        intent.putExtra("EXTRA_PARAM_URI", inputUri);
        // When CollectionUtils.isEmpty reports filePath empty, EXTRA_PARAM_PATH is left out rather
        // than stored, so PictureEditActivity finds the key absent.
        if (!CollectionUtils.isEmpty(filePath)) {
            intent.putExtra("EXTRA_PARAM_PATH", filePath);
        }
        intent.putExtra("EXTRA_FREE_STYLE_CROP", freeStyleCrop);
        intent.putExtra("EXTRA_ASPECT_RATIO_X", aspectRatioX);
        intent.putExtra("EXTRA_ASPECT_RATIO_Y", aspectRatioY);
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition(0, 0) removes the opening animation and only works when it
        // directly follows the launch call.
        activity.overridePendingTransition(0, 0);

        // The event is sent after startActivityForResult returns, so it is recorded only for
        // launches that did not throw.
        StatisticsManager.getInstance().sendEvent("enter_picture_edit");
    }

    public static void openResourceToolRingDefault(@NonNull Context context) {
        openResourceToolRing(context, null);
    }

    /**
     * Passes false for hasSecurityQuestion, so PARAM_HAS_SQ is always false through this entry
     * point.
     */
    public static void openVerifyAccountOption(@NonNull Context context, @Nullable String title,
                                               @Nullable String phoneNumber, @Nullable String emailAddress,
                                               int spaceIndex) {
        openVerifyAccountOptionFull(context, title, phoneNumber, emailAddress, false, spaceIndex);
    }

    /**
     * The list goes through putExtra's Serializable overload because ArrayList is Serializable, so
     * each AppPermissions entry has to be Serializable too for the extras to be written.
     */
    public static void openAppPermission(@NonNull Context context,
                                         @NonNull ArrayList<AppPermissions> permissions) {
        Intent intent = new Intent(context, AppPermissionActivity.class);
        intent.putExtra("APP_PERMISSION_INFOS", permissions);
        context.startActivity(intent);
    }

    /**
     * One more copy of the URI-based emulator launch with its own package and action; keep it in
     * step with the other copies when the file handling changes.
     */
    public static void launchGbcEmulator(@NonNull Context context, @NonNull String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.GbcEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.GbcEmu";
        intent.setAction(action);
        // 传送加载的文件
        Uri uri = UriUtils.getUriForPath(context, filePath);
        if (DeviceUtils.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes false for packageNestComment, which openPicturePreviewFull stores under
     * extra_picture_only_view.
     */
    public static void openPicturePreview(@NonNull Activity activity, int requestCode, int position,
            int maxCount, ArrayList<PictureUnit> listAll, boolean bottomPreview, boolean hasEdit) {
        openPicturePreviewFull(activity, requestCode, position, maxCount, listAll, bottomPreview, hasEdit, false);
    }

    public static void openResourceToolRing(@NonNull Context context, @Nullable String title) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceToolRingActivity.class);
        intent.putExtra("PARAM_BACK_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * All five values go into one Bundle. spaceIndex lands under PARAM_VERIFICATION_ORDER, as in
     * the binding launchers.
     */
    public static void openVerifyAccountOptionFull(@NonNull Context context, @Nullable String title,
            @Nullable String phoneNumber, @Nullable String emailAddress, boolean hasSecurityQuestion,
            int spaceIndex) {
        Intent intent = new Intent(context, VerifyAccountOptionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_BACK_TITLE", title);
        bundle.putString("PARAM_VERIFY_PHONE", phoneNumber);
        bundle.putString("PARAM_VERIFY_EMAIL", emailAddress);
        bundle.putBoolean("PARAM_HAS_SQ", hasSecurityQuestion);
        bundle.putInt("PARAM_VERIFICATION_ORDER", spaceIndex);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Unlike the emulator launchers, this sends the raw path string under export_file_path, adds
     * no URI read grant and sets no NEW_TASK flag, so the caller's context must be able to start
     * an activity on its own.
     */
    public static void launchAfbaExport(@NonNull Context context, @NonNull String exportFilePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName =
                new ComponentName("com.welvavan.afba", "com.greatlittleapps.afba.MainActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.afba";
        intent.setAction(action);
        intent.putExtra("export_file_path", exportFilePath);
        context.startActivity(intent);
    }

    /**
     * hometown may be null and is passed unchanged under USER_HOMETOWN; the chosen place comes
     * back under requestCode.
     */
    public static void openChooseHometown(@NonNull Activity activity, @Nullable String title,
            @Nullable Hometown hometown, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("BACK_TITLE", title);
        intent.putExtra("USER_HOMETOWN", hometown);
        intent.setClass(activity, ChooseHometownActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPicturePreviewFull(@NonNull Activity activity, int requestCode, int position,
            int maxCount, ArrayList<PictureUnit> listAll, boolean bottomPreview, boolean hasEdit,
            boolean packageNestComment) {
        // The full picture list reaches PicturePreviewActivity through its static pendingPictures
        // field, not through the intent. It is assigned before startActivityForResult, so the list
        // is already there when the new screen starts. Each call replaces the list left by the
        // previous call. The caller's list object is shared, not copied, so later changes to it
        // are visible to the preview.
        PicturePreviewActivity.pendingPictures = listAll;
        Intent intent = new Intent();
        intent.setClass(activity, PicturePreviewActivity.class);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_max_select_num", maxCount);
        intent.putExtra("extra_bottom_preview", bottomPreview);
        intent.putExtra("EXTRA_ALLOW_EDIT_PICTURE", hasEdit);
        intent.putExtra("extra_picture_only_view", packageNestComment);
        // When bottomPreview is true the same list also goes into the intent under
        // extra_preview_select_list; otherwise only pendingPictures carries it.
        if (bottomPreview) {
            intent.putExtra("extra_preview_select_list", listAll);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openResourceApplySet(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceApplySetActivity.class);
        context.startActivity(intent);
    }

    /**
     * userInfo may be null and is stored as given; no login check is made before VipActivity
     * opens.
     */
    public static void openVip(@NonNull Context context, @Nullable VipUserInfo userInfo) {
        Intent intent = new Intent(context, VipActivity.class);
        intent.putExtra("user_info", userInfo);
        context.startActivity(intent);
    }

    public static void openAuditTopic(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AuditTopicActivity.class);
        context.startActivity(intent);
    }

    public static void openHotTopic(@NonNull Context context, long moduleID, @Nullable String title) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_MODULE_ID", moduleID);
        intent.putExtra("PARAM_TITLE", title);
        intent.setClass(context, HotTopicActivity.class);
        context.startActivity(intent);
    }

    public static void openBeenPlaceSearch(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BeenPlaceSearchActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceTopic(@NonNull Context context, int topicType,
                                         @Nullable String enterFrom) {
        Intent intent = new Intent(context, ResourceTopicActivity.class);
        intent.putExtra("PARAM_TOPIC_TYPE", topicType);
        intent.putExtra("PARAM_TOPIC_STAT_ENTER_FROM", enterFrom);
        context.startActivity(intent);
    }

    public static void openVipCoupon(@NonNull Context context) {
        Intent intent = new Intent(context, VipCouponActivity.class);
        context.startActivity(intent);
    }

    public static void openAuthentication(@NonNull Context context, boolean isModify) {
        Intent intent = new Intent();
        intent.putExtra("IS_AUTHENTICATION", isModify);
        intent.setClass(context, AuthenticationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Logged-out users get requireLogin and an early return. profileInfo is not checked for null,
     * unlike openProfileScore, which opens nothing when its profile is null.
     */
    public static void openHuluBillDetail(@NonNull Context context, @Nullable ProfileInfo profileInfo) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            requireLogin(context);
            return;
        }
        Intent intent = new Intent(context, HuluBillDetailActivity.class);
        intent.putExtra("PARAM_HULU_INFO", profileInfo);
        context.startActivity(intent);
    }

    public static void openPolicy(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PolicyActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceTopicComment(@NonNull Context context, long topicId, String topicTitle) {
        Intent intent = new Intent(context, ResourceTopicCommentActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_title", topicTitle);
        context.startActivity(intent);
    }

    public static void openVipGrowth(@NonNull Context context) {
        Intent intent = new Intent(context, VipGrowthActivity.class);
        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP makes an instance already at the top of the task receive this intent instead of a
     * second one opening. The page is fixed to AUTHENTICATION_LIMIT_TIP_FRAGMENT;
     * openJuvenileLimitTip uses the same ENUM_PAGE_TIP_INFO key and flag for its own activity with
     * a page chosen by the caller.
     */
    public static void openAuthenticationLimitTip(@NonNull Context context,
                                                  @NonNull AuthenticationPlateLimitInfo authPlateInfo) {
        Intent intent = new Intent();
        intent.setClass(context, AuthenticationLimitTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ENUM_PAGE_TIP_INFO",
                AuthenticationLimitTipActivity.PageTipInfo.AUTHENTICATION_LIMIT_TIP_FRAGMENT);
        intent.putExtra("AUTHENTICATION_LIMIT_DATA", authPlateInfo);
        context.startActivity(intent);
    }

    /**
     * Builds a URL from the KingCardToggle held by UserDataManager and opens it with
     * openFullScreenBrowser. When no toggle is stored the method returns without any feedback.
     */
    public static void openKingCard(@NonNull Context context) {
        KingCardToggle kingCardToggle = UserDataManager.getInstance().getKingCardToggle();
        if (kingCardToggle == null) {
            return;
        }

        // An empty session key still yields a _key parameter, only with no value, so the query has
        // the same shape whether or not a key exists.
        String sessionKey = "";
        if (CollectionUtils.isNotEmpty(SessionManager.getInstance().getSessionKey())) {
            sessionKey = SessionManager.getInstance().getSessionKey();
        }
        String url = "";
        // The separator depends on whether the base URL already has a query. For base "h/p" the
        // result starts "h/p?_key=", and for "h/p?x=1" it starts "h/p?x=1&_key=". The device code
        // and market id follow in that order.
        if (kingCardToggle.url.contains("?")) {
            url = String.format(Locale.getDefault(), "%s&_key=%s&device_code=%s&market_id=%s", kingCardToggle.url,
                        sessionKey, DeviceUtils.getDeviceCode(), HTApplication.getMarketId());
        } else {
            url = String.format(Locale.getDefault(), "%s?_key=%s&device_code=%s&market_id=%s", kingCardToggle.url,
                        sessionKey, DeviceUtils.getDeviceCode(), HTApplication.getMarketId());
        }
        openFullScreenBrowser(context, url);
    }

    /**
     * Same login gate and userid key as the follower and following lists.
     */
    public static void openProfileCommentList(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.setClass(context, ProfileCommentListActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * topicType must not be null, because its value field is read directly; only that int reaches
     * ResourceTopicDetailActivity, not the enum itself.
     */
    public static void openResourceTopicDetail(@NonNull Context context, long topicId, String topicTitle,
                                               TopicType topicType, String from) {
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);
        intent.putExtra("topic_title", topicTitle);
        intent.putExtra("topic_type", topicType.value);
        intent.putExtra("param_topic_enter_from", from);
        intent.setClass(context, ResourceTopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * The in-app fallback that openUrl and openDefaultBrowser use; url and title reach
     * BrowserActivity as given, null included.
     */
    public static void openBrowser(@NonNull Context context, @Nullable String url, @Nullable String title) {
        openBrowserWithTitle(context, url, title, true);
    }

    public static void openArtificialAuditCertificate(@NonNull Context context, boolean isAuditPass) {
        Intent intent = new Intent();
        intent.putExtra("IS_AUDIT_PASS", isAuditPass);
        intent.setClass(context, ArtificialAuditCertificateActivity.class);
        context.startActivity(intent);
    }

    public static void openIaaWeb(@NonNull Context context, @Nullable final String url,
            @Nullable final String sdkToken) {
        Intent intent = new Intent(context, IaaWebActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("SDK_TOKEN", sdkToken);
        context.startActivity(intent);
    }

    /**
     * With no ProfileInfo, PROFILE_INFO is stored as null and ProfileDetailActivity receives only
     * the id and the other-user flag.
     */
    public static void openProfileDetail(@NonNull Context context, long userId) {
        openProfileDetailWithInfo(context, userId, null);
    }

    public static void openResourceUseHelp(@NonNull Context context, long appId, int categoryId,
                                           @Nullable String categoryTitle) {
        Intent intent = new Intent(context, ResourceUseHelpListActivity.class);
        intent.putExtra("PARAM_APP_ID", appId);
        intent.putExtra("PARAM_CATEGORY_ID", categoryId);
        intent.putExtra("PARAM_CATEGORY_TITLE", categoryTitle);
        context.startActivity(intent);
    }

    /**
     * Sets only title and url. The toolbar keys that openBrowserFull adds are absent from this
     * intent.
     */
    public static void openBrowserWithTitle(@NonNull Context context, @Nullable String url, @Nullable String title,
            boolean useConvertTitle) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * who goes under REPORT_ID and position under REPORT_TYPE; BbsReportActivity decides what the
     * type number means.
     */
    public static void openBbsReport(@NonNull Context context, long who, int position) {
        Intent intent = new Intent(context, BbsReportActivity.class);
        intent.putExtra("REPORT_ID", who);
        intent.putExtra("REPORT_TYPE", position);
        context.startActivity(intent);
    }

    public static void openIdentityAuth(@NonNull Context context) {
        Intent intent = new Intent(context, IdentityAuthActivity.class);
        context.startActivity(intent);
    }

    public static void openProfileDetailWithInfo(@NonNull Context context, long userId, @Nullable
            ProfileInfo info) {
        if (SessionManager.getInstance().isLoggedIn()) {
            // The event is sent only on the logged-in path, and before the launch.
            StatisticsManager.getInstance().sendEvent("enter_profile_detail_page");
            Intent intent = new Intent();
            intent.putExtra("USER_ID", userId);
            intent.putExtra("PROFILE_INFO", info);
            // PROFILE_IS_OTHER is worked out here by comparing userId with the session user: for
            // session id 42, userId 42 gives false and userId 7 gives true.
            intent.putExtra("PROFILE_IS_OTHER", userId != SessionManager.getInstance().getUserId());
            intent.setClass(context, ProfileDetailActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openResourceYesterdayHot(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceYesterdayHotActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes hideBottomToolbar false, so the bottom toolbar is shown through this entry point.
     */
    public static void openBrowserWithOptions(@NonNull Context context, @Nullable String url,
                                              @Nullable String title, boolean useConvertTitle, boolean hideRefresh,
                                              boolean hideOpenOtherBrowser) {
        openBrowserFull(context, url, title, useConvertTitle, hideRefresh, hideOpenOtherBrowser, false);
    }

    /**
     * BeenLocation may be null; putStringArrayListExtra stores it as given.
     */
    public static void openBeenPlace(@NonNull Context context,
            @Nullable ArrayList<String> BeenLocation) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("BEEN_LOCATION", BeenLocation);
        intent.setClass(context, BeenPlaceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes freeStyleCrop false to startUCropWithOptions; both aspect values go through
     * unchanged.
     */
    public static void startUCrop(@NonNull Activity activity, int requestCode, @NonNull Uri source,
            @NonNull Uri destination, float aspectRatioX, float aspectRatioY) {
        startUCropWithOptions(activity, requestCode, false, source, destination, aspectRatioX, aspectRatioY);
    }

    public static void openProfileEdit(@NonNull Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, ProfileEditActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openRingCatList(@NonNull Context context, int typeId) {
        Intent intent = new Intent(context, RingCatListActivity.class);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    /**
     * The fullest BrowserActivity launch; openBrowserWithOptions ends here with hideBottomToolbar
     * false. Each flag travels under its own snake-case key.
     */
    public static void openBrowserFull(@NonNull Context context, @Nullable String url, @Nullable String title,
            boolean useConvertTitle, boolean hideRefresh, boolean hideOpenOtherBrowser,
            boolean hideBottomToolbar) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("use_convert_title", useConvertTitle);
        intent.putExtra("hide_refresh_icon", hideRefresh);
        intent.putExtra("hide_open_other_browser_icon", hideOpenOtherBrowser);
        intent.putExtra("hide_bottom_toolbar", hideBottomToolbar);
        context.startActivity(intent);
    }

    /**
     * verificationOrder is put straight on the intent, while openBindingPhone wraps the same key
     * in a Bundle first; both end up in the same extras.
     */
    public static void openBindingEmail(@NonNull Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingEmailActivity.class);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        context.startActivity(intent);
    }

    /**
     * Source and destination URIs are stored as Parcelables in one Bundle with the crop mode and
     * both aspect values; whatever UCropActivity sets as its result returns under requestCode.
     */
    public static void startUCropWithOptions(@NonNull Activity activity, int requestCode, boolean freeStyleCrop,
            @NonNull Uri source, @NonNull Uri destination, float aspectRatioX, float aspectRatioY) {
        final Intent intent = new Intent(activity, UCropActivity.class);

        Bundle b = new Bundle();
        b.putBoolean("EXTRA_FREE_STYLE_CROP", freeStyleCrop);
        b.putParcelable("EXTRA_INPUT_URI", source);
        b.putParcelable("EXTRA_OUTPUT_URI", destination);
        b.putFloat("EXTRA_ASPECT_RATIO_X", aspectRatioX);
        b.putFloat("EXTRA_ASPECT_RATIO_Y", aspectRatioY);
        intent.putExtras(b);

        activity.startActivityForResult(intent, requestCode);
    }

    public static void openProfileFavor(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.setClass(context, ProfileFavorActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openRingCenter(@NonNull Context context) {
        Intent intent = new Intent(context, RingCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Plain start with no extras and no result, though the signature asks for an Activity.
     */
    public static void openChooseZone(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, ChooseZoneActivity.class));
    }

    public static void openBindingPhone(@NonNull Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openIndividuation(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IndividuationActivity.class);
        context.startActivity(intent);
    }

    public static void openProfileGameCommentList(@NonNull Context context, long userId, long allCommentCount) {
        Intent intent = new Intent(context, ProfileGameCommentListContainerActivity.class);
        intent.putExtra("PARAM_USER_ID", userId);
        intent.putExtra("PARAM_ALL_COMMENT_COUNT", allCommentCount);
        context.startActivity(intent);
    }

    /**
     * The path and the ring go into one Bundle under path and info; ringInfo must be Parcelable
     * for putParcelable.
     */
    public static void openRingContacts(@NonNull Activity activity, @Nullable String filePath,
            @Nullable RingInfo ringInfo) {
        Intent intent = new Intent(activity, RingContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("path", filePath);
        bundle.putParcelable("info", ringInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Shares bt_diamond_id and bt_diamond_title with openBtDiamondSpecial and
     * openBtTodayFirstPublish; only the target class differs among the three.
     */
    public static void openBtDiamondNormal(@NonNull Context context, int id, @Nullable String title) {
        Intent intent = new Intent(context, BtDiamondNormalActivity.class);
        intent.putExtra("bt_diamond_id", id);
        intent.putExtra("bt_diamond_title", title);
        context.startActivity(intent);
    }

    public static void openBindingQQWechat(@NonNull Context context, int verificationOrder) {
        Intent intent = new Intent(context, BindingQQWechatActivity.class);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        context.startActivity(intent);
    }

    public static void openJuvenileModel(@NonNull Context context, boolean mIsOpenJuvenileModel) {
        Intent intent = new Intent();
        intent.setClass(context, JuvenileModelActivity.class);
        intent.putExtra("IS_OPEN_JUVENILE_MODEL", mIsOpenJuvenileModel);
        context.startActivity(intent);
    }

    /**
     * Uses request code 0 rather than one chosen by the caller, so the caller's onActivityResult
     * has to handle 0.
     */
    public static void openLabelCustom(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LabelCustomActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void openRingSelection(@NonNull Context context, @Nullable String type, @Nullable String tag) {
        Intent intent = new Intent(context, RingSelectionActivity.class);
        intent.putExtra("ringType", type);
        intent.putExtra("ringTag", tag);
        context.startActivity(intent);
    }

    public static void openBtDiamondSpecial(@NonNull Context context, int id, @Nullable String title) {
        Intent intent = new Intent(context, BtDiamondSpecialActivity.class);
        intent.putExtra("bt_diamond_id", id);
        intent.putExtra("bt_diamond_title", title);
        context.startActivity(intent);
    }

    /**
     * Hands the context to BaseUiManager's singleton for initialisation; no activity is started.
     */
    public static void initBaseUi(@NonNull Context context) {
        BaseUiManager.getInstance().init(context);
    }

    public static void openBlacklistManagement(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BlacklistManagementActivity.class);
        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP makes an instance already at the top of the task receive this intent instead of a
     * second one opening. openResourceCuz calls this with the NOT_PROVIDED_PAGE_FRAGMENT page.
     */
    public static void openJuvenileLimitTip(@NonNull Context context, @NonNull JuvenileModelLimitTipActivity.PageTipInfo
            pageTipInfo) {
        Intent intent = new Intent();
        intent.setClass(context, JuvenileModelLimitTipActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ENUM_PAGE_TIP_INFO", pageTipInfo);
        context.startActivity(intent);
    }

    public static void openLabelEdit(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LabelEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * name travels under content, the key openPersonalSignatureEdit uses for its text; the school
     * object goes under ATTEND_SCHOOL.
     */
    public static void openSchoolEdit(@NonNull Activity activity, @Nullable String name, @Nullable School school,
            int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("content", name);
        intent.putExtra("ATTEND_SCHOOL", school);
        intent.setClass(activity, SchoolEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBtHotCategory(@NonNull Context context) {
        Intent intent = new Intent(context, BtHotCategoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts any activity class with NEW_TASK set, so an application or service context works as
     * well; no extras are added.
     */
    public static void openActivityClass(@NonNull Context context, Class<?> actClass) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, actClass);
        context.startActivity(intent);
    }

    public static void openBtSearch(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BtSearchActivity.class);
        context.startActivity(intent);
    }

    public static void openLevel(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("USER_ID", userId);
            intent.setClass(context, LevelActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * requestCode is used both as the launch request code and as an extra, so
     * ProfileOptionMenuActivity also receives the code it was started with.
     */
    public static void openProfileOptionMenu(@NonNull Activity activity, @NonNull ArrayList<String> resourceData,
            @Nullable String curContent, @Nullable String title, int requestCode) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("resource_data", resourceData);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("current_string", curContent);
        intent.putExtra("title", title);
        intent.setClass(activity, ProfileOptionMenuActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shared by the public Step3, Step4 and Step5 wrappers, which fix order to 3, 4 and 5; the
     * title goes under title.
     */
    private static void openSecurityQuestion(@NonNull Context context, @Nullable String title, int order) {
        Intent intent = new Intent(context, SecurityQuestionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Uses bt_label_ keys rather than the bt_diamond_ keys of the neighbouring Bt launchers.
     */
    public static void openBtLabel(@NonNull Context context, int id, @Nullable String title) {
        Intent intent = new Intent(context, BtLabelActivity.class);
        intent.putExtra("bt_label_id", id);
        intent.putExtra("bt_label_title", title);
        context.startActivity(intent);
    }

    /**
     * Does nothing, without feedback, for a null or empty path or a file that FileUtils does not
     * report as existing. Otherwise it hands the APK to the system installer through ACTION_VIEW
     * with the package-archive MIME type.
     */
    public static void installApk(@NonNull String apkPath) {
        if (apkPath == null || apkPath.length() == 0) {
            return;
        }

        if (!FileUtils.exists(apkPath)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = UriUtils.getUriForPath(AppContext.getInstance().getAppContext(), apkPath);
        // The read grant is added only when DeviceUtils.hasNougat() is true. It lets the
        // installer read the URI built from apkPath.
        if (DeviceUtils.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // The application context both builds the URI and starts the installer; the NEW_TASK flag
        // set above makes starting from it possible.
        Context context = AppContext.getInstance().getAppContext();
        context.startActivity(intent);
    }

    public static void openBtSearchWithSuggest(@NonNull Context context, @Nullable ArrayList<String> suggestWord,
            int suggestWordIdx) {
        Intent intent = new Intent();
        intent.setClass(context, BtSearchActivity.class);
        intent.putExtra("EXTRA_SEARCH_SUGGEST", suggestWord);
        intent.putExtra("EXTRA_CURRENT_SUGGEST", suggestWordIdx);
        context.startActivity(intent);
    }

    /**
     * Fixed request code 264. openVideoPreview, openVideoRecord and openEditVideoWithRecorder use
     * 266, 520 and 518, so one onActivityResult can tell the four results apart.
     */
    public static void openVideoChoose(@NonNull Activity activity) {
        Intent intent = new Intent(activity, VideoChooseActivity.class);
        activity.startActivityForResult(intent, 264);
    }

    /**
     * Two exits without a launch: logged-out users go to requireLogin, and a null profileInfo
     * opens nothing. score travels under the flag key.
     */
    public static void openProfileScore(@NonNull Context context, @Nullable ProfileInfo profileInfo, int score) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.requireLogin(context);
            return;
        }

        if (profileInfo != null) {
            Intent intent = new Intent(context, ProfileScoreActivity.class);
            intent.putExtra("info", profileInfo);
            intent.putExtra("flag", score);
            context.startActivity(intent);
        }
    }


    /**
     * For-result form of openSecurityQuestion, used by the One and Two wrappers, which fix order
     * to 1 and 2.
     */
    private static void openSecurityQuestionForResult(@NonNull Activity activity, int requestCode,
            @Nullable String title, int order) {
        Intent intent = new Intent(activity, SecurityQuestionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("order", order);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openBtRankDefault(@NonNull Context context) {
        openBtRank(context, 0);
    }

    public static void launchApp(@NonNull String pkg, UtilsEnumBiz bizType) {
        // Two routes: a tool-type bizType, or one of the listed packages, gets an explicit
        // component launch; any other package is started through the launch intent PackageManager
        // reports for it.
        if (!(UtilsEnumBiz.isTool(bizType) || pkg.equals("com.welvavan.dota")
                || pkg.equals("com.welvavan.bb") || pkg.equals("com.welvavan.pao")
                || pkg.equals("com.welvavan.hlxtoola")
                || pkg.equals("com.welvavan.hlxtoolb")
                || pkg.equals("com.welvavan.hlxtoolc"))) {
            try {
                PackageManager packageManager = AppContext.getInstance().getAppContext().getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry. The setFlags call then throws NullPointerException, which the
                // empty catch swallows, so nothing opens and nothing is logged.
                Intent intent = packageManager.getLaunchIntentForPackage(pkg);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Context context = AppContext.getInstance().getAppContext();
                context.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent();
            // The component class is pkg followed by ".ui.MainActivity.AppStart". For example, pkg
            // "com.welvavan.bb" gives "com.welvavan.bb.ui.MainActivity.AppStart". This branch has no
            // try, so an ActivityNotFoundException reaches the caller when the package is missing.
            intent.setComponent(new ComponentName(pkg, pkg + ".ui.MainActivity.AppStart"));
            intent.putExtra("activityID", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Context context = AppContext.getInstance().getAppContext();
            context.startActivity(intent);
        }
    }

    public static void openCardGame(@NonNull Context context) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            requireLogin(context);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, CardGameActivity.class);
        context.startActivity(intent);
    }

    /**
     * The login step behind the gated launchers in this class. When QuickLoginHelper reports
     * one-tap login available, that flow starts; otherwise openLoginPageWithStat opens
     * LoginActivity and records the event. Neither path goes on to the screen the caller asked
     * for.
     */
    public static void requireLogin(@NonNull Context context) {
        if (QuickLoginHelper.getInstance().isAvailable()) {
            QuickLoginHelper.getInstance().startOneTapLogin(context);
        } else {
            openLoginPageWithStat(context);
        }
    }

    public static void openProfileTopicList(@NonNull Context context, long userId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("userid", userId);
            intent.setClass(context, ProfileTopicListActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openSecurityQuestionStep4(@NonNull Context context, @Nullable String backTitle) {
        openSecurityQuestion(context, backTitle, 4);
    }

    /**
     * rankType travels under selected_bt_rank_type; openBtRankDefault passes 0.
     */
    public static void openBtRank(@NonNull Context context, int rankType) {
        Intent intent = new Intent(context, BtRankActivity.class);
        intent.putExtra("selected_bt_rank_type", rankType);
        context.startActivity(intent);
    }

    /**
     * Shows the text through ToastUtil.showError; openDownloadLink still calls this for its
     * empty-link message.
     */
    @Deprecated
    public static void showToastMessage(@NonNull Context context, String msg) {
        ToastUtil.showError(msg);
    }

    public static void openCategoryDaren(@NonNull Context context, long catId) {
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.setClass(context, CategoryDarenActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same body as openLoginPageWithStat, including the enter_login_page event.
     */
    public static void openLoginPage(@NonNull Context context) {
        StatisticsManager.getInstance().sendEvent("enter_login_page");
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The publish click is recorded only for logged-in users, before the publish screen opens.
     */
    public static void openPublishTopic(@NonNull Context context, long catId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            StatisticsManager.getInstance().sendEvent("click_topic_list_publish_topic");
            Intent intent = new Intent();
            intent.putExtra("cat_id", catId);
            intent.setClass(context, PublishTopicActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openSecurityQuestionStep3(@NonNull Context context, @Nullable String backTitle) {
        openSecurityQuestion(context, backTitle, 3);
    }

    public static void openBtTodayFirstPublish(@NonNull Context context, int id, @Nullable String title) {
        Intent intent = new Intent(context, BtTodayFirstPublishActivity.class);
        intent.putExtra("bt_diamond_id", id);
        intent.putExtra("bt_diamond_title", title);
        context.startActivity(intent);
    }

    @Deprecated
    public static void showToastLong(@NonNull Context context, String msg) {
        ToastUtil.showSuccess(msg);
    }

    public static void openCategoryDetail(@NonNull Context context, long catId) {
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.setClass(context, CategoryDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Records the same event as the other login launchers; the login screen's result returns under
     * requestCode.
     */
    public static void openLoginForResult(@NonNull Activity activity, int requestCode) {
        StatisticsManager.getInstance().sendEvent("enter_login_page");
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Records its entry through the dedicated sendReadTopicListEnter call rather than sendEvent.
     */
    public static void openReadTopicList(@NonNull Context context) {
        StatisticsManager.getInstance().sendReadTopicListEnter();
        Intent intent = new Intent();
        intent.setClass(context, ProfileReadTopicListActivity.class);
        context.startActivity(intent);
    }

    public static void openSecurityQuestionStep5(@NonNull Context context, @Nullable String backTitle) {
        openSecurityQuestion(context, backTitle, 5);
    }

    public static void openDeveloper(@NonNull Context context) {
        Intent intent = new Intent(context, DeveloperActivity.class);
        context.startActivity(intent);
    }

    @Deprecated
    public static void showToastInfo(@NonNull Context context, String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * The extra keys come from constants on GameCategoryListActivity, so the launcher and the
     * reader share one definition.
     */
    public static void openGameCategoryList(@NonNull Context context, int who, @Nullable String title) {
        Intent intent = new Intent(context, GameCategoryListActivity.class);
        intent.putExtra(GameCategoryListActivity.ID_EXTRA, who);
        intent.putExtra(GameCategoryListActivity.TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    public static void openHomeTabZero(@NonNull Context context) {
        openHomeTab(context, 0, false);
    }

    public static void openRecommendGameSearch(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, RecommendGameSearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSecurityQuestionForResultOne(@NonNull Activity activity, int requestCode,
            @Nullable String title) {
        openSecurityQuestionForResult(activity, requestCode,  title, 1);
    }

    public static void openTestApm(@NonNull Context context) {
        Intent intent = new Intent(context, TestApmActivity.class);
        context.startActivity(intent);
    }

    @Deprecated
    public static void showToastResource(String msg, int resId) {
        ToastUtil.showToastWithColor(msg,  resId);
    }

    public static void openCategoryVote(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CategoryVoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP removes the activities above an existing home instance in the task so it comes
     * back to the top with the new tab_index. Which home class opens is decided by isHuatiBuild on
     * every call.
     */
    public static void openHomeTab(@NonNull Context context, int index, boolean needReLoadResource) {
        Intent intent = new Intent();
        intent.putExtra("tab_index", index);
        intent.putExtra("key_is_refresh_resource", needReLoadResource);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String className;
        // ToolHomeActivity is named by string, and the ComponentName takes the package from
        // context; if that class is not in the build, startActivity throws
        // ActivityNotFoundException.
        if (isHuatiBuild()) {
            className = HomeActivity.class.getName();
        } else {
            className = "com.welvavan.ui.home.ToolHomeActivity";
        }
        intent.setComponent(new ComponentName(context, className));
        context.startActivity(intent);
    }

    public static void openRecommendImageList(@NonNull Context context, long moduleId, @Nullable String backTitle,
            @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_BACK_TITLE", backTitle);
        intent.putExtra("EXTRA_MODULE_ID", moduleId);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, RecommendImageListActivity.class);
        context.startActivity(intent);
    }

    public static void openSecurityQuestionForResultTwo(@NonNull Activity activity, int requestCode,
            @Nullable String title) {
        openSecurityQuestionForResult(activity, requestCode, title, 2);
    }

    public static void openTestDownloadChannel(@NonNull Context context) {
        Intent intent = new Intent(context, TestDownloadChannelActivity.class);
        context.startActivity(intent);
    }

    /**
     * The text colour is read from the theme's textColorPrimaryInverse attribute through context,
     * so it follows the theme at call time; colorResId supplies the second colour.
     */
    @Deprecated
    public static void showToastColored(@NonNull Context context, @Nullable String msg, int colorResId) {
        ToastUtil.showToastView(msg, colorResId,
                com.simple.colorful.ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse));
    }

    /**
     * Request code 549 is also used by openChooseTopic, so onActivityResult sees the same code
     * from either screen.
     */
    public static void openChooseProfileTopic(@NonNull Activity activity) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, ChooseProfileTopicActivity.class);
            activity.startActivityForResult(intent, 549);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * Differs from openHomeTab: NEW_TASK in place of CLEAR_TOP, tab 0 fixed, and no
     * key_is_refresh_resource extra, so it can start home from a non-Activity context.
     */
    public static void openHomeDefaultTab(@NonNull Context context) {
        Intent intent = new Intent();
        intent.putExtra("tab_index", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String className;
        if (isHuatiBuild()) {
            className = HomeActivity.class.getName();
        } else {
            className = "com.welvavan.ui.home.ToolHomeActivity";
        }
        intent.setComponent(new ComponentName(context, className));
        context.startActivity(intent);
    }

    /**
     * imageList goes through putExtra's Serializable overload. index and totalCount are not
     * checked against the list size here.
     */
    public static void openRecommendImageDetail(@NonNull Context context, long moduleId,
            @Nullable ArrayList<RecommendImageInfo.RecommendImageItem> imageList, int index, int totalCount,
            @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_MODULE_ID", moduleId);
        intent.putExtra("EXTRA_IMAGE_LIST", imageList);
        intent.putExtra("EXTRA_INDEX", index);
        intent.putExtra("EXTRA_IMAGE_TOTAL_COUNT", totalCount);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, RecommendImageListDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * name is sent under hint, not under content as in openSchoolEdit.
     */
    public static void openProfileSchoolSearch(@NonNull Activity activity, @Nullable String name, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("hint", name);
        intent.setClass(activity, ProfileSchoolSearchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openDnsSettings(@NonNull Context context) {
        Intent intent = new Intent(context, DnsSettingsActivity.class);
        context.startActivity(intent);
    }

    @Deprecated
    public static void showToastBaseInfo(@NonNull Context context, @NonNull BaseInfo info) {
        ToastUtil.showResponseError(info);
    }

    public static void openChooseSdCard(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ChooseSdCardActivity.class);
        context.startActivity(intent);
    }

    /**
     * TAB_SRC is a constant on HomeActivity, and openHomeTab sends it under tab_index with
     * CLEAR_TOP.
     */
    public static void openHomeFirstTab(@NonNull Context context) {
        // The tab index comes from HomeActivity.TAB_SRC, but the class opened still depends
        // on isHuatiBuild.
        openHomeTab(context, HomeActivity.TAB_SRC, false);
    }

    /**
     * Adds POST_LIST_ID and the subarea and game tags to the standard TopicDetailActivity keys;
     * openRecommendTopicDetail sends the same set of keys to a different activity.
     */
    public static void openTopicDetailFromList(@NonNull Context context, long postID, long postListID,
            boolean paraVideoTopic, @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent();
        intent.putExtra("postID", postID);
        intent.putExtra("POST_LIST_ID", postListID);
        intent.putExtra("para_video_topic", paraVideoTopic);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, TopicDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Account-based form. openSettingAccountPasswordWithQuestion opens the same activity with a
     * question id and answer instead, so from these two launchers the target receives either
     * PARAM_ACCOUNT or the PARAM_SQ_ pair, never both.
     */
    public static void openSettingAccountPassword(@NonNull Context context, @NonNull String account,
            int verificationOrder, int verifyFrom) {
        Intent intent = new Intent(context, SettingAccountPasswordActivity.class);
        intent.putExtra("PARAM_ACCOUNT", account);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtra("PARAM_VERIFY_FROM", verifyFrom);
        context.startActivity(intent);
    }

    public static void openHpkUnzipTest(@NonNull Context context) {
        context.startActivity(new Intent(context, TestHpkUnzipActivity.class));
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP brings an existing ProfileDetailActivity in the task to
     * the top and hands it this intent instead of making a new one. No USER_ID extra is sent.
     */
    public static void openProfileDetailCleared(@NonNull Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ProfileDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fixed request code 5444; the group id and title go under CHOOSE_POST_GROUP_ keys.
     */
    public static void openChooseTopicFavor(@NonNull Activity activity, long groupId, @Nullable String groupTitile) {
        Intent intent = new Intent();
        intent.putExtra("CHOOSE_POST_GROUP_ID", groupId);
        intent.putExtra("CHOOSE_POST_GROUP_TITLE", groupTitile);
        intent.setClass(activity, ChooseTopicFavorActivity.class);
        activity.startActivityForResult(intent, 5444);

    }

    public static void openMakeWish(@NonNull Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, MakeWishActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    public static void openRecommendTopicList(@NonNull Context context, long postListID, @Nullable String backTitle,
            @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_BACK_TITLE", backTitle);
        intent.putExtra("EXTRA_POST_LIST_ID", postListID);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, RecommendTopicListActivity.class);
        context.startActivity(intent);
    }

    public static void openRecommendTopicDetail(@NonNull Context context, long postId, long postListId,
            boolean isVideo, @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent(context, com.welvavan.ui.game.subarea.RecommendTopicDetailActivity.class);
        intent.putExtra("postID", postId);
        intent.putExtra("POST_LIST_ID", postListId);
        intent.putExtra("para_video_topic", isVideo);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        // NEW_TASK is added only for non-Activity contexts, which need it to start an activity; an
        // Activity caller keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Security-question form of openSettingAccountPassword; verificationOrder and verifyFrom use
     * the same keys in both.
     */
    public static void openSettingAccountPasswordWithQuestion(@NonNull Context context, int sqId,
            @NonNull String sqAnswer, int verificationOrder, int verifyFrom) {
        Intent intent = new Intent(context, SettingAccountPasswordActivity.class);
        intent.putExtra("PARAM_SQ_ID", sqId);
        intent.putExtra("PARAM_SQ_ANSWER", sqAnswer);
        intent.putExtra("PARAM_VERIFICATION_ORDER", verificationOrder);
        intent.putExtra("PARAM_VERIFY_FROM", verifyFrom);
        context.startActivity(intent);
    }

    public static void openLeakTest(@NonNull Context context) {
        Intent intent = new Intent(context, TestLeakActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same flag pair as openProfileDetailCleared. No TAB_PAGE_POSITION is sent and no login check
     * runs, unlike openThemeCenterTab.
     */
    public static void openThemeCenterCleared(@NonNull Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ThemeCenterActivity.class);
        context.startActivity(intent);
    }

    public static void openChooseTopic(@NonNull Activity activity) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(activity, ChooseTopicActivity.class);
            activity.startActivityForResult(intent, 549);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * Unlike the URI-based emulator launchers, the file path travels as the plain string extra
     * game, with no URI and no read grant.
     */
    public static void launchMame4All(Context context, String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.mame4all",
                "com.seleuco.mame4all.MAME4all");
        intent.setComponent(componentName);

        String action = "com.welvavan.MAME4All";
        intent.setAction(action);
        // 传送加载的文件
        intent.putExtra("game", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * moduleId is stored under EXTRA_POST_LIST_ID, the key openRecommendTopicList uses for its
     * list id, rather than the EXTRA_MODULE_ID key of openRecommendImageList.
     */
    public static void openRecommendVideoList(@NonNull Context context, long moduleId, @Nullable String backTitle,
            @Nullable String subareaName, @Nullable String gameId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_BACK_TITLE", backTitle);
        intent.putExtra("EXTRA_POST_LIST_ID", moduleId);
        intent.putExtra("EXTRA_SUBAREA_NAME", subareaName);
        intent.putExtra("EXTRA_GAME_ID", gameId);
        intent.setClass(context, RecommendVideoListActivity.class);
        context.startActivity(intent);
    }

    public static void openSettings(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openDeveloperStreamDownload(@NonNull Context context) {
        Intent intent = new Intent(context, DeveloperStreamDownloadActivity.class);
        context.startActivity(intent);
    }

    public static void openHomeActivity(@NonNull Context context) {
        openHomeActivityTab(context, 0);
    }

    public static void openCodeVerify(@NonNull Context context, @Nullable String phone, int countTime, int business,
            int vcodeType) {
        Intent intent = new Intent(context, CodeVerifyActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("count_time", countTime);
        intent.putExtra("business", business);
        intent.putExtra("vcode_type", vcodeType);
        context.startActivity(intent);
    }

    /**
     * Same pattern as launchMame4All with its own package, class and action.
     */
    public static void launchMame4droid(Context context, String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.mame4droid",
                "com.seleuco.mame4droid.MAME4droid");
        intent.setComponent(componentName);

        String action = "com.welvavan.MAME4droid";
        intent.setAction(action);
        // 传送加载的文件
        intent.putExtra("game", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The parameter named login is the request code for the launch, and spaceIndex travels under
     * flag.
     */
    public static void openRegisterByMi(@NonNull Activity activity, long miUid, @Nullable String miNick,
            int login, int spaceIndex) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterByMiActivity.class);
        intent.putExtra("miUid", miUid);
        intent.putExtra("miNick", miNick);
        intent.putExtra("flag", spaceIndex);
        activity.startActivityForResult(intent, login);
    }

    public static void openSetupPassword(@NonNull Context context) {
        Intent intent = new Intent(context, SetupPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void openBrowserUaSettings(@NonNull Context context) {
        Intent intent = new Intent(context, BrowserUaSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Chooses the home class by flavor rather than by application id: any flavor name containing
     * floor opens HomeActivity, and every other flavor opens ToolHomeActivity. For a flavor named
     * floorRelease the first class is picked. SINGLE_TOP with CLEAR_TOP hands the tab_index to an
     * existing instance.
     */
    public static void openHomeActivityTab(@NonNull Context context, int index) {
        Intent intent = new Intent();
        String className;
        if (HTApplication.getFlavor().indexOf("floor") >= 0) {
            className = "com.welvavan.ui.home.HomeActivity";
        } else {
            className = "com.welvavan.ui.home.ToolHomeActivity";
        }
        intent.setClassName(context, className);
        intent.putExtra("tab_index", index);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Login-gated, but started with plain startActivity, so no result returns even though an
     * Activity is required.
     */
    public static void openCommentNews(@NonNull Activity activity, @Nullable String newsTitle,
            @Nullable String nickname, @Nullable String refComment, long newsId, long commentId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("news_title", newsTitle);
            intent.putExtra("ref_comment", refComment);
            intent.putExtra("nickname", nickname);
            intent.putExtra("news_id", newsId);
            intent.putExtra("comment_id", commentId);
            intent.setClass(activity, CommentNewsActivity.class);
            activity.startActivity(intent);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * Same URI-based emulator launch as launchNesEmulator with its own package and action.
     */
    public static void launchMdEmu(Context context, String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName = new ComponentName("com.welvavan.MdEmu", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.MdEmu";
        intent.setAction(action);
        // 传送加载的文件
        Uri uri = UriUtils.getUriForPath(context, filePath);
        if (DeviceUtils.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The casts choose putExtra overloads: topicItem goes as Serializable and commentItem as
     * Parcelable, so CommentTopicActivity must read them with the matching getters. photoMode
     * picks between request code 550 and a plain start. There is no login check here, unlike
     * openCommentTopicWithUser.
     */
    public static void openCommentTopic(@NonNull Activity activity, @NonNull TopicItem topicItem,
            @Nullable CommentItem commentItem, boolean photoMode, boolean isShowEmoticon) {
        Intent intent = new Intent();
        intent.putExtra("topic", (Serializable) topicItem);
        intent.putExtra("comment", (Parcelable) commentItem);
        intent.putExtra("PARAMS_IS_SHOW_PHOTO", isShowEmoticon);
        intent.setClass(activity, CommentTopicActivity.class);
        if (photoMode) {
            activity.startActivityForResult(intent, 550);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * This uses the same launch pattern as launchNesEmulator. Here the package is Snes9xPlus while
     * the action is com.welvavan.SfcEmu; only the component picks the target.
     */
    public static void launchSfcEmu(Context context, String filePath) {
        Intent intent = new Intent();
        // 指定emulator启动的目标class name
        ComponentName componentName =
                new ComponentName("com.welvavan.Snes9xPlus", "com.imagine.BaseActivity");
        intent.setComponent(componentName);

        String action = "com.welvavan.SfcEmu";
        intent.setAction(action);
        // 传送加载的文件
        Uri uri = UriUtils.getUriForPath(context, filePath);
        if (DeviceUtils.hasNougat()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes fromRecord false, so FROM_RECORDER is false through this entry point.
     */
    public static void openEditVideo(@NonNull Activity activity, @NonNull String videoPath) {
        openEditVideoWithRecorder(activity, videoPath, false);
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast to round to the nearest
     * pixel: 10 dip at density 2.75 gives 27.5 plus 0.5, so 28 px. The cast truncates toward zero,
     * so -10 dip gives -27.5 plus 0.5, which is -27 px.
     */
    public static int dipToPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Always opens for result under 550, and sends the user as a Parcelable under user rather than
     * a comment. Login-gated, unlike openCommentTopic.
     */
    public static void openCommentTopicWithUser(@NonNull Activity activity, @NonNull TopicItem topicItem,
            @Nullable UserBaseInfo userInfo, boolean isShowEmoticon) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("topic", (Serializable) topicItem);
            intent.putExtra("user", (Parcelable) userInfo);
            intent.putExtra("PARAMS_IS_SHOW_PHOTO", isShowEmoticon);
            intent.setClass(activity, CommentTopicActivity.class);
            activity.startActivityForResult(intent, 550);
        } else {
            requireLogin(activity);
        }
    }

    public static void openMessageHistory(@NonNull Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, MessageHistoryActivity.class);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * Same keys as openCategoryListOrdered without the order extra, so CategoryListActivity finds
     * that key absent.
     */
    public static void openCategoryList(@NonNull Context context, long typeId, long catId, @Nullable String title) {
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.putExtra("type_id", typeId);
        intent.putExtra("title", title);
        intent.setClass(context, CategoryListActivity.class);
        context.startActivity(intent);
    }

    public static void openSignInRule(@NonNull Context context, int continueDay) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(context, SignInRuleActivity.class);
            intent.putExtra("CONTINUE_DAY", continueDay);
            context.startActivity(intent);
        } else {
            requireLogin(context);
        }
    }

    /**
     * Fixed request code 518; fromRecord travels under FROM_RECORDER next to the video path.
     */
    public static void openEditVideoWithRecorder(@NonNull Activity activity, @NonNull String videoPath,
            boolean fromRecord) {
        Intent intent = new Intent(activity, EditVideoActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("FROM_RECORDER", fromRecord);
        activity.startActivityForResult(intent, 518);
    }

    /**
     * Returns a new statement on every call with a 28 by 28 image. Icon and background follow the
     * day or night theme at the time of the call, so a statement built before a theme switch keeps
     * the earlier look.
     */
    public static LoadingStatement createLoadingStatement() {
        LoadingStatement statement = new LoadingStatement();
        statement.gerneralImgSize = new Statement.Size(28, 28);
        if (com.simple.colorful.ThemeUtils.isDayMode()) {
            statement.generalImg = R.drawable.ic_loading_default;
            statement.background = R.color.background_normal;
        } else {
            statement.generalImg = R.drawable.ic_loading_default_night;
            statement.background = R.color.color_split_dim_night;
        }
        return statement;
    }

    /**
     * Request code 1 is also used by openModifyTopic and openMoveTopic, so their results share one
     * code.
     */
    public static void openCompileDraftTopic(@NonNull Activity activity, int draftBoxTopicId) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("DRAFT_DETAIL_ID", draftBoxTopicId);
            intent.setClass(activity, CompileDraftTopicActivity.class);
            activity.startActivityForResult(intent, 1);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * The same users list is sent as both the current and the reserved selection. topicInfo goes
     * as a Parcelable under PARA_TOPIC and its author as PUBLISH_POST_AUTHOR, while openMoveTopic
     * sends a TopicItem as Serializable under topic.
     */
    public static void openModifyTopic(@NonNull Activity actItem, @NonNull TopicItem topicInfo,
            @Nullable ArrayList<UserBaseInfo> users) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("PARA_TOPIC", (Parcelable) topicInfo);
            intent.putExtra("EXTRA_CURRENT_SELECTED", users);
            intent.putExtra("EXTRA_RESERVED_SELECTED", users);
            intent.putExtra("PUBLISH_POST_AUTHOR", (Parcelable) topicInfo.getUserInfo());
            intent.setClass(actItem, ModifyTopicActivity.class);
            actItem.startActivityForResult(intent, 1);
        } else {
            requireLogin(actItem);
        }
    }

    public static void openCategoryListOrdered(@NonNull Context context, long typeId, long catId, @Nullable String title,
            int order) {
        Intent intent = new Intent();
        intent.putExtra("cat_id", catId);
        intent.putExtra("type_id", typeId);
        intent.putExtra("title", title);
        intent.putExtra("order", order);
        intent.setClass(context, CategoryListActivity.class);
        context.startActivity(intent);
    }

    public static void openSimpleBrowser(@NonNull Context context, @Nullable String url) {
        Intent intent = new Intent(context, SimpleBrowserActivity.class);
        intent.putExtra("PARAM_URL", url);
        context.startActivity(intent);
    }

    public static void openVideoPreview(@NonNull Activity activity, @NonNull String videoPath) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        activity.startActivityForResult(intent, 266);
    }

    /**
     * Builds a failure statement with the loading_failed subtitle at size 16. Image, background
     * and subtitle colour switch between the day and night sets together, so all three come from
     * the same theme.
     */
    public static ReloadStatement createReloadStatement() {
        ReloadStatement statement = new ReloadStatement();
        statement.generalSubtitle = R.string.loading_failed;
        statement.generalSubtitleSize = 16;
        if (com.simple.colorful.ThemeUtils.isDayMode()) {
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

    public static void openConversionGiftDetail(@NonNull Context context, @Nullable UserCredits userInfo,
                                                @Nullable GameGiftInfo gameGiftInfo) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            requireLogin(context);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("CONVERSION_USER_INFO", userInfo);
        intent.putExtra("GAME_GIFT_CONVERSION_DETAIL_DATA", gameGiftInfo);
        intent.setClass(context, ConversionGameGiftDetailActivity.class);
        context.startActivity(intent);
    }

    public static void openMoveGameGiftLabelList(@NonNull Context context, long giftGameRecommendId) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_GIFT_GAME_RECOMMEND_ID",
                giftGameRecommendId);
        intent.setClass(context, MoveGameGiftLabelListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fixed request code 545; gameCommentInfo is cast to Parcelable and may be null.
     */
    public static void openResourceComment(@NonNull Activity activity, long appId, @Nullable String appTitle,
            @Nullable GameCommentItem gameCommentInfo) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("app_id", appId);
            intent.putExtra("app_title", appTitle);
            intent.putExtra("game_comment_info", (Parcelable) gameCommentInfo);
            intent.setClass(activity, ResourceCommentActivity.class);
            activity.startActivityForResult(intent, 545);
        } else {
            requireLogin(activity);
        }
    }

    /**
     * Single pick through ACTION_PICK. Unlike startPictureChooser, the camera entry follows
     * showTakePhoto, and no limit or current selection is sent.
     */
    public static void openPictureChooserPick(@NonNull Activity activity, int requestCode, boolean showTakePhoto) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureChooserActivity.class);
        intent.setAction("com.welvavan.ACTION_PICK");
        intent.putExtra("EXTRA_SHOW_CAMERA", showTakePhoto);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openVideoRecord(@NonNull Activity activity) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        activity.startActivityForResult(intent, 520);
    }

    /**
     * Compares the build's application id with one fixed id; openHomeTab and openHomeDefaultTab
     * use the answer to pick HomeActivity or ToolHomeActivity.
     */
    public static boolean isHuatiBuild() {
        return BuildInfo.getApplicationId().equals("com.huati");
    }

    public static void openCreditList(@NonNull Activity activity, long postId, boolean isTopic) {
        Intent intent = new Intent();
        intent.putExtra("post_id", postId);
        intent.putExtra("isTopic", isTopic);
        intent.setClass(activity, CreditListActivity.class);
        activity.startActivity(intent);
    }

    public static void openMoveTopic(@NonNull Activity activity, @NonNull TopicItem topicInfo) {
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("topic", (Serializable) topicInfo);
            intent.setClass(activity, MoveTopicActivity.class);
            activity.startActivityForResult(intent, 1);
        } else {
            requireLogin(activity);
        }
    }

    public static void openResourceActivity(@NonNull Context context,
            @NonNull ResourceActivityParameter parameter) {
        openResourceCuz(context, parameter, false);
    }

    public static void openSoftwareCategory(@NonNull Context context, long catId) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CATEGORY_ID", catId);
        intent.setClass(context, SoftwareCategoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds a package: URI, so pkg a.b gives package:a.b, and asks the system uninstaller through
     * ACTION_DELETE using the application context.
     */
    public static void uninstallPackage(@NonNull String pkg) {
        Uri packageURI = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        Context context = AppContext.getInstance().getAppContext();
        context.startActivity(uninstallIntent);
    }

    public static boolean isGameToolsBuild() {
        // This is true only for the exact application id com.welvavan.gametools.
        return BuildInfo.getApplicationId().equals("com.welvavan.gametools");
    }

    public static void openDarenRule(@NonNull Context context) {
        Intent intent = new Intent(context, DarenRuleActivity.class);
        context.startActivity(intent);
    }

    public static void openDownloadLink(@NonNull Context context, @Nullable GameInfo info, @Nullable String url,
            @NonNull String pageTag, boolean HaveTg) {
        // A null or empty url shows a toast and stops here, so no statistic is sent and nothing
        // opens.
        if (CollectionUtils.isEmpty(url)) {
            Navigator.showToastMessage(context, "链接不存在");
            return;
        }
        // Only the first matching host substring sends a net-disk click statistic, and URLs
        // matching none send none. The link opens through openUrl whatever its host.
        if (url.contains("pan.baidu.com/")) {
            StatisticsManager.getInstance().sendNetPanClick("baidu");
        } else if (url.contains("yunpan.cn/")) {
            StatisticsManager.getInstance().sendNetPanClick("360");
        } else if (url.contains("weiyun.com/")) {
            StatisticsManager.getInstance().sendNetPanClick("weiyun");
        }
        Navigator.openUrl(context, url);

        // With a GameInfo present, movie downloads send a property set that includes an MD5 of the
        // device id, and every other download type is counted through StatisticsReporter.
        if (url != null && info != null) {
            if (DownFileType.isMovie(info.downFileType)) {
                Properties properties = new Properties();
                properties.put("appid", info.appid);
                properties.put("name", info.getAppTitle());
                properties.put("device_id", MD5Utils.md5(DeviceUtils.getDeviceId()));
                properties.put("bizname", "movie");
                properties.put("version", BuildInfo.getVersionName());
                Logger.info("UIHelper", "properties json" + properties);
                StatisticsManager.getInstance().sendProperties(properties);
            } else {
                StatisticsReporter.getInstance().reportDownloadCount(url, info);
            }
        }
    }

    public static void openResourceCuz(@NonNull Context context, @NonNull ResourceActivityParameter parameter,
                                       boolean needOpenNewTask) {
        Preconditions.checkNotNull(parameter);
        // When getAstrictTeenagers returns 1 and AppSettings reports the juvenile model open, the
        // limit tip opens instead and the method returns. Any other value, or the model closed,
        // goes on to the launch.
        if (parameter.getAstrictTeenagers() == 1) {
            if (AppSettings.getInstance().isJuvenileModelOpen()) {
                openJuvenileLimitTip(context, JuvenileModelLimitTipActivity.PageTipInfo
                        .NOT_PROVIDED_PAGE_FRAGMENT);
                return;
            }
        }

        Intent intent = new Intent(context, ResourceCuzAcitivity.class);
        // The parameter is checked a second time as it is stored; it was already checked at entry,
        // so the same object passes again.
        intent.putExtra("PARAMETER_ALL", Preconditions.checkNotNull(parameter));
        if (needOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The transition override depends on the parameter's isOpenActionGameAnimation rather than
        // on a separate argument, and applies only to a HomeActivity caller.
        if (context instanceof HomeActivity && parameter.isOpenActionGameAnimation()) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * A null info opens nothing and gives no feedback.
     */
    public static void openSpaceRecommend(@NonNull Context context, @Nullable ProfileInfo info) {
        if (info != null) {
            Intent intent = new Intent(context, SpaceRecommendActivity.class);
            intent.putExtra("EXTRA_PROFILE_INFO", info);
            context.startActivity(intent);
        }
    }

    public static boolean isIccGameBuild() {
        // This is true only for the exact application id com.welvavan.iccgame.
        return BuildInfo.getApplicationId().equals("com.welvavan.iccgame");
    }

    public static void openDraftBox(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, DraftBoxListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openNewsCommentList(@NonNull Context context, long newsId) {
        Intent intent = new Intent();
        intent.putExtra("NEWS_ID", newsId);
        intent.setClass(context, NewsCommentListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes null AppTypes, which ends up as a null parcelable under GAME_LABEL_BEAN.
     */
    public static void openResourceGameLabelDefault(@NonNull Context context, int resourceType) {
        openResourceGameLabel(context, resourceType, null);
    }

    public static void openSpaceStyleDetail(@NonNull Context context, int entryId, int styleIndex,
                                            @NonNull ArrayList<ProfileSpaceStyle> styles) {
        openSpaceStyleDetailFull(context, entryId, styleIndex, styles, false);
    }

    /**
     * Compares the top activity of the most recent running task with this package. getRunningTasks
     * is deprecated since Android 5.0, where it returns only the caller's own tasks, so the answer
     * is based on this app's tasks. An empty list gives false.
     */
    public static boolean isAppInForeground(@NonNull Context context) {
        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
        if (runningTask.size() > 0) {
            return packageName.equals(runningTask.get(0).topActivity.getPackageName());
        }
        return false;
    }

    public static void openExchangeBindingEmail(@NonNull Context context, @NonNull String bindingEmail,
            @Nullable String bindingPhone) {
        Intent intent = new Intent(context, ExchangeBindingEmailVerifyActivity.class);
        intent.putExtra("PARAM_BINDING_EMAIL", bindingEmail);
        intent.putExtra("PARAM_BINDING_PHONE", bindingPhone);
        context.startActivity(intent);
    }

    public static void openNewsDetail(@NonNull Context context, @NonNull NewsDetailParameter parameter) {
        openNewsDetailWithFlag(context, parameter, false);
    }

    /**
     * Both values go into one Bundle; appTypes must be Parcelable and may be null.
     */
    public static void openResourceGameLabel(@NonNull Context context, int resourceType, @Nullable AppTypes appTypes) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceGameLabelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_RESOURCE_TYPE", resourceType);
        bundle.putParcelable("GAME_LABEL_BEAN", appTypes);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * styles goes through putExtra's Serializable overload; needOpenThemeCenter travels under
     * EXTRA_BACK_THEME_CENTER_ACTIVITY.
     */
    public static void openSpaceStyleDetailFull(@NonNull Context context, int entryId, int styleIndex,
                                                @NonNull ArrayList<ProfileSpaceStyle> styles,
                                                boolean needOpenThemeCenter) {
        Intent intent = new Intent(context, SpaceStyleDetailActivity.class);
        intent.putExtra("EXTRA_SPACE_STYLES", styles);
        intent.putExtra("EXTRA_CURRENT_SPACE_ID", entryId);
        intent.putExtra("EXTRA_SPACE_STYLE_POSITION", styleIndex);
        intent.putExtra("EXTRA_BACK_THEME_CENTER_ACTIVITY", needOpenThemeCenter);
        context.startActivity(intent);
    }

    public static void loadAvatar(@NonNull PaintView imageView, @Nullable String uri, float preset) {
        // Avatars always request FORMAT_160 and setResizeOptions 160 by 160, whatever the caller's view
        // size. The radius preset is the only setting the caller chooses.
        imageView.setImageUriAndFormat(UriUtils.parse(uri), Config.NetFormat.FORMAT_160).setRadius(preset)
                .setResizeOptions(160, 160)
                .setPlaceholderResId(
                        com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    public static void openExchangeBindingPhone(@NonNull Context context, @NonNull String bindingPhone,
                                                @Nullable String bindingEmail) {
        Intent intent = new Intent(context, ExchangeBindingPhoneVerifyActivity.class);
        intent.putExtra("PARAM_BINDING_PHONE", bindingPhone);
        intent.putExtra("PARAM_BINDING_EMAIL", bindingEmail);
        context.startActivity(intent);
    }

    /**
     * Unpacks NewsDetailParameter into separate extras under NewsDetailActivity's own constants,
     * instead of sending the whole object under PARAMETER_ALL as openActionDetailWithParam and
     * openResourceCuz do.
     */
    public static void openNewsDetailWithFlag(@NonNull Context context, @NonNull NewsDetailParameter parameter,
            boolean needOpenNewTask) {
        Preconditions.checkNotNull(parameter);
        Intent intent = new Intent();
        intent.setClass(context, NewsDetailActivity.class);
        intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID, parameter.getNewsId());
        intent.putExtra(NewsDetailActivity.EXTRA_COVER_URL, parameter.getActionNewsCoverUrl());
        intent.putExtra(NewsDetailActivity.EXTRA_PRE_LOAD_COVER_FINISHED, parameter.isPreLoadActionNewsCoverFinished());
        intent.putExtra(NewsDetailActivity.EXTRA_OPEN_ANIMATION, parameter.isOpenActionNewsAnimation());
        intent.putExtra(NewsDetailActivity.EXTRA_COVER_FIRST_HEIGHT, parameter.getCoverFirstHeight());
        if (needOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof HomeActivity && parameter.isOpenActionNewsAnimation()) {
            ((HomeActivity) context).overridePendingTransition(0, 0);
        }
    }

    public static void openGameVoucher(@NonNull Context context, long appId, @Nullable String appPackageName) {
        Intent intent = new Intent(context, ResourceGameVoucherActivity.class);
        intent.putExtra("PARAM_APP_ID", appId);
        intent.putExtra("PARAM_APP_PACKAGE_NAME", appPackageName);
        context.startActivity(intent);
    }

    /**
     * Adds url to MineArtCache before opening it in the in-app browser; the debug line logs the
     * version code, not the url.
     */
    public static void openSpecWapActivity(@NonNull Context context, @Nullable String url, @Nullable String title) {
        Logger.debug(Navigator.class, "startSpecWapActivity %d", HTApplication.getVersionCode());
        MineArtCache.getInstance().add(url);
        Navigator.openBrowser(context, url, title);
    }

    /**
     * Radius 0 through loadImageWithRatio.
     */
    public static void loadImage(@NonNull PaintView artistImgView, @Nullable String imgUrl) {
        loadImageWithRatio(artistImgView, imgUrl, 0);
    }

    public static void openExchangeCenter(@NonNull Context context, int currentIndex) {
        Intent intent = new Intent();
        intent.putExtra("curIdx", currentIndex);
        intent.setClass(context, ProfileExchangeCenterActivity.class);
        context.startActivity(intent);
    }

    public static void openNewsDigest(@NonNull Context context, @Nullable String statDownloadPagePath) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_STAT_DOWNLOAD_PAGEPATH", statDownloadPagePath);
        intent.setClass(context, NewsDigestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Always for result under the fixed code 554; keys have no EXTRA_ prefix, unlike
     * openGameGiftDetail.
     */
    public static void openGiftPkg(@NonNull Activity activity, @Nullable GameDetail gameDetail,
            @Nullable String tongjiPage, @Nullable String searchKey, int bookChannel) {
        Intent intent = new Intent(activity, ResourceGiftPkgActivity.class);
        intent.putExtra("GAME_DETAIL", gameDetail);
        intent.putExtra("TONGJI_PAGE", tongjiPage);
        intent.putExtra("RESOURCE_SEARCH_KEY", searchKey);
        intent.putExtra("APP_BOOK_CHANNEL", bookChannel);
        activity.startActivityForResult(intent, 554);
    }

    /**
     * id goes under EXTRA_TARGET and style under EXTRA_ID, following the constant names as they
     * stand; zone_image is a literal key, not a constant.
     */
    public static void openSpecialZone(@NonNull Context context, int id, @Nullable String title,
            @Nullable String img, int style) {
        Intent intent = new Intent(context, SpecialZoneActivity.class);
        intent.putExtra(SpecialZoneActivity.EXTRA_TARGET, id);
        intent.putExtra(SpecialZoneActivity.EXTRA_ID, style);
        intent.putExtra(SpecialZoneActivity.EXTRA_TITLE, title);
        intent.putExtra("zone_image", img);
        context.startActivity(intent);
    }

    /**
     * Parses the url as given, with no size suffix and no resize, and passes ratio as the radius.
     */
    public static void loadImageWithRatio(@NonNull PaintView artistImgView, @Nullable String imgUrl, float ratio) {
        artistImgView.setImageUri(UriUtils.parse(imgUrl)).setRadius(ratio).setPlaceholderResId(
                com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    public static void openExchangeDetail(@NonNull Context context, @Nullable ExchangeRecord info,
            @Nullable String tips) {
        Intent intent = new Intent(context, ProfileExchangeDetailActivity.class);
        intent.putExtra("EXTRA_RECORD", info);
        intent.putExtra("EXTRA_TIPS", tips);
        context.startActivity(intent);
    }

    public static void openNewsReport(@NonNull Context context, long newsId, @Nullable String versionName) {
        Intent intent = new Intent(context, NewsReportActivity.class);
        intent.putExtra("news_id", newsId);
        intent.putExtra("app_version", versionName);
        context.startActivity(intent);
    }

    public static void openResourceHelpFeedback(@NonNull Context context, long appId, @Nullable String appIconUrl,
            @Nullable String appName, @Nullable String appVersionName, @Nullable String systemVersion) {
        Intent intent = new Intent(context, ResourceHelpAndFeedbackActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_icon", appIconUrl);
        intent.putExtra("app_name", appName);
        intent.putExtra("app_version", appVersionName);
        intent.putExtra("system_version", systemVersion);
        context.startActivity(intent);
    }

    /**
     * Login-gated; tabType travels under TAB_PAGE_POSITION.
     */
    public static void openThemeCenterTab(@NonNull Context context, int tabType) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.requireLogin(context);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, ThemeCenterActivity.class);
        intent.putExtra("TAB_PAGE_POSITION", tabType);
        context.startActivity(intent);
    }

    public static void loadImageFixed(@NonNull PaintView artistImgView, @Nullable String imgUrl, int width,
            int height) {
        loadImageFixedWithPlaceholder(artistImgView, imgUrl, width, height, 0);
    }

    public static void openExchangeRecord(@NonNull Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, ProfileExchangeRecordActivity.class));
        } else {
            requireLogin(context);
        }
    }

    public static void openNickEdit(@NonNull Activity activity, @Nullable String originNick, int requestcode) {
        Intent intent = new Intent();
        intent.putExtra("ORIGIN_NICK", originNick);
        intent.setClass(activity, NickEditActivity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    public static void openResourceHistoryVersion(@NonNull Context context, long appId) {
        Intent intent = new Intent(context, ResourceHistoryVersionActivity.class);
        intent.putExtra("PARAM_APP_ID", appId);
        context.startActivity(intent);
    }

    public static void openThemeDetail(@NonNull Context context, @Nullable ThemeStyle style, boolean current) {
        Intent intent = new Intent();
        intent.putExtra("theme_style", style);
        intent.putExtra("IS_CURRENT_THEME", current);
        intent.setClass(context, ThemeDetailActivity.class);
        context.startActivity(intent);
    }

    public static void loadImageFixedWithPlaceholder(@NonNull PaintView artistImgView,
            @Nullable String imgUrl, int width, int height, int preset) {
        // This uses the same size suffix as loadThumbnail, so "a" with 100 by 80 again requests
        // "a_100x80.jpeg". setResizeOptions also receives the same width and height, so the requested
        // variant and the resize target always match.
        artistImgView.setImageUri(UriUtils.parse(String.format(Locale.US, "%s_%dx%d.jpeg", imgUrl, width, height)))
                .setPlaceholderResId(
                        com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .setRadius(preset).setResizeOptions(width, height).loadImage();
    }

    /**
     * Two checks run in order: login first, then ProfileExchangeCenterActivity.checkIdentityAuth.
     * A false answer from the second returns here with nothing shown by this method, so any prompt
     * has to come from that check. The result returns under
     * ProfileExchangeCenterActivity.requestCode, a static field shared with that screen.
     */
    public static void openExchangeSubmit(@NonNull Activity activity, @Nullable ProductInfoList productInfo,
            long userCredits) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            requireLogin(activity);
            return;
        }

        if (!ProfileExchangeCenterActivity.checkIdentityAuth(activity)) {
            return;
        }

        Intent intent = new Intent(activity, ExchangeSubmitActivity.class);
        intent.putExtra("EXTRA_PRODUCT_INFO", productInfo);
        intent.putExtra("EXTRA_USER_CREDITS", userCredits);
        activity.startActivityForResult(intent, ProfileExchangeCenterActivity.requestCode);
    }

    public static void openMsgSettings(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MsgSettingsActivity.class);
        context.startActivity(intent);
    }

    public static void openResourceLabel(@NonNull Context context, int tagId, @Nullable String backTitle) {
        Intent intent = new Intent();
        intent.setClass(context, ResourceLabelActivity.class);
        intent.putExtra("PARAM_TAG_ID", tagId);
        intent.putExtra("PARAM_BACK_TITLE", backTitle);
        context.startActivity(intent);
    }

    /**
     * Type codes for openTipNetPan: 0 and 2 pick their own image sets, and 1 or any other value
     * falls through to the remaining set.
     */
    public static final int TIP_TYPE_WEIYUN = 0;
    public static final int TIP_TYPE_360 = 1;
    public static final int TIP_TYPE_BAIDU = 2;
    /**
     * Drawable ids sent as one int array extra; the array length gives how many tip images reach
     * TipNetPanActivity, here three.
     */
    public static final int[] WEIYUN_TIP_IMAGES = new int[]{
            R.drawable.img_tip_weiyun_1,
            R.drawable.img_tip_weiyun_2,
            R.drawable.img_tip_weiyun_3
    };
    public static final int[] QIHOO_TIP_IMAGES = new int[]{
            R.drawable.img_tip_360_1,
            R.drawable.img_tip_360_2,
            R.drawable.img_tip_360_3,
            R.drawable.img_tip_360_4
    };
    public static final int[] BAIDU_TIP_IMAGES = new int[]{
            R.drawable.img_tip_baidu_1,
            R.drawable.img_tip_baidu_2,
            R.drawable.img_tip_baidu_3,
            R.drawable.img_tip_baidu_4,
            R.drawable.img_tip_baidu_5,
            R.drawable.img_tip_baidu_6
    };

    /**
     * Any type other than 0 or 2 receives QIHOO_TIP_IMAGES, so type 1 and unknown values look the
     * same. The optional intent is nested as a Parcelable extra, and with a null intent the
     * EXTRA_DOWN_PAGE_INTENT key is left out.
     */
    public static void openTipNetPan(@NonNull Context context, int type, @Nullable Intent intent) {
        Intent tip = new Intent(context, TipNetPanActivity.class);
        if (type == TIP_TYPE_WEIYUN) {
            tip.putExtra("EXTRA_IMAGES", WEIYUN_TIP_IMAGES);
        } else if (type == TIP_TYPE_BAIDU) {
            tip.putExtra("EXTRA_IMAGES", BAIDU_TIP_IMAGES);
        } else {
            tip.putExtra("EXTRA_IMAGES", QIHOO_TIP_IMAGES);
        }
        if (intent != null) {
            tip.putExtra("EXTRA_DOWN_PAGE_INTENT", intent);
        }
        context.startActivity(tip);
    }
}
