/*
 * Drives the profile tab: it inflates one layout, sends every tappable row and button to a single
 * onClick dispatcher, and switches the header between a logged-out child and a logged-in child.
 * Data arrives asynchronously. refreshProfile runs on resume, on a visible-hint change and on a
 * quick-login event, and it fires the profile, account-security, VIP and card-toggle requests.
 * Each reply comes back through a callbackHandler method keyed by message number; the method
 * stores the result in a field and rebinds the affected views. Two broadcast receivers registered
 * in onCreate reset state on logout and redraw the unread badge, and onDestroy unregisters them
 * together with the handler.
 */
package com.welvavan.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.StyleSwitchInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.manager.AppConfigManager;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.vip.VipApi;
import com.welvavan.module.profile.vip.VipUserInfo;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.NumberFormatter;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.ThemeTitleBar;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeSetterHost;

public class ProfileFragment extends BaseThemeFragment implements View.OnClickListener {

    /**
     * Also used as the tag of the profile refresh request, so onRecvProfileInfo ignores any
     * profile reply sent with a different tag.
     */
    private static final String TAG = "ProfileFragment";

    private ImageView nightModeIcon;
    // ui
    private Context context;
    /**
     * Child 0 is the logged-out header and child 1 the logged-in header; setHeaderLoggedIn is the
     * only place that switches between them.
     */
    private ViewSwitcher viewSwitcher;
    private TextView loginView;
    /**
     * Unread-message badge; refreshMsgBadge hides it at zero and caps its text at "99+".
     */
    private TextView msgCountView;
    /**
     * Shows the levelMessage of the cached security info, colored by securityLevel in
     * refreshSecurityLevel, or empty text when no info is cached.
     */
    private TextView accountStateView;
    private ImageButton msgButton;
    private TextView favoriteCountView;
    private TextView topicCountView;
    private TextView commentCountView;
    private TextView gameCommentCountView;
    /**
     * Kept so applyStyleSwitch can gray the whole page; it stays null until onCreateView inflates
     * the layout, so earlier style replies do nothing.
     */
    private View rootView;
    private ImageButton settingsButton;
    private PaintView avatarView;
    private ImageView editIcon;
    private EmojiTextView signView;
    private EmojiTextView nickView;
    private TextView followingCountView;
    private TextView followerCountView;
    private RelativeLayout headerContainer;
    private ThemeTitleBar titleBar;
    /**
     * vipRow and welvavanCardRow are the same views that bindViews registers as click targets;
     * vipBlock and vipSplit wrap them and follow their visibility through
     * updateVipBlockVisibility.
     */
    private View vipRow;
    private View block2;
    private View vipBlock;
    private View vipSplit;
    private View welvavanCardRow;
    /**
     * gameCommentRow, downloadRow and block2 are always shown or hidden together by
     * updateGameSectionVisibility.
     */
    private View gameCommentRow;
    private View downloadRow;

    // receiver
    private BroadcastReceiver logoutReceiver;
    /**
     * Redraws the unread badge whenever a message-tip broadcast arrives; it is registered in
     * onCreate.
     */
    private MsgTipReceiver msgTipReceiver;

    // data
    private ProfileInfo profileInfo;
    /**
     * Last security info from a successful reply. It is null before the first reply and again
     * after logout, and in that state a tap on the security row sends a new request instead of
     * acting.
     */
    private AccountSecurityInfo accountSecurityInfo;
    /**
     * Assigned only by a successful VIP reply, so it keeps the previous value when a later reply
     * fails.
     */
    private VipUserInfo vipUserInfo;
    /**
     * Stops a second profile refresh from being sent while one is pending. The flag is cleared
     * when the matching reply arrives or when the user logs out.
     */
    private boolean profileRequesting = false;
    /**
     * Per-instance tag built from the creation time in milliseconds, so security replies requested
     * under another tag are ignored by onRecvProfileAccountSecurity.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * Acts only when the displayed child actually changes, so repeated calls with the same state
     * neither reset the header sizes nor zero the follow counts again.
     */
    private void setHeaderLoggedIn(boolean loggedIn) {
        final ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        final ViewGroup.LayoutParams titleLp = titleBar.getLayoutParams();
        if (loggedIn) {
            if (viewSwitcher.getDisplayedChild() != 1) {
                viewSwitcher.setDisplayedChild(1);
                // Heights are written into the existing LayoutParams objects of the header
                // container and the title bar, taken from the logged-in or logged-out dimension
                // resources.
                lp.height = getResources().getDimensionPixelSize(R.dimen.profile_header_height);
                titleLp.height = getResources().getDimensionPixelSize(R.dimen.profile_title_bar_height);
            }
        } else {
            if (viewSwitcher.getDisplayedChild() != 0) {
                viewSwitcher.setDisplayedChild(0);
                // The follow counts are zeroed here because bindProfileInfo's null branch hides
                // only the four content counters and leaves the follow counts showing their last
                // values.
                followerCountView.setText("0");
                followingCountView.setText("0");
                lp.height = getResources().getDimensionPixelSize(R.dimen.profile_no_login_header_height);
                titleLp.height = getResources().getDimensionPixelSize(R.dimen.profile_no_login_title_bar_height);
            }
        }
    }

    /**
     * Uses the nick and avatar of the loaded profile when one is cached and falls back to the
     * session's values otherwise, then opens the personal account screen with the given security
     * info.
     */
    private void openAccountInfo(AccountSecurityInfo info) {
        String nick = SessionManager.getInstance().getNick();
        String avatar = SessionManager.getInstance().getAvatar();
        if (profileInfo != null) {
            nick = profileInfo.getNick();
            avatar = profileInfo.getAvatar();
        }
        Navigator.openPersonalAccount(context, info, nick, avatar);
    }

    /**
     * Logs one of two events depending on whether any unread count was above zero when the message
     * button was tapped; a null MsgCounts is treated as no unread messages.
     */
    private void reportMessageCenterEntry() {
        // 只有真正“有红点”才算通知导致的入口
        MsgCounts msgCounts = HTApplication.getMsgCounts();
        if (msgCounts != null && msgCounts.getAll() > 0) {
            StatisticsManager.getInstance().logEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().logEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    /**
     * A null info clears the text. Otherwise the text shows levelMessage and its color is picked
     * per securityLevel: level 3 and any unlisted value share the same color resource, and levels
     * 1 and 6 share another.
     */
    private void refreshSecurityLevel() {
        if (accountSecurityInfo == null) {
            accountStateView.setText("");
        } else {
            accountStateView.setText(accountSecurityInfo.levelMessage);
            switch (accountSecurityInfo.securityLevel) {
                case 3:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_height));
                    break;
                case 4:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_middle));
                    break;
                case 2:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_protect));
                    break;
                case 1:
                case 6:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_lock));
                    break;
                case 5:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_low));
                    break;
                default:
                    accountStateView.setTextColor(getResources().getColor(R.color.account_security_level_height));
                    break;
            }
        }

    }


    //更新游戏板块的item
    private void updateGameSectionVisibility() {
        // Driven only by the global platform flag, so a call after that flag changes brings all
        // three views in line at once.
        if (GlobalSwitchManager.isPlatformFlag()) {
            gameCommentRow.setVisibility(View.VISIBLE);
            downloadRow.setVisibility(View.VISIBLE);
            block2.setVisibility(View.VISIBLE);
        } else {
            gameCommentRow.setVisibility(View.GONE);
            downloadRow.setVisibility(View.GONE);
            block2.setVisibility(View.GONE);
        }
    }

    /**
     * Static so it can be called without a fragment instance; accountSecurityInfo must be non-null
     * because it is dereferenced at once. A decrypted email or phone is read only when the
     * matching one is bound. If both come out empty, a toast points to the forgot-password flow
     * and nothing opens; otherwise the verify screen opens with the title string, both values
     * (either may be null) and the constant 5 as it stands.
     */
    public static void openChangePassword(AccountSecurityInfo accountSecurityInfo, Context context) {
        String userEmail = null, userPhone = null;
        if (accountSecurityInfo.hasBindEmail()) {
            userEmail = accountSecurityInfo.getDecryptEmail();
        }

        if (accountSecurityInfo.hasBindPhone()) {
            userPhone = accountSecurityInfo.getDecryptPhone();
        }

        if (CollectionUtils.isEmptyString(userPhone) && CollectionUtils.isEmptyString(userEmail)) {
            ToastUtil.showShortWithContext(context, "请在登录-忘记密码进行修改");
            return;
        }
        Navigator.openVerifyAccountOption(context, "修改密码", userPhone, userEmail, 5);
    }

    /**
     * Redraws the theme-dependent header icons. In day mode with a custom theme, the message
     * button gets a selector background and a tinted icon, and the settings drawable is tinted. In
     * any other case, both buttons take their drawables from theme attributes. The method then
     * updates the game rows, the title bar and the badge, so one call brings the whole header in
     * line with the current theme.
     */
    private void refreshThemeViews() {
        settingsButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(context, R.attr.drawableProfileSettings));

        if (com.simple.colorful.ThemeUtils.isDayMode()) {
            nightModeIcon.setImageResource(R.drawable.profile_ic_day_mode);
        } else {
            nightModeIcon.setImageResource(R.drawable.profile_ic_night_mode);
        }

        // The placeholder and circular crop are set before bindProfileInfo loads the real avatar,
        // so the logged-out and loading states already show a round placeholder.
        avatarView.setPlaceholderResId(R.drawable.place_holder_profile_avatar)
                .roundAsCircle()
                .setFadeDuration(0);

        if (com.simple.colorful.ThemeUtils.isDayMode() && ThemeUtils.isCustomThemeEnabled()) {
            msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), msgButton, R.drawable.ic_message);
            settingsButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(context, R.attr.drawableProfileSettings));
            ThemeUtils.tintDrawable(getActivity(), settingsButton.getDrawable());
        } else {
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(getActivity(), R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getAttrResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            settingsButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(context, R.attr.drawableProfileSettings));
        }

        //更新游戏板块的item
        updateGameSectionVisibility();

        refreshTitleBar();
        refreshMsgBadge();
    }

    /**
     * Looks up and stores every view field that the other methods use, so it must run before any
     * of them. onCreateView calls it right after inflation and before refreshThemeViews and
     * updateLoggedInState.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.rly_topic).setOnClickListener(this);
        root.findViewById(R.id.rly_comment).setOnClickListener(this);
        root.findViewById(R.id.rly_favorite).setOnClickListener(this);
        root.findViewById(R.id.rly_history).setOnClickListener(this);
        root.findViewById(R.id.rl_vip).setOnClickListener(this);
        root.findViewById(R.id.rl_welvavan_card).setOnClickListener(this);
        root.findViewById(R.id.rly_account_security).setOnClickListener(this);
        root.findViewById(R.id.rly_setting).setOnClickListener(this);
        root.findViewById(R.id.rly_following).setOnClickListener(this);
        root.findViewById(R.id.rly_follower).setOnClickListener(this);
        root.findViewById(R.id.rly_juvenile_model).setOnClickListener(this);
        root.findViewById(R.id.iv_avatar_not_login).setOnClickListener(this);

        followingCountView = root.findViewById(R.id.tv_following);
        followerCountView = root.findViewById(R.id.tv_follower);
        titleBar = root.findViewById(R.id.ttb_immersion);
        headerContainer = root.findViewById(R.id.rly_header_container);
        msgCountView = root.findViewById(R.id.tv_msg_msg);
        settingsButton = root.findViewById(R.id.ib_settings);
        msgButton = root.findViewById(R.id.ib_img_msg);
        accountStateView = root.findViewById(R.id.tv_account_state);
        topicCountView = root.findViewById(R.id.tv_topic_count);
        commentCountView = root.findViewById(R.id.tv_comment_count);
        gameCommentCountView = root.findViewById(R.id.tv_game_comment_count);
        favoriteCountView = root.findViewById(R.id.tv_favorite_count);
        signView = root.findViewById(R.id.tv_sign);
        nickView = root.findViewById(R.id.tv_nick);
        avatarView = root.findViewById(R.id.iv_avatar);
        editIcon = root.findViewById(R.id.iv_edit);
        nightModeIcon = root.findViewById(R.id.iv_night_mode);
        viewSwitcher = root.findViewById(R.id.view_switcher);
        loginView = root.findViewById(R.id.tv_login);
        vipRow = root.findViewById(R.id.rl_vip);
        block2 = root.findViewById(R.id.block_2);
        vipBlock = root.findViewById(R.id.block_vip);
        vipSplit = root.findViewById(R.id.split_vip);
        welvavanCardRow = root.findViewById(R.id.rl_welvavan_card);
        gameCommentRow = root.findViewById(R.id.rly_game_comment);
        downloadRow = root.findViewById(R.id.rly_download);

        // These buttons are wired after lookup because their fields are also needed later for
        // theming and visibility changes.
        settingsButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nightModeIcon.setOnClickListener(this);
        loginView.setOnClickListener(this);

        gameCommentRow.setOnClickListener(this);
        downloadRow.setOnClickListener(this);
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Dispatches on the security level: 3, 4 and 5 open the account info screen, 2 opens change
     * password, 1 opens the default appeal page, and 6 shows a one-button dialog. Any other value
     * shows a toast asking the user to update.
     */
    private void handleSecurityAction(AccountSecurityInfo info) {
        switch (info.securityLevel) {
            case 3:
            case 4:
            case 5:
                openAccountInfo(info);
                break;
            case 2:
                // onClick passes the accountSecurityInfo field itself as info, so both names refer
                // to the same object here.
                openChangePassword(accountSecurityInfo, context);
                break;
            case 1:
                Navigator.openUserAppealDefault(context);
                break;
            case 6: {
                //封号原因或者正在申诉
                String message = context.getString(R.string.user_account_appealing);
                if (!CollectionUtils.isEmptyString(info.userStatusMessage)) {
                    message = info.userStatusMessage;
                }
                final MessageConfirmDialog dialog = new MessageConfirmDialog(context);
                dialog.setMessage(message);
                dialog.setConfirmText(context.getString(R.string.confirm));
                // The dialog's only button just dismisses it; no further action follows.
                dialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
            }
            break;
            default:
                ToastUtil.showShortWithContext(context, "请升至最新版本");
                break;
        }
    }

    /**
     * When the user is logged out, this drops the cached profile without rebinding any view, and
     * LogoutReceiver handles the visible reset. The card toggle is requested in both cases, and
     * its reply arrives in recvKingCardToggle.
     */
    private void refreshProfile() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            profileInfo = null;
        } else {
            requestProfileData();
        }
        ProfileManager.getInstance().requestKingCardToggle();
    }

    /**
     * Does nothing when the user is logged out. It runs once from onCreateView with the profile
     * cached in UserDataManager, and again from onRecvProfileInfo after each successful refresh.
     */
    private void updateLoggedInState() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        setHeaderLoggedIn(true);
        bindProfileInfo();
    }

    /**
     * Example: VIP row visible and card row gone gives a visible block with no split; both rows
     * visible also shows the split between them; neither visible hides the whole block.
     */
    private void updateVipBlockVisibility() {
        boolean vipVisible = vipRow.getVisibility() == View.VISIBLE;
        boolean kingVisible = welvavanCardRow.getVisibility() == View.VISIBLE;

        if (vipVisible || kingVisible) {
            vipBlock.setVisibility(View.VISIBLE);
            boolean showInternalSplit = vipVisible && kingVisible;
            vipSplit.setVisibility(showInternalSplit ? View.VISIBLE : View.GONE);
        } else {
            vipBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Only the profile refresh is deduplicated by profileRequesting. The security and VIP requests
     * are sent on every call, so each resume asks for them again. The profile reply is matched by
     * TAG and the security reply by requestTag.
     */
    private void requestProfileData() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return;
        }
        if (!profileRequesting) {
            profileRequesting = true;
            ProfileManager.getInstance().requestProfileRefresh(TAG, SessionManager.getInstance().getUserId());
        }
        ProfileManager.getInstance().requestAccountSecurityInfo(requestTag);
        VipApi.getVipUserInfo();
    }

    /**
     * With a profile, this shows the four counters and fills the nick, avatar, follow counts,
     * counters and signature. Without one, it only makes the counters INVISIBLE, which keeps their
     * space in the layout, and leaves the nick, avatar and follow counts as they were.
     */
    private void bindProfileInfo() {
        if (profileInfo != null) {
            topicCountView.setVisibility(View.VISIBLE);
            commentCountView.setVisibility(View.VISIBLE);
            gameCommentCountView.setVisibility(View.VISIBLE);
            favoriteCountView.setVisibility(View.VISIBLE);
            // The nick is passed through StringUtils.truncate with 8 and the signature with 15;
            // each follow count is converted to a string and passed through
            // NumberFormatter.truncate with 5.
            nickView.setEmojiTextScaled(StringUtils.truncate(profileInfo.getNick(), 8));
            avatarView.setImageUriAndFormat(UriUtils.normalize(profileInfo.getAvatar()), Config.NetFormat.FORMAT_160)
                    .setPlaceholderResId(R.drawable.place_holder_profile_avatar)
                    .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .loadImage();
            followingCountView.setText(NumberFormatter.truncate(String.valueOf(profileInfo.getFollowingCount()), 5));
            followerCountView.setText(NumberFormatter.truncate(String.valueOf(profileInfo.getFollowerCount()), 5));
            favoriteCountView.setText(String.valueOf(profileInfo.favoriteCount));
            topicCountView.setText(String.valueOf(profileInfo.postCount));
            commentCountView.setText(String.valueOf(profileInfo.commentCount));
            gameCommentCountView.setText(String.valueOf(profileInfo.gameCommentCount));
            // An empty signature shows a fixed placeholder text. onThemeApplied repeats the same
            // expression, so a change here must be made there too.
            signView.setEmojiTextScaled(CollectionUtils.isEmptyString(profileInfo.getSignature()) ? "这位葫芦丝还没签名" :
                StringUtils.truncate(profileInfo.getSignature(), 15));
            // Saves the space id under a fixed key in DraftPrefs, but only when the profile
            // carries a space.
            if (profileInfo.space != null) {
                DraftPrefs.getInstance().putInt("space_style_background_picture_id", profileInfo.space.id);
            }
        } else {
            topicCountView.setVisibility(View.INVISIBLE);
            commentCountView.setVisibility(View.INVISIBLE);
            gameCommentCountView.setVisibility(View.INVISIBLE);
            favoriteCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the enclosing block after each change, so the block always matches the latest
     * state of both rows, whichever reply arrives first.
     */
    private void setVipVisible(boolean show) {
        vipRow.setVisibility(show ? View.VISIBLE : View.GONE);
        updateVipBlockVisibility();
    }

    /**
     * Same pattern as setVipVisible, driven by the card-toggle reply.
     */
    private void setKingCardVisible(boolean show) {
        welvavanCardRow.setVisibility(show ? View.VISIBLE : View.GONE);
        updateVipBlockVisibility();
    }

    /**
     * Redraws only the title bar, and only when a theme object is supplied.
     */
    @Override
    protected void onThemeDressUp(HlxTheme theme) {
        // 主题切换时，刷新标题栏背景
        if (theme != null) {
            refreshTitleBar();
        }
    }

    /**
     * After a skin change, this redraws the title bar, rewrites the signature with the same
     * placeholder rule as bindProfileInfo, and swaps the night-mode icon to match the new day or
     * night state.
     */
    @Override
    protected void onThemeApplied(int skinIndex) {
        super.onThemeApplied(skinIndex);
        // 刷新标题栏背景
        refreshTitleBar();

        // 刷新签名
        if (signView != null && profileInfo != null) {
            signView.setEmojiTextScaled(CollectionUtils.isEmptyString(profileInfo.getSignature()) ? "这位葫芦丝还没签名" :
                StringUtils.truncate(profileInfo.getSignature(), 15));
        }
        if (com.simple.colorful.ThemeUtils.isDayMode()) {
            nightModeIcon.setImageResource(R.drawable.profile_ic_day_mode);
        } else {
            nightModeIcon.setImageResource(R.drawable.profile_ic_night_mode);
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        // Maps each view, by id or by field reference, to a theme attribute so the theme switcher
        // can recolor it. The entries that pass fields such as followingCountView or
        // settingsButton use whatever those fields hold when this runs.
        builder.brightness(R.id.iv_topic, R.attr.valBrightness)
                .brightness(R.id.iv_comment, R.attr.valBrightness)
                .brightness(R.id.iv_game_comment, R.attr.valBrightness)
                .brightness(R.id.iv_history, R.attr.valBrightness)
                .brightness(R.id.iv_vip, R.attr.valBrightness)
                .brightness(R.id.iv_welvavan_card, R.attr.valBrightness)
                .brightness(R.id.iv_download, R.attr.valBrightness)
                .brightness(R.id.iv_account_security, R.attr.valBrightness)
                .imageDrawable(R.id.iv_topic, R.attr.drawableProfileTopic)
                .imageDrawable(R.id.iv_comment, R.attr.drawableProfileComment)
                .imageDrawable(R.id.iv_favorite, R.attr.drawableProfileFavorite)
                .imageDrawable(R.id.iv_history, R.attr.drawableProfileHistory)
                .imageDrawable(R.id.iv_download, R.attr.drawableProfileDownload)
                .imageDrawable(R.id.iv_vip, R.attr.drawableProfileVip)
                .imageDrawable(R.id.iv_night_mode, R.attr.drawableProfileTheme)
                .imageDrawable(R.id.iv_setting, R.attr.drawableProfileSettings)
                .textColor(R.id.tv_topic, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_comment, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_game_comment, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_favorite, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_history, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_vip, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_welvavan_card, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_download, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_juvenile, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_account_security, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_game,R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_setting, R.attr.textColorPrimaryNew)
                .textColor(followingCountView, R.attr.textColorProfileNum)
                .textColor(followerCountView, R.attr.textColorProfileNum)
                .textColor(R.id.tv_follower_text, R.attr.textColorProfileNumIntroduce)
                .textColor(R.id.tv_following_text, R.attr.textColorProfileNumIntroduce)
                .textColor(nickView, R.attr.textColorProfileNick)
                .textColor(signView, R.attr.textColorProfileSign)
                .textColor(R.id.tv_login, R.attr.textColorProfileNick)
                // drawable
                .imageDrawable(settingsButton, R.attr.drawableProfileSettings)
                .imageDrawable(msgButton, R.attr.drawableTitleMsg)
                .imageDrawable(R.id.iv_arrow_topic, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_comment, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_game_comment, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_favorite, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_history, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_vip_arrow, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_welvavan_card_arrow, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_download, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_account_security, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_juvenile, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_game, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_setting, R.attr.drawableArrowRight)
                .backgroundDrawable(R.id.rly_topic, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_comment, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_game_comment, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_history, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_favorite, R.attr.listSelector)
                .backgroundDrawable(R.id.rl_vip, R.attr.listSelector)
                .backgroundDrawable(R.id.rl_welvavan_card, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_download, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_juvenile_model, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_account_security, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_setting, R.attr.listSelector)
                .backgroundDrawable(R.id.ll_following, R.attr.drawableProfileFollowing)
                .backgroundDrawable(R.id.rly_following, R.attr.listSelector)
                .backgroundDrawable(R.id.rly_follower, R.attr.listSelector)
                .background(followingCountView, R.attr.listSelector)
                .background(followerCountView, R.attr.listSelector)
                .backgroundColor(R.id.split_topic, R.attr.splitColor)
                .backgroundColor(R.id.split_comment, R.attr.splitColor)
                .backgroundColor(R.id.split_game_comment, R.attr.splitColor)
                .backgroundColor(R.id.split_favorite, R.attr.splitColor)
                .backgroundColor(R.id.split_vip, R.attr.splitColor)
                .backgroundColor(R.id.split_download, R.attr.splitColor)
                .backgroundColor(R.id.view_header_container_bottom_split, R.attr.bgColorProfileHeader)
                .backgroundColor(R.id.view_bottom_divider, R.attr.splitColorDim)
                .backgroundColor(R.id.block_1, R.attr.splitColorDim)
                .backgroundColor(R.id.block_2, R.attr.splitColorDim)
                .backgroundColor(R.id.block_3, R.attr.splitColorDim)
                .backgroundColor(R.id.block_4, R.attr.splitColorDim)
                .backgroundColor(R.id.block_5, R.attr.splitColorDim)
                .backgroundColor(R.id.block_vip, R.attr.splitColorDim)
                .backgroundColor(R.id.block_6, R.attr.splitColorDim);
    }

    @Override
    public void onClick(View v) {
        // Falls back to 0 when no profile is loaded, so the list screens opened before the first
        // profile reply receive user id 0.
        long userID = profileInfo != null ? profileInfo.getUserID() : 0;
        if (v.getId() == R.id.rly_topic) {// 帖子
            Navigator.openProfileTopicList(getActivity(), userID);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_topic");
        } else if (v.getId() == R.id.rly_comment) {// 评论
            Navigator.openProfileCommentList(context, userID);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_comment");
        } else if (v.getId() == R.id.rly_game_comment) {
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(context);
                return;
            }
            if (profileInfo != null) {
                userID = profileInfo.getUserID();
                Navigator.openProfileGameCommentList(context, userID, profileInfo.gameCommentCount);
            } else {
                Navigator.openProfileGameCommentList(context, userID, 0);
            }
        } else if (v.getId() == R.id.rly_favorite) {
            Navigator.openProfileFavor(context, userID);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_favorite");
        } else if (v.getId() == R.id.rly_history) {
            Navigator.openReadTopicList(context);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_browsing_history");
        } else if (v.getId() == R.id.rl_vip) {
            // Sends the user to login unless they are logged in and the stored VIP level is above
            // zero; setVipVisible shows the row only for a level above zero.
            if (!SessionManager.getInstance().isLoggedIn() || vipUserInfo.level <= 0) {
                Navigator.requireLogin(context);
                return;
            }
            Navigator.openVip(context, vipUserInfo);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_vip");
        } else if (v.getId() == R.id.rl_welvavan_card) {
            // Opens the card page and sends requestSilent with the constant 1 as it stands; no
            // login check is made here.
            Navigator.openKingCard(context);
            ProfileManager.getInstance().requestSilent(1);
        } else if (v.getId() == R.id.rly_download) {
            Navigator.openDownloadCenter(context, 0, false);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_download_manager");
        } else if (v.getId() == R.id.rly_account_security) {
            // Logged-out users go to login. When no security info is cached, the tap only sends a
            // new request; the reply updates the label, and a second tap then performs the action.
            if (SessionManager.getInstance().isLoggedIn()) {
                if (accountSecurityInfo != null) {
                    handleSecurityAction(accountSecurityInfo);
                } else {
                    ProfileManager.getInstance().requestAccountSecurityInfo(requestTag);
                }
            } else {
                Navigator.requireLogin(context);
            }
        } else if (v.getId() == R.id.iv_night_mode) {
            // Flips the global night mode and logs the tap; the icon itself is redrawn by the
            // theme hooks.
            com.simple.colorful.ThemeUtils.toggleNightMode();
            StatisticsManager.getInstance().logEvent("click_profile_fragment_night_mode");
        } else if (v.getId() == R.id.ib_settings || v.getId() == R.id.rly_setting) {// 设置
            Navigator.openSettings(context);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_settings");
        } else if (v.getId() == R.id.rly_follower) {
            Navigator.openFollowerList(context, userID);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_follower");
        } else if (v.getId() == R.id.rly_following) {// 关注
            Navigator.openFollowingList(context, userID);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_following");
        } else if (v.getId() == R.id.iv_edit || v.getId() == R.id.iv_avatar) {
            Navigator.openProfileDetailWithInfo(context, userID, profileInfo);
            StatisticsManager.getInstance().logEvent("click_profile_fragment_avatar");
        } else if (v.getId() == R.id.ib_img_msg) {
            // The statistics event is logged after navigation, and it reads the unread counts as
            // they are at the moment of the tap.
            Navigator.openMessageHistory(getActivity());
            reportMessageCenterEntry();
        } else if (v.getId() == R.id.tv_login) {
            Navigator.requireLogin(context);
        } else if (v.getId() == R.id.iv_avatar_not_login) {
            Navigator.requireLogin(context);
        } else if (v.getId() == R.id.rly_juvenile_model) {
            // Passes the current juvenile-model setting so the opened screen starts from the
            // stored state.
            StatisticsManager.getInstance().reportEvent("click_juvenile_model_item_entrance");
            Navigator.openJuvenileModel(context, AppSettings.getInstance().getJuvenileModel());
        }
    }

    /**
     * Registers both receivers and the handler once per fragment instance, so they survive view
     * recreation until onDestroy. context is the host activity. profileInfo is seeded from the
     * UserDataManager cache so the first onCreateView can show data before any reply arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        profileInfo = UserDataManager.getInstance().getProfileInfo();
        logoutReceiver = new LogoutReceiver();
        PushMessageClient.registerLogout(logoutReceiver);
        msgTipReceiver = new MsgTipReceiver();
        PushMessageClient.registerMsgTip(msgTipReceiver);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The trace section is opened only in debuggable builds on devices that support it, and
        // the finally block checks the same condition, so begin and end always stay paired even if
        // inflation throws.
        if (AppContext.getInstance().isDebuggable() && DeviceUtils.isTraceSupported()) {
            Trace.beginSection("ProfileFragment-onCreateView");
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            // rootView is assigned just above this call, so the style switch cached in
            // AppConfigManager can gray the page on its first draw.
            applyStyleSwitch(AppConfigManager.getInstance().styleSwitchInfo);

            bindViews(rootView);
            refreshThemeViews();

            updateLoggedInState();

            return rootView;
        } finally {
            if (AppContext.getInstance().isDebuggable() && DeviceUtils.isTraceSupported()) {
                Trace.endSection();
            }
        }
    }

    /**
     * Unregisters both receivers and removes the handler, which pairs with onCreate. The fields
     * are nulled so a repeated call does not unregister twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logoutReceiver != null) {
            PushMessageClient.unregisterReceiver2(logoutReceiver);
            logoutReceiver = null;
        }
        if (msgTipReceiver != null) {
            PushMessageClient.unregisterReceiver2(msgTipReceiver);
            msgTipReceiver = null;
        }
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Every resume refreshes the profile, subject to the in-flight guard in requestProfileData.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshProfile();
    }

    /**
     * On logout, this switches to the logged-out header and clears profileRequesting so the next
     * login can request a profile again. It then clears the profile and security info and rebinds
     * their views, and finally resets the logout-sensitive settings.
     */
    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setHeaderLoggedIn(false);
            profileRequesting = false;
            profileInfo = null;
            bindProfileInfo();
            accountSecurityInfo = null;
            refreshSecurityLevel();
            AppSettings.getInstance().resetOnLogout();
        }
    }

    /**
     * Each annotated method receives events with the message number in its annotation; the handler
     * is registered in onCreate and removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 563)
        public void onRecvProfileInfo(String tags, boolean succ, ProfileInfo info, long userID) {
            // Replies for other tags are ignored, and a reply is also dropped unless a user is
            // logged in and the reply's userID is the current session user, so a late reply after
            // logout is discarded.
            if (!TAG.equals(tags)) {
                return;
            }
            if (!SessionManager.getInstance().isLoggedIn() || SessionManager.getInstance().getUserId() != userID) {
                return;
            }
            // A failed or empty reply still clears the in-flight flag but keeps the previously
            // bound profile on screen.
            profileRequesting = false;
            if (succ && info != null) {
                ProfileFragment.this.profileInfo = info;
                updateLoggedInState();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 573)
        public void onRecvProfileAccountSecurity(String tags, boolean succ, AccountSecurityInfo info) {
            // Only replies to this instance's requestTag are handled.
            if (!requestTag.equals(tags)) {
                return;
            }
            // On success, the info is stored both locally and in UserDataManager, even when it is
            // null, in which case refreshSecurityLevel shows empty text. On failure, a toast shows
            // the server message only when an info object came back.
            if (succ) {
                accountSecurityInfo = info;
                UserDataManager.getInstance().setAccountSecurityInfo(info);
                refreshSecurityLevel();
            } else if (info != null) {
                ToastUtil.showShort(info.msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4620)
        public void onQuickLogin(SessionInfo info, String key) {
            // Only a successful login triggers a refresh; a failed quick login changes nothing.
            if (info != null && info.isSucc()) {// 登录成功
                refreshProfile();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4354)
        public void onVipUserInfo(boolean isSuccess, String returnType, final VipUserInfo userInfo) {
            // On failure the older vipUserInfo is kept, but the row is still hidden, because
            // visibility is recomputed on every reply and the && stops before reading userInfo.
            if (isSuccess) {
                ProfileFragment.this.vipUserInfo = userInfo;
            }
            setVipVisible(isSuccess && userInfo.level > 0);
        }

        @EventNotifyCenter.MessageHandler(message = 575)
        public void recvKingCardToggle(KingCardToggle toggle) {
            // Null or unsuccessful toggle replies are ignored, so the card row keeps its current
            // visibility.
            if (toggle != null && toggle.isSucc()) {
                setKingCardVisible(toggle.isOpen());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12869)
        public void onRecvStyleSwitchInfoResult(StyleSwitchInfo info) {
            applyStyleSwitch(info);
        }
    };

    protected class MsgTipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the badge from the application-wide counts on each message-tip broadcast.
            refreshMsgBadge();
        }
    }

    /**
     * Without a custom theme, the title bar uses the theme's default background. With one, it
     * tries background image 3 and then image 0; if neither path is valid, the title bar is left
     * as it was.
     */
    protected void refreshTitleBar() {
        if (titleBar == null) {
            return;
        }
        final int defaultBgRes = com.simple.colorful.ThemeUtils.getAttrResourceId(getActivity(), R.attr.backgroundTitleBar);
        if (!ThemeUtils.isCustomThemeEnabled()) {
            // 未启用自定义主题，使用默认背景
            titleBar.setBackgroundResource(defaultBgRes);
            return;
        }
        final HlxTheme theme = ThemeUtils.getCurrentTheme();
        String bgUrl = ThemeUtils.getBackgroundImage3(theme);
        if (!FileUtils.isValidPath(bgUrl)) {
            bgUrl = ThemeUtils.getBackgroundImage0(theme);
        }
        // A failed load shows the default background through errorHolder. After a successful load,
        // a logged-in user gets the image tinted, and a logged-out user gets the image replaced
        // with the default background.
        if (FileUtils.isValidPath(bgUrl)) {
            Config config = Config.defaultConfig();
            config.errorHolder = defaultBgRes;
            titleBar.setImage(ImageUrlUtil.parseUri(bgUrl), config,
                    new ThemeTitleBar.ThemeTitleBarCallback() {
                        @Override
                        public void onProgress(float progress) {}

                        @Override
                        public void onImageSet(Drawable drawable) {
                            // 图片加载完成后，如果登录状态，对背景进行调色处理
                            if (SessionManager.getInstance().isLoggedIn()) {
                                    ThemeUtils.tintDrawable(getActivity(), titleBar.getBackground());
                            } else {
                                    titleBar.setBackgroundResource(defaultBgRes);
                            }
                        }

                        @Override
                        public void onLoadFailed() {}
                    });
        }
    }

    /**
     * Example: no counts or a total of 0 hides the badge, 42 shows "42", and 150 shows "99+".
     */
    protected void refreshMsgBadge() {
        long count = 0;
        MsgCounts msgCounts = HTApplication.getMsgCounts();
        if (msgCounts != null) {
            count = msgCounts.getAll();
        }
        if (count > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                msgCountView.setText("99+");
            } else {
                msgCountView.setText(String.valueOf(msgCounts.getAll()));
            }
        } else {
            msgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * getView is null before the view is created and after it is destroyed, so the method returns
     * early then. Requiring isResumed covers a page that becomes visible while already resumed, a
     * case onResume alone would miss.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getView() == null) {
            return;
        }
        if (isVisibleToUser && isResumed()) {
            refreshProfile();
        }
    }

    /**
     * Applies grayscale only when a view exists and the mine-page switch is on; nothing here
     * restores color once it has been applied.
     */
    protected void applyStyleSwitch(@Nullable StyleSwitchInfo info) {
        if(null != rootView && null != info && info.isOpenMinePage()){
            ThemeUtils.applyGrayscale(rootView);
        }
    }
}
