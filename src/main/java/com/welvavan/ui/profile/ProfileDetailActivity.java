/*
 * Shows one user's profile page. onCreate reads a user id, an optional preloaded ProfileInfo and
 * an own-or-other flag from the launching Intent, then bindProfile fills the header, counts,
 * medals, photo wall, basic info and tags, and themes the page by the profile's model value.
 * Profile data can come from the Intent at creation or from ProfileManager events received by
 * callbackHandler, and each successful event rebinds the whole page. For other users, a friendship
 * check and follow changes report back to onComplete2 and onError2, which share isFollowing and
 * followState with updateFollowView and the unfollow dialog. Blacklist and report actions start
 * from the more-actions menu and finish in the handler, which filters events by tag.
 */
package com.welvavan.ui.profile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.Medal;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.PhotoInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.profile.FriendshipCheckRequest;
import com.welvavan.http.profile.FollowUserRequest;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.image.drawee.controller.ImageLoadListener;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.PhotoWallGridView;
import com.welvavan.widget.ZoomScrollView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.profile.TagBottomView;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailActivity extends HTBaseLoadingActivity implements View.OnClickListener
{

    /**
     * Tag sent with profile and report requests. The handlers compare incoming events against it,
     * so only events for this page are handled. Every instance of this activity shares this one
     * value.
     */
    private static final String PAGE_TAG = "ProfileDetailActivity";

    /**
     * Intent extra key for the user id. onCreate defaults a missing id to 0, and every request and
     * profile event match use that value.
     */
    public static final String USER_ID_KEY = "USER_ID";

    /**
     * Optional preloaded profile. When it is present the page binds at once, and the first
     * onResume skips its refetch.
     */
    public static final String PROFILE_INFO_KEY = "PROFILE_INFO";

    /**
     * Own-or-other flag. onCreate defaults a missing value to false, which the page treats as the
     * viewer's own profile.
     */
    public static final String PROFILE_IS_OTHER_KEY = "PROFILE_IS_OTHER";

    /**
     * Values of profileInfo.model that applyModelTheme and bindProfile branch on. Any other value
     * gets neither header style nor background image, though applyModelTheme still reruns
     * adjustHeaderLayout.
     */
    public static final int MODEL_CUSTOM = 0;

    public static final int MODEL_RECOMMEND = 1;

    /**
     * userId is fixed at creation. profileInfo is replaced each time a matching profile event
     * succeeds, and stays null until then if the Intent carried none.
     */
    private long userId;
    private ProfileInfo profileInfo;

    private LinearLayout integralLayout;
    private LinearLayout huluLayout;
    private View followingLayout;
    private View followerLayout;
    private View topicLayout;
    private View gameCommentLayout;
    private View commentLayout;
    private View favoriteLayout;

    private RelativeLayout medalLayout;
    private TextView medalTipView;
    private GridViewNotScroll medalGrid;

    private View block1;
    private View block2;
    private View block3;
    private View block4;

    private TextView topicCountView;
    private View topicSplit1;
    private TextView gameCommentCountView;
    private View topicSplit2;
    private TextView commentCountView;
    private View topicSplit3;
    private TextView favoriteCountView;
    private View topicSplit4;

    private TextView followTextView;
    private EmojiTextView signView;
    private TextView hometownView;
    private TextView homeLocationView;
    private TextView schoolView;
    private TextView timeView;
    private TextView followingCountView;
    private TextView photoTipView;
    private TextView followerCountView;
    private RelativeLayout wallpaperLayout;
    private TextView levelView;
    private RelativeLayout rootNickLayout;
    private TextView genderView;
    private LinearLayout profileLayout;
    private TextView identityTitleView;
    private RelativeLayout followLayout;
    private TextView integralTitleView;
    private RelativeLayout moreActionLayout;
    private TextView huluView;
    private ZoomScrollView scrollView;

    private EmojiTextView nickView;
    private RelativeLayout zoomContentLayout;
    private PaintView avatarView;
    private PipelineView spaceBgView;

    private PipelineView photoWallBg;

    private RelativeLayout photoLayout;
    private PhotoWallGridView photoWallGrid;

    private Context context;

    private LinearLayout otherFollowLayout;
    private View bottomSplit;

    /**
     * Set when a profile came with the Intent. The first onResume clears it and returns without
     * requesting, so an already bound page is not fetched again straight after creation.
     */
    private boolean skipResume;

    /**
     * profileRequest runs the friendship check (request type 1) and followRequest sends follow
     * changes (type 2). Both are set up in requestProfileData with this activity as listener, so
     * their results arrive in onComplete2 and onError2.
     */
    private FriendshipCheckRequest profileRequest = new FriendshipCheckRequest();

    private FollowUserRequest followRequest = new FollowUserRequest();
    /**
     * isFollowing decides whether the follow button follows at once or asks before unfollowing.
     * followState picks the button style in updateFollowView and starts at 3, which shows the
     * by-followed style until the friendship check replies.
     */
    private boolean isFollowing = false;
    private int followState = 3;
    /**
     * onCreate overwrites this from the Intent whenever the Intent is not null. In that case a
     * missing extra gives false, not this field default.
     */
    private boolean isOtherUser = true;

    /**
     * Number of photo-wall pages currently built, so bindPhotos adds or removes only the
     * difference. The profileModel cache starts at -1, which matches no model, so the first bind
     * always themes the page.
     */
    private int photoPageCount = 0;
    private int profileModel = -1;
    private ViewGroup childPage;
    private TagBottomView tagBottomView;

    /**
     * Kept as fields so the item listeners can dismiss them and showMoreMenu can tell when its
     * dialog is already showing.
     */
    private MenuDialog followDialog;
    private MenuDialog moreDialog;

    /**
     * Identity string for this instance, sent with blacklist requests. The blacklist handlers
     * ignore events tagged by any other instance. Report events use the shared PAGE_TAG instead.
     */
    private final String tag = toString();
    /**
     * Added to EventNotifyCenter in onCreate and removed in onDestroy. Each method first checks
     * the event's tag and returns early, so events meant for other screens change nothing.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler()
    {

        // Result of an add-to-blacklist request. It hides the loading view. On success it marks
        // the profile blacklisted, so the next more-actions menu is built from the new flag.
        // Success and failure differ only in toast length.
        @EventNotifyCenter.MessageHandler(message = 4661)
        public void onAddToBlacklist(String tag, boolean result, String msg)
        {
            if (!ProfileDetailActivity.this.tag.equals(tag)) {
                return;
            }
            setLoadingVisible(false);
            if (result) {
                profileInfo.updateIsBlack(true);
                Navigator.showToastLong(context, msg);
            } else {
                Navigator.showToastMessage(context, msg);
            }
        }

        // Result of a report submitted from showReportDialog under PAGE_TAG. It only hides the
        // loading view and shows the returned message.
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean result, String msg)
        {
            if (!PAGE_TAG.equals(tag)) {
                return;
            }
            setLoadingVisible(false);
            if (result) {
                Navigator.showToastLong(context, msg);
            } else {
                Navigator.showToastMessage(context, msg);
            }
        }

        // Takes a profile only when all of these hold: the event is tagged for this page, the
        // session is logged in, the id equals userId and the activity is not finishing. On success
        // the new object replaces profileInfo and the page is fully rebound. On failure the server
        // message is shown if an object came back, and the empty state appears only while
        // getLoadingState() returns 0.
        @EventNotifyCenter.MessageHandler(message = 563)
        public void onRecvProfileInfo(String tag, boolean success, ProfileInfo profileInfo, long userId)
        {
            if (!PAGE_TAG.equals(tag) || !SessionManager.getInstance().isLoggedIn() || ProfileDetailActivity.this.userId != userId) {
                return;
            }
            if (ProfileDetailActivity.this.isFinishing()) {
                return;
            }
            if (success && profileInfo != null) {
                showContent();
                ProfileDetailActivity.this.profileInfo = profileInfo;
                bindProfile();
            } else {
                if (profileInfo != null) {
                    Navigator.showToastMessage(context, profileInfo.msg);
                }
                if (getLoadingState() == 0) {
                    showEmpty();
                }
            }
        }


        // Mirror of onAddToBlacklist that clears the blacklist flag on success.
        @EventNotifyCenter.MessageHandler(message = 4662)
        public void onRemoveFromBlacklist(String tag, boolean result, String msg)
        {
            if (!ProfileDetailActivity.this.tag.equals(tag)) {
                return;
            }
            setLoadingVisible(false);
            if (result) {
                profileInfo.updateIsBlack(false);
                Navigator.showToastLong(context, msg);
            } else {
                Navigator.showToastMessage(context, msg);
            }
        }
    };

    /**
     * Background for the recommend model. With no space data a local drawable is shown. Otherwise
     * the image URL is loaded with that drawable as placeholder and white as the error holder.
     */
    private void loadSpaceImage()
    {
        if (profileInfo.space == null) {
            spaceBgView.setImageResource(R.drawable.bg_profile);
        } else {
            Config config = Config.defaultConfig();
            config.placeHolder = R.drawable.bg_profile;
            config.errorHolder = R.color.white;
            spaceBgView.setImageUri(UriUtils.parseImageUri(profileInfo.space.imgurl), config, null);
        }
    }

    private void bindTags()
    {
        tagBottomView.bindProfile(profileInfo);
    }

    /**
     * Writes the four activity counts as plain decimals, without the compact formatting that
     * bindUserInfo uses for following and follower counts.
     */
    private void bindCounts()
    {
        topicCountView.setText(String.valueOf(profileInfo.postCount));
        gameCommentCountView.setText(String.valueOf(profileInfo.gameCommentCount));
        commentCountView.setText(String.valueOf(profileInfo.commentCount));
        favoriteCountView.setText(String.valueOf(profileInfo.favoriteCount));
    }

    /**
     * Stretches or shrinks block4, the bottom spacer, once the content has been measured. Short
     * content then still fills the screen, and long content ends with a small gap.
     */
    private void adjustHeaderLayout()
    {
        // Views are only present after setupViews. Before that the method does nothing.
        if (block4 == null || zoomContentLayout == null) {
            return;
        }

        zoomContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                ViewGroup.LayoutParams params = block4.getLayoutParams();
                int threshold = DisplayUtils.dipToPx(context, 10);
                int otherFollowHeight = 0;
                if (isOtherUser) {
                    otherFollowHeight = otherFollowLayout.getHeight();
                }
                // Example: screen 1920px, content 1500px, spacer 30px, threshold 30px, follow bar
                // 150px. 1500 - 30 + 30 + 150 = 1650 < 1920, so the spacer grows by 1920 - 1500 -
                // 150 = 270 to 300px. Content at least a screen tall instead gets a spacer of
                // exactly the threshold.
                if (zoomContentLayout.getHeight() - params.height + threshold + otherFollowHeight < DisplayUtils.getScreenHeight(context)) {
                    params.height += DisplayUtils.getScreenHeight(context) - zoomContentLayout.getHeight() - otherFollowHeight;
                    block4.setLayoutParams(params);
                } else {
                    params.height = threshold;
                    block4.setLayoutParams(params);
                }

                // Removing the listener makes each call adjust only once. Otherwise the height
                // change would trigger another layout pass and run this again. The old method name
                // is needed below API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    zoomContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    zoomContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Sizes the header for the given model and sets the title bar to fade in as the page scrolls.
     */
    private void setHeaderHeight(@DimenRes int dimenRes)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childPage.getLayoutParams();
        // The negative top margin pulls the page up by one title-bar height, so the header image
        // sits behind the transparent title bar.
        layoutParams.topMargin = -(int) getResources().getDimension(R.dimen.title_bar_height);

        ViewGroup.LayoutParams params = wallpaperLayout.getLayoutParams();
        params.height = (int) getResources().getDimension(dimenRes);
        wallpaperLayout.setLayoutParams(params);

        // mutate() gives this title bar its own drawable state, so the alpha changes here do not
        // reach other views sharing the same background.
        final Drawable background = themeHeader.getBackground().mutate();
        background.setAlpha(0);
        // Scroll distance over which the bar goes from clear to opaque. Example: a 250px header
        // and a 50px title bar give a range of 200.
        final int fadeRange = (int) ((int) getResources().getDimension(dimenRes)
            - getResources().getDimension(R.dimen.title_bar_height));
        scrollView.setScrollListener(new ZoomScrollView.ScrollListener()
        {
            @Override
            public void scrolled(View scrollView, int x, int y, int oldX, int oldy)
            {
                // With a range of 200, y = 100 gives alpha (int)(0.5 * 255) = 127. Any y of 200 or
                // more gives full opacity.
                if (y < fadeRange) {
                    background.setAlpha((int) (y / (float) (fadeRange) * 255));
                } else {
                    background.setAlpha(255);
                }
            }
        });
    }

    /**
     * Opens the more-actions menu unless it is already showing. The menu is rebuilt each time from
     * the current blacklist flag.
     */
    private void showMoreMenu()
    {
        if (moreDialog != null && moreDialog.isShowing()) {
            return;
        }

        final MenuDialog.ItemClickListener itemClickListener = new MenuDialog.ItemClickListener()
        {
            @Override
            public void onItemSelected(int item)
            {
                // moreDialog has been assigned by the time any item can be clicked, so dismissing
                // it here is valid.
                moreDialog.dismiss();
                if (item == UtilsMenu.MENU_PROFILE_DETAIL_MORE_ACTION.ADD_TO_BLACKLIST.Value()) {
                    showAddToBlacklistDialog(userId);
                } else if (item == UtilsMenu.MENU_PROFILE_DETAIL_MORE_ACTION.REMOVE_FROM_BLACKLIST.Value()) {
                    ProfileManager.getInstance().requestRemoveBlacklist(tag, userId);
                    setLoadingVisible(true);
                } else {
                    showReportDialog(userId);
                    StatisticsManager.getInstance().trackEvent("click_profile_detail_report");
                }
            }
        };
        moreDialog = UtilsMenu.createProfileMoreMenu(this, profileInfo.isBlack(), itemClickListener);
        moreDialog.show(null);
    }

    /**
     * Confirmation dialog for blacklisting. Confirming sends the request under this instance's
     * tag, and onAddToBlacklist finishes the flow.
     */
    private void showAddToBlacklistDialog(final long userId)
    {
        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogStyle());
        View dlgView = LayoutInflater.from(context).inflate(R.layout.dialog_add_to_blacklist_tip, null);
        final TextView tvAttentionHint = (TextView) dlgView.findViewById(R.id.tv_attention_hint);
        final TextView tvInteractionHint = (TextView) dlgView.findViewById(R.id.tv_interaction_hint);
        final TextView tvAddToBlacklist = (TextView) dlgView.findViewById(R.id.tv_add_to_blacklist);
        final TextView tvCancel = (TextView) dlgView.findViewById(R.id.tv_cancel);
        tvAttentionHint.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(this, R.attr.drawableProfileProhibitAction), null, null, null);
        tvInteractionHint.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(this, R.attr.drawableProfileProhibitAction), null, null, null);

        tvAddToBlacklist.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                ProfileManager.getInstance().requestAddBlacklist(tag, userId);
                setLoadingVisible(true);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the two buttons can close it.
        dialog.setCancelable(false);
        dialog.setContentView(dlgView);
        dialog.show();
    }

    /**
     * Yes/no dialog for reporting the user. Confirming submits under PAGE_TAG, and onCompliant
     * handles the result.
     */
    private void showReportDialog(final long userId)
    {
        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogStyle());
        View dlgView = LayoutInflater.from(context).inflate(R.layout.include_dialog_two, null);
        TextView tvMsg = (TextView) dlgView.findViewById(R.id.tv_msg);
        tvMsg.setText("是否举报用户资料");
        dialog.setCancelable(false);
        dialog.setContentView(dlgView);
        // Showing a dialog over a finishing activity is skipped. The listeners are still attached,
        // but have nothing to act on.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }

        TextView tvCancel = (TextView) dlgView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                StatisticsManager.getInstance().trackEvent("click_profile_detail_report_dialog_cancel");
            }
        });

        TextView tvConfirm = (TextView) dlgView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                ProfileManager.getInstance().submitComplaintType4(PAGE_TAG, userId);
                setLoadingVisible(true);
                StatisticsManager.getInstance().trackEvent("click_profile_detail_report_dialog_confirm");
            }
        });
    }

    /**
     * Confirmation menu for unfollowing, with a single red item at index 0 whose colour follows
     * day or night mode.
     */
    private void showFollowCancelDialog()
    {
        ArrayList<Object> menus = new ArrayList<>();
        menus.add(new MenuDialog.MenuItem2("取消关注", 0,
            ThemeUtils.isDayMode() ? R.color.locmgr_menu_res_red_color_day : R.color.locmgr_menu_res_red_color_night));
        MenuDialog.ItemClickListener menuItemClickListener = new MenuDialog.ItemClickListener()
        {

            @Override
            public void onItemSelected(int which)
            {
                switch (which) {
                    case 0:
                        // A logged-out user is sent through the login check and the menu closes
                        // without sending anything.
                        if (!BbsLoginHelper.checkLogin(context)) {
                            followDialog.dismiss();
                            return;
                        }
                        StatisticsManager.getInstance().trackEvent("click_profile_detail_follow_dialog_cancel_following");
                        // The follow button stays disabled until onComplete2 or onError2
                        // re-enables it on a progress-2 reply. This blocks repeated taps while the
                        // request is pending.
                        followLayout.setEnabled(false);
                        // This menu is only reached while isFollowing is true, so the request sent
                        // here asks to unfollow.
                        followRequest.setFollow(!isFollowing);
                        followRequest.sendRequest();
                        setLoadingVisible(true);
                        followDialog.dismiss();
                        break;
                    // Other indices only record a statistics event.
                    default:
                        StatisticsManager.getInstance().trackEvent("click_profile_detail_follow_dialog_cancel");
                }
            }

        };
        followDialog = new MenuDialog(context, menus,
            menuItemClickListener,
            ThemeUtils.getMenuStyle());
        followDialog.show(null);

    }

    /**
     * Maps followState to the follow button's text, colour and icon. 1 and 2 have their own
     * styles, and 0, 3 or any other value falls back to the by-followed style.
     */
    private void updateFollowView()
    {
        int stringId;
        int colorId;
        int drawableId;
        if (1 == followState) {
            stringId = R.string.followed;
            colorId = R.color.followed_text_color;
            drawableId = R.drawable.ic_followed;
        } else if (2 == followState) {
            stringId = R.string.mutual_follow;
            colorId = R.color.mutual_follow_text_color;
            drawableId = R.drawable.ic_mutual_follow;
        } else {
            // other state, use BY_FOLLOW style
            stringId = R.string.by_followed;
            colorId = R.color.by_follow_text_color;
            drawableId = R.drawable.iv_follow;
        }

        followTextView.setText(stringId);
        followTextView.setTextColor(getResources().getColor(colorId));
        followTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableId), null, null, null);
    }

    /**
     * Applies the header height, zoom behaviour, background view and colours for
     * profileInfo.model.
     */
    private void applyModelTheme()
    {
        // Skipped when the model is unchanged, so rebinding the same profile does not register
        // extra scroll or layout listeners.
        if (profileModel == profileInfo.model) {
            return;
        }

        profileModel = profileInfo.model;
        if (profileModel == MODEL_CUSTOM) {
            setHeaderHeight(R.dimen.profile_header_custom_height);

            scrollView.setZoomEnabled(true);

            photoWallBg.setVisibility(View.VISIBLE);
            com.welvavan.utils.ThemeUtils.tintDrawable(this, photoWallBg.getDrawable());
            spaceBgView.setVisibility(View.INVISIBLE);

            block1.setBackgroundColor(ThemeUtils.getColor(context, R.attr.splitColorDim));
            block2.setBackgroundColor(ThemeUtils.getColor(context, R.attr.splitColorDim));
            block3.setBackgroundColor(ThemeUtils.getColor(context, R.attr.splitColorDim));
            block4.setBackgroundColor(ThemeUtils.getColor(context, R.attr.splitColorDim));
            topicSplit1.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitCustomize));
            topicSplit2.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitCustomize));
            topicSplit3.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitCustomize));
            topicSplit4.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitCustomize));

            followingCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            followerCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));

            followingLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
            followerLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
            topicLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
            gameCommentLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
            commentLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
            favoriteLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));

            topicCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            gameCommentCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            commentCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            favoriteCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));

            rootNickLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bgColorProfileDetail));
            medalLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bgColorProfileDetail));
            photoLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bgColorProfileDetail));
            profileLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bgColorProfileDetail));
            tagBottomView.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bgColorProfileDetail));
        } else if (profileModel == MODEL_RECOMMEND) {
            setHeaderHeight(R.dimen.profile_header_recommend_height);

            scrollView.setZoomEnabled(false);

            photoWallBg.setVisibility(View.INVISIBLE);
            spaceBgView.setVisibility(View.VISIBLE);
            com.welvavan.utils.ThemeUtils.tintDrawable(this, spaceBgView.getDrawable());

            block1.setBackgroundColor(Color.TRANSPARENT);
            block2.setBackgroundColor(Color.TRANSPARENT);
            block3.setBackgroundColor(Color.TRANSPARENT);
            block4.setBackgroundColor(Color.TRANSPARENT);
            topicSplit1.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitSpace));
            topicSplit2.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitSpace));
            topicSplit3.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitSpace));
            topicSplit4.setBackgroundColor(ThemeUtils.getColor(context, R.attr.bgProfileDetailTopicSplitSpace));

            topicCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            gameCommentCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            commentCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));
            favoriteCountView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorProfileDetailCommunityTitle));

            rootNickLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelectorProfileTranslucent));
            medalLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelectorProfileTranslucent));
            photoLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelectorProfileTranslucent));
            profileLayout.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelectorProfileTranslucent));
            tagBottomView.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelectorProfileTranslucent));

            signView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorNinthNew));
            hometownView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorNinthNew));
            schoolView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorNinthNew));
        }
        // Runs after either branch because the header height may have changed, and block4 must be
        // resized against the new layout.
        adjustHeaderLayout();
    }

    /**
     * Points both requests at userId with this activity as listener. Only the friendship check
     * runs here. followRequest waits until toggleFollow or the unfollow menu sends it.
     */
    private void requestProfileData()
    {
        followRequest.setUserId(userId);
        followRequest.setRequestType(2);
        followRequest.setRequestListener(this);

        profileRequest.setUserId(userId);
        profileRequest.setRequestType(1);
        profileRequest.setRequestListener(this);
        profileRequest.execute();
    }

    private void requestLocationPermission()
    {
        if (DeviceUtils.supportsRuntimePermission() &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
            };
            PermissionUtils.requestPermissionsWithRationale(this, getString(R.string.location_each_permission_tip), permissions, 1);
        }
    }

    /**
     * The right title button, which opens profile editing through onClick, is shown only on the
     * viewer's own profile.
     */
    private void initTitleBar()
    {
        dmLayout.setVisibility(View.GONE);
        setBackTitle(getString(R.string.personal_information));
        if (!isOtherUser) {
            headerRightImageButton.setVisibility(View.VISIBLE);
            headerRightImageButton.setOnClickListener(this);
        }
    }

    /**
     * Finds every view and attaches click handling. It must run before bindProfile, which writes
     * into these fields.
     */
    private void setupViews()
    {
        childPage = (ViewGroup) findViewById(R.id.childPage);
        spaceBgView = (PipelineView) findViewById(R.id.iv_space_background);
        topicCountView = (TextView) findViewById(R.id.tv_topic_count);
        gameCommentCountView = (TextView) findViewById(R.id.tv_game_comment_count);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        favoriteCountView = (TextView) findViewById(R.id.tv_favorite_count);
        signView = (EmojiTextView) findViewById(R.id.tv_sign);
        hometownView = (TextView) findViewById(R.id.tv_hometown);
        schoolView = (TextView) findViewById(R.id.tv_school);
        tagBottomView = (TagBottomView) findViewById(R.id.bottom_tags);
        followerCountView = (TextView) findViewById(R.id.tv_follower);
        followingCountView = (TextView) findViewById(R.id.tv_following);
        homeLocationView = (TextView) findViewById(R.id.tv_home_location);
        timeView = (TextView) findViewById(R.id.tv_time);
        levelView = (TextView) findViewById(R.id.tv_lv);
        genderView = (TextView) findViewById(R.id.tv_gender);
        identityTitleView = (TextView) findViewById(R.id.tv_identity_title);
        integralTitleView = (TextView) findViewById(R.id.tv_integral_title);
        huluView = (TextView) findViewById(R.id.tv_hulu);
        integralLayout = (LinearLayout) findViewById(R.id.ll_integral);
        huluLayout = (LinearLayout) findViewById(R.id.ll_hulu);
        nickView = (EmojiTextView) findViewById(R.id.tv_profile_nick);
        avatarView = (PaintView) findViewById(R.id.pv_avatar);
        photoWallBg = (PipelineView) findViewById(R.id.iv_photo_wall_bg);
        photoLayout = (RelativeLayout) findViewById(R.id.rly_photo);
        photoWallGrid = (PhotoWallGridView) findViewById(R.id.photo_wall_grid_view);
        otherFollowLayout = (LinearLayout) findViewById(R.id.ll_other_follow);
        bottomSplit = findViewById(R.id.bottom_split);
        followingLayout = findViewById(R.id.ll_following);
        followerLayout = findViewById(R.id.ll_follower);
        topicLayout = findViewById(R.id.ll_topic);
        gameCommentLayout = findViewById(R.id.ll_game_comment);
        commentLayout = findViewById(R.id.ll_comment);
        favoriteLayout = findViewById(R.id.ll_favorite);
        medalLayout = (RelativeLayout) findViewById(R.id.rly_medal);
        medalTipView = (TextView) findViewById(R.id.tv_medal_tip);
        medalGrid = (GridViewNotScroll) findViewById(R.id.gv_medal);
        photoTipView = (TextView) findViewById(R.id.tv_photo_tip);
        wallpaperLayout = (RelativeLayout) findViewById(R.id.rly_wallpaer);
        scrollView = (ZoomScrollView) findViewById(R.id.scroll_view);

        zoomContentLayout = (RelativeLayout) findViewById(R.id.rly_zoom_content);

        rootNickLayout = (RelativeLayout) findViewById(R.id.rly_root_nick);
        profileLayout = (LinearLayout) findViewById(R.id.ll_profile);
        followLayout = (RelativeLayout) findViewById(R.id.rly_follow);
        moreActionLayout = (RelativeLayout) findViewById(R.id.rly_more_action);

        block1 = findViewById(R.id.block_1);
        block2 = findViewById(R.id.block_2);
        block3 = findViewById(R.id.block_3);
        block4 = findViewById(R.id.block_4);

        topicSplit1 = findViewById(R.id.view_profile_topic_split_1);
        topicSplit2 = findViewById(R.id.view_profile_topic_split_2);
        topicSplit3 = findViewById(R.id.view_profile_topic_split_3);
        topicSplit4 = findViewById(R.id.view_profile_topic_split_4);

        followTextView = (TextView) findViewById(R.id.tv_follow);

        followingLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        gameCommentLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        huluLayout.setOnClickListener(this);
        photoWallBg.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        moreActionLayout.setOnClickListener(this);
        levelView.setOnClickListener(this);
        // Starting page only. bindPhotos resets it to 1 or 2 once photos are known.
        photoWallGrid.setCurrentPage(2);
        // Tapping the photo wall opens the space settings only on the viewer's own profile, and
        // only after a profile has loaded.
        photoWallGrid.setOnItemClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (profileInfo != null && !isOtherUser) {
                    Navigator.openSpaceRecommend(context, profileInfo);
                }
            }
        });
        medalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Navigator.openExchangeCenter(context, 1);
                StatisticsManager.getInstance().trackEvent("click_profile_detail_identity");
            }
        });
        // Zooming is tied to the custom-model header height. applyModelTheme turns zooming off for
        // the recommend model.
        scrollView.setZoomView(wallpaperLayout, (int) getResources().getDimension(R.dimen.profile_header_custom_height));
    }

    /**
     * Same loading rule as loadSpaceImage, applied to the custom model's photo-wall background.
     */
    private void loadPhotoWallBackground()
    {
        if (profileInfo.space == null) {
            photoWallBg.setImageResource(R.drawable.bg_profile);
        } else {
            Config config = Config.defaultConfig();
            config.placeHolder = R.drawable.bg_profile;
            config.errorHolder = R.color.white;
            photoWallBg.setImageUri(UriUtils.parseImageUri(profileInfo.space.imgurl), config, null);
        }
    }

    /**
     * Rebinds everything from profileInfo and does nothing while it is null. It is called from
     * onCreate and after each successful profile event.
     */
    private void bindProfile()
    {
        if (profileInfo == null) {
            return;
        }

        // Theme and layout are applied first so the later text and image binding lands on views
        // already sized and coloured for the model.
        applyModelTheme();
        updateOtherViews();
        bindPhotos();
        updateTitleButtons();

        if (profileInfo.model == MODEL_CUSTOM) {
            loadPhotoWallBackground();
        }

        if (profileInfo.model == MODEL_RECOMMEND) {
            loadSpaceImage();
        }

        bindUserInfo();
        bindCounts();
        bindMedals();
        bindBasicInfo();
        bindTags();
    }

    /**
     * A custom theme or the recommend model puts the title buttons over an image, so fixed icons
     * are tinted. Otherwise the icons and backgrounds come from theme attributes.
     */
    private void updateTitleButtons()
    {
        if (com.welvavan.utils.ThemeUtils.isCustomThemeEnabled() || profileInfo.model == MODEL_RECOMMEND) {
            headerRightImageButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitlePost));
            headerRightImageButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            com.welvavan.utils.ThemeUtils.tintViewImage(this, headerRightImageButton, R.drawable.ic_post);

            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            com.welvavan.utils.ThemeUtils.tintDrawable(this, backButton.getCompoundDrawables()[0]);
        } else {
            headerRightImageButton.setImageDrawable(ThemeUtils.getDrawable(this, R.attr.drawableTitlePost));
            headerRightImageButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));

            backButton.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(this, R.attr.drawableTitleBack), null, null, null);
            backButton.setBackgroundResource(ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }

    /**
     * Following is sent at once after a login check. Unfollowing goes through the confirmation
     * menu first.
     */
    private void toggleFollow()
    {
        if (followRequest != null) {
            boolean bTarget = !isFollowing;
            if (bTarget) {
                if (!BbsLoginHelper.checkLogin(context)) {
                    return;
                }
                followRequest.setFollow(bTarget);
                followRequest.sendRequest();
            } else {
                showFollowCancelDialog();
            }
        }
    }

    /**
     * Own profile hides the bottom split, the follow bar and the message entry. Another user's
     * profile shows them.
     */
    private void updateOtherViews()
    {
        if (!isOtherUser) {
            bottomSplit.setVisibility(View.GONE);
            otherFollowLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
        } else {
            bottomSplit.setVisibility(View.VISIBLE);
            otherFollowLayout.setVisibility(View.VISIBLE);
            otherFollowLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no medals the medal section and its spacer are hidden, and photoLayout's rule is moved
     * to sit below block_1. Otherwise a fresh MedalAdapter is set on the grid each time.
     */
    private void bindMedals()
    {
        if (profileInfo == null || CollectionUtils.isEmptyCollection(profileInfo.getMedalList())) {
            medalLayout.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.block_1);
        } else {
            medalGrid.setVisibility(View.VISIBLE);
            List<Medal> medalList = profileInfo.getMedalList();
            MedalAdapter adapter = new MedalAdapter(context);
            adapter.setMedals(medalList);
            medalGrid.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the photo wall from the photo URLs.
     */
    private void bindPhotos()
    {
        ArrayList<String> photos = new ArrayList<>();
        for (PhotoInfo photoInfo : profileInfo.getPhotos()) {
            photos.add(photoInfo.getUrl());
        }
        // More than 4 photos start the grid on page 2. Example: 5 photos give page 2, and 4 give
        // page 1.
        int nCurrentPage = (profileInfo.getPhotos().size() > 4 ? 2 : 1);
        photoWallGrid.setCurrentPage(nCurrentPage);
        // Eight photos per page. Example: 9 photos make 2 pages, and 0 photos make 0. If 2 pages
        // existed and 5 photos now arrive, removeImageGrids(1, 2) drops one page.
        int pageCount = (int) Math.ceil(photos.size() * 1.0 / 8);
        if (pageCount > photoPageCount) {
            photoWallGrid.addImageGrids(pageCount, photoPageCount);
        } else if (pageCount < photoPageCount) {
            photoWallGrid.removeImageGrids(pageCount, photoPageCount);
        }
        photoPageCount = pageCount;
        photoWallGrid.setImageUrls(photos);
    }

    /**
     * Fills signature, hometown and school, using fixed fallback texts when the data is missing.
     */
    private void bindBasicInfo()
    {
        String city = profileInfo.hometown == null ? "" : profileInfo.hometown.getCity();
        String province = profileInfo.hometown == null ? "" : profileInfo.hometown.getProvince();
        String schoolTitle = profileInfo.schoolInfo == null ? "" : profileInfo.schoolInfo.getName();
        int schoolTime = profileInfo.schoolInfo == null ? 0 : profileInfo.schoolInfo.getTime();

        signView.setEmojiTextScaled(
            !CollectionUtils.isEmptyString(profileInfo.signature) ? profileInfo.signature : "因为个性所以没签名");

        if (CollectionUtils.isEmptyString(city) && CollectionUtils.isEmptyString(province)) {
            hometownView.setText("葫芦山");
        } else {
            // Province and city are joined with " - " when a city exists. Otherwise the province
            // is shown alone, which may be empty if only the city was missing.
            String text = !CollectionUtils.isEmptyString(city) ? (province + " - " + city) : province;
            hometownView.setText(text);
        }

        if (CollectionUtils.isEmptyString(schoolTitle) && schoolTime == 0) {
            schoolView.setText("填写学校，发现校友");
        } else {
            // Keeps the last two digits, zero-padded. Example: 2015 gives "15" and 2005 gives
            // "05". An empty school name with a non-zero year still reaches this branch.
            int time = schoolTime % 100;
            String timeStr = String.valueOf((time >= 10 ? time : ("0" + time)));
            schoolView.setText(String.format("%s - %s级", schoolTitle, timeStr));
        }
    }

    /**
     * Binds the header section. The "his/her/my" labels come from isOtherUser and gender, where 1
     * selects the "her" strings.
     */
    private void bindUserInfo()
    {
        if (isOtherUser) {
            if (profileInfo.getGender() == 1) {
                medalTipView.setText(R.string.her_medal);
                photoTipView.setText(R.string.her_photo);
            } else {
                medalTipView.setText(R.string.his_medal);
                photoTipView.setText(R.string.his_photo);
            }
        } else {
            medalTipView.setText(R.string.my_medal);
            photoTipView.setText(R.string.my_photo);
        }

        // A remark set on the user takes priority over the nickname. limitLength receives 8 as the
        // limit.
        nickView.setEmojiTextScaled(
                StringUtils.limitLength(CollectionUtils.isNotEmptyString(profileInfo.getUserRemark()) ?
                        profileInfo.getUserRemark() : profileInfo.getNick(), 8));
        avatarView.setImageUri(ImageUrlUtil.parseUri(profileInfo.getAvatar()))
                .setPlaceholderResId(R.drawable.place_holder_profile_detail_avatar)
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .loadImage();

        long lastTime = profileInfo.lastLoginTime;
        // Last login is shown only for other users with a non-zero time. The IP line below follows
        // the same other-user rule.
        if (lastTime == 0 || !isOtherUser) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(DateUtils.formatTimeAgoLong(lastTime));
            timeView.setVisibility(View.VISIBLE);
        }

        if (CollectionUtils.isNotEmptyString(profileInfo.ipAddr) && isOtherUser) {
            homeLocationView.setVisibility(View.VISIBLE);
            homeLocationView.setText(String.format("IP:%s", profileInfo.ipAddr));
        } else {
            homeLocationView.setVisibility(View.GONE);
        }

        levelView.setText(getString(R.string.profile_level, profileInfo.getLevel()));
        genderView.setText("" + profileInfo.getAge());
        Drawable genderDrawable = GenderUtil.getGenderDrawable(context, profileInfo.getGender());
        genderView.setCompoundDrawablesWithIntrinsicBounds(genderDrawable, null, null, null);
        genderView.setBackgroundDrawable(GenderUtil.getGenderBackground(this, profileInfo.getGender()));
        // A non-empty integral nickname is shown instead of the number. Otherwise a negative
        // integral shows as 0, for example -5 becomes "0".
        String integral = CollectionUtils.isEmptyString(profileInfo.integralNick) ?
            String.valueOf((profileInfo.getIntegral() >= 0) ? profileInfo.getIntegral() : 0L)
            : profileInfo.integralNick;

        if (CollectionUtils.isEmptyString(profileInfo.getIdentityTitle())) {
            identityTitleView.setVisibility(View.GONE);
        } else {
            identityTitleView.setVisibility(View.VISIBLE);
            identityTitleView.setText(profileInfo.getIdentityTitle());
            Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(context, profileInfo.getIdentityColor(), 2);
            DrawableUtils.setBackgroundDrawablePreservePadding(identityTitleView, drawable);
        }

        integralTitleView.setText(integral);
        huluView.setText(String.valueOf(profileInfo.getCredits()));
        followingCountView.setText(com.welvavan.utils.DateUtils.formatCompactCount((int) profileInfo.getFollowingCount()));
        followerCountView.setText(com.welvavan.utils.DateUtils.formatCompactCount((int) profileInfo.getFollowerCount()));
    }

    /**
     * Callback for profileRequest and followRequest. A total count of 1 counts as success, and the
     * progress value picks the branch.
     */
    @Override
    public void onComplete2(ResponseData resData)
    {
        if (resData.getTotalCount() == 1) {
            int progress = resData.getProgress();
            // Progress 1 copies the friendship result into isFollowing and followState and
            // restyles the button.
            if (progress == 1) {
                isFollowing = profileRequest.isFriend();
                followState = profileRequest.getFriendship();
                updateFollowView();
            } else if (progress == 2) {
                setLoadingVisible(false);
                isFollowing = !isFollowing;
                // advance the follow state after a follow / unfollow
                if (0 == followState) {
                    followState = 2;
                } else if (3 == followState) {
                    followState = 1;
                } else if (1 == followState) {
                    followState = 3;
                } else {
                    followState = 0;
                }

                followLayout.setEnabled(true);
                if (isFollowing) {
                    Navigator.showToastLong(context, "关注成功");
                    // The follow or unfollow is broadcast with userId through EventNotifyCenter.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 636, userId);
                } else {
                    Navigator.showToastLong(context, "取消关注成功");
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 637, userId);
                }
                updateFollowView();
            } else if (progress == 3) {
                setLoadingVisible(false);
                Navigator.showToastLong(context, "举报成功，等待处理");
            }
        } else {
            setLoadingVisible(false);
            if (resData.getProgress() == 2) {
                followLayout.setEnabled(true);
            }
            Navigator.showToastMessage(context, resData.getMessage());
        }
    }

    /**
     * Request failure. Progress 2 re-enables the follow button and shows a toast chosen by
     * isFollowing, which was not toggled. Progress 3 shows a report failure. Other values are
     * ignored.
     */
    @Override
    public void onError2(ResponseData errorData)
    {
        int progress = errorData.getProgress();
        if (progress == 2) {
            setLoadingVisible(false);
            followLayout.setEnabled(true);
            if (isFollowing) {
                Navigator.showToastMessage(context, "关注失败，请稍后重试");
            } else {
                Navigator.showToastMessage(context, "取消关注失败，请稍后重试");
            }
        } else if (progress == 3) {
            setLoadingVisible(false);
            Navigator.showToastMessage(context, "举报失败，请稍后重试");
        }
    }

    /**
     * Refetches the profile under PAGE_TAG, and for another user's profile reruns the friendship
     * check.
     */
    @Override
    protected void onRetry()
    {
        super.onRetry();
        ProfileManager.getInstance().requestProfileInfo(PAGE_TAG, userId, false);
        if (isOtherUser) {
            profileRequest.execute();
        }
    }

    /**
     * Routes clicks on the page's sections to their screens and records a statistics event for
     * most of them.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Nothing responds until a profile is bound, because every target needs profileInfo or its
        // user id.
        if (profileInfo == null) {
            return;
        }

        long uid = profileInfo.getUserID();

        if (id == R.id.sys_header_right_img) {
            Navigator.openProfileEdit(this);
            adjustHeaderLayout();
            StatisticsManager.getInstance().trackEvent("click_profile_detail_edit_button");
        } else if (id == R.id.ll_topic) {
            Navigator.openProfileTopicList(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_topic");
        } else if (id == R.id.ll_game_comment) {
            Navigator.openProfileGameCommentList(context, uid, profileInfo.gameCommentCount);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_game_comment");
        } else if (id == R.id.ll_comment) {
            Navigator.openProfileCommentList(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_comment");
        } else if (id == R.id.ll_favorite) {
            Navigator.openProfileFavor(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_favorite");
        } else if (id == R.id.ll_following) {
            Navigator.openFollowingList(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_following");
        } else if (id == R.id.ll_follower) {
            Navigator.openFollowerList(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_follower");
        } else if (id == R.id.tv_lv) {
            Navigator.openLevel(context, uid);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_level");
        } else if (id == R.id.ll_integral) {
            Navigator.openProfileScore(context, profileInfo, ProfileScoreActivity.TYPE_INTEGRAL);
            StatisticsManager.getInstance().trackEvent("click_profile_detail_integral");
        } else if (id == R.id.ll_hulu) {
            // Compares the Intent's userId with the session user. Only the viewer's own page opens
            // the bill detail.
            if (userId == SessionManager.getInstance().getUserId()) {
                Navigator.openHuluBillDetail(context, profileInfo);
            } else {
                Navigator.openProfileScore(context, profileInfo, ProfileScoreActivity.TYPE_HULU);
                StatisticsManager.getInstance().trackEvent("click_profile_detail_hulu");
            }
        } else if (id == R.id.iv_photo_wall_bg || id == R.id.rly_wallpaer) {
            if (!isOtherUser) {
                Navigator.openSpaceRecommend(context, profileInfo);
                StatisticsManager.getInstance().trackEvent("click_profile_detail_background");
            }
        } else if (id == R.id.rly_follow) {
            toggleFollow();
            StatisticsManager.getInstance().trackEvent("click_profile_detail_follow");
        } else if (id == R.id.rly_more_action) {
            showMoreMenu();
        }
    }

    /**
     * Setup order matters. The handler is registered before any request can answer, Intent values
     * are read before the title bar and views depend on isOtherUser, and setupViews runs before
     * bindProfile.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail);

        // context is an alias of this activity that the listeners and dialogs use.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra(USER_ID_KEY, 0);
            profileInfo = intent.getParcelableExtra(PROFILE_INFO_KEY);
            isOtherUser = intent.getBooleanExtra(PROFILE_IS_OTHER_KEY, false);
        }

        // Without a preloaded profile the loading state is hidden here, and onResume fetches the
        // profile.
        if (profileInfo != null) {
            skipResume = true;
        } else {
            hideLoadingState();
        }

        // The friendship check is only needed when viewing someone else.
        if (isOtherUser) {
            requestProfileData();
        }

        initTitleBar();
        setupViews();
        bindProfile();

        UserDataManager.getInstance().refreshProfile();
    }

    /**
     * Unregistering stops profile, blacklist and report events from reaching a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Each resume refetches the profile, except the one directly after a creation that already had
     * the data. Changes made elsewhere, such as in profile editing, then show on return.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (skipResume) {
            skipResume = false;
            return;
        }
        ProfileManager.getInstance().requestProfileInfo(PAGE_TAG, userId, false);
    }

    @Override
    protected void onViewsThemed()
    {
        super.onViewsThemed();
    }

    /**
     * Grid adapter for medal icons. setMedals replaces the list and refreshes the grid. A null
     * list gives zero items.
     */
    public class MedalAdapter extends BaseAdapter implements ThemeAware
    {

        private List<Medal> medals;
        private LayoutInflater inflater;
        private Context context;

        public MedalAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void applyTheme(ListViewColorSetter theme) {
            theme.brightness(R.id.avatar, R.attr.valBrightness)
                .background(R.id.ll_other_follow, R.attr.profile_other_follow)
                .textColor(R.id.nick, android.R.attr.textColorSecondary);
        }

        /**
         * Returns null while no list is set. getCount then returns 0, so getView is not asked for
         * positions.
         */
        @Override
        public Medal getItem(int position)
        {
            return medals == null ? null : medals.get(position);
        }

        public void setMedals(List<Medal> medals)
        {
            this.medals = medals;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return medals == null ? 0 : medals.size();
        }

        /**
         * Every item reports id 0, so ids cannot tell medals apart.
         */
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses recycled rows through ViewHolder, forces the icon to 35dp square and centred, and
         * loads the medal URL with no fade.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.include_photos_item, parent, false);
                holder = new ViewHolder();
                holder.avatarView = convertView.findViewById(R.id.avatar_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Medal medal = getItem(position);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
            params.width = DisplayUtils.dipToPx(context, 35);
            params.height = DisplayUtils.dipToPx(context, 35);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            holder.avatarView.setImageUri(UriUtils.parseUri(medal.getUrl()))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFadeDuration(0)
                .setControllerListener(new ImageLoadListener() {
                    // Brightness is applied once the final image is set, so the theme's brightness
                    // value affects the loaded icon.
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        holder.avatarView.setBrightness(ThemeUtils.getInteger(context, R.attr.valBrightness));
                    }
                })
                .loadImage();
            return convertView;
        }

        /**
         * Caches the icon view on each row's tag so recycled rows skip findViewById.
         */
        class ViewHolder
        {
            PaintView avatarView;
        }
    }
}
