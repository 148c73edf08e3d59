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

import androidx.annotation.Nullable;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.StyleSwitchInfo;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.action.LatestAction;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.theme.LatestThemeInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.discovery.UserAuditRequest;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.manager.AppConfigManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.action.ActionManager;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.resource.filter.click.ClickActions;
import com.welvavan.resource.filter.click.giftconversionfilter.GiftConversionFilterChain;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.widget.ThemeTitleBar;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAttrUtils;
import com.simple.colorful.builder.ThemeBuilder;

/**
 * Discovery tab with rows for card game, themes, gifts, actions and audit. Red-dot tips mark a new
 * theme or action, and the message button shows an unread count.
 */
public class DiscoveryFragment extends BaseThemeFragment implements RequestListener, View.OnClickListener {

    private View rootView;

    private ThemeTitleBar titleBar;

    private TextView headerTitle;
    private TextView msgCountText;
    private ImageButton msgButton;

    private TextView themeTitleText;
    private TextView actionTitleText;
    private View themeTipView;
    private View actionRedPoint;

    private RelativeLayout cardLayout;

    private LatestThemeInfo latestTheme;
    private ActionInfo actionInfo;
    private Context context;

    private BroadcastReceiver giftReceiver;
    private BroadcastReceiver auditReceiver;
    private MsgTipReceiver msgTipReceiver;
    private UserAuditRequest discoveryRequest = new UserAuditRequest();

    /**
     * These flags mirror the visible red dots. Both are broadcast together on event 1543 whenever
     * either one changes.
     */
    private boolean hasThemeTip = false;
    private boolean hasActionTip = false;

    protected View.OnClickListener msgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.openMessageHistory(getActivity());
            trackMessageCenterEntry();
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler eventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 633)
        public void onRecvKwOpen(int state) {
            onKwOpen(state);
        }

        // Ignored unless the result succeeded and carries theme info, because showTheme reads
        // getInfo() without checking it.
        @EventNotifyCenter.MessageHandler(message = 1541)
        public void getLatestTheme(boolean success, LatestThemeInfo theme) {
            if (success && (theme != null) && (theme.getInfo() != null)){
                showTheme(theme);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1544)
        public void getLatestAction(boolean success, LatestAction latestAction) {
            if (success && (latestAction != null)){
                ActionInfo actionInfo = latestAction.newActivity;
                if (actionInfo != null){
                    showAction(actionInfo);
                }
            }
        }

        // Only a zero count clears the tip; a nonzero count leaves whatever showAction decided.
        @EventNotifyCenter.MessageHandler(message = 1550)
        public void getNewActionCount(long count) {
            if (count == 0) {
                hideActionTip();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12869)
        public void onRecvStyleSwitchInfoResult(StyleSwitchInfo info) {
            onStyleSwitch(info);
        }
    };

    /**
     * The event name records whether unread messages existed at tap time. A null count is treated
     * as none.
     */
    private void trackMessageCenterEntry(){
        MsgCounts msgCounts = HTApplication.getMsgCounts();
        if (msgCounts != null && msgCounts.getAll() > 0){
            StatisticsManager.getInstance().trackEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().trackEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    public void hideActionTip(){
        actionTitleText.setVisibility(View.GONE);
        actionRedPoint.setVisibility(View.GONE);
        hasActionTip = false;
        notifyTipChanged();
    }

    /**
     * Sends both flags every time, so listeners always receive the full tip state rather than only
     * the changed one.
     */
    private void notifyTipChanged(){
        EventNotifyCenter.notifyEvent(StatusCodes.class, 1543, hasThemeTip, hasActionTip);
    }

    protected void bindMsgClick() {
        msgButton.setOnClickListener(msgClickListener);
    }

    protected void updateMsgButton() {
        if (ThemeAttrUtils.isColorfulEnabled() && ThemeUtils.isCustomThemeEnabled()) {
            msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), msgButton, R.drawable.ic_message);
        } else {
            msgButton.setImageDrawable(
                    ThemeAttrUtils.getThemeDrawable(getActivity(), R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(
                    ThemeAttrUtils.getThemeResId(getActivity(), R.attr.backgroundTitleBarButton));
        }
    }

    /**
     * Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7". A null or zero count hides
     * the badge.
     */
    protected void updateMsgCount() {
        MsgCounts msg = HTApplication.getMsgCounts();
        long cnt = msg == null ? 0L : msg.getAll();
        if (cnt > 0L) {
            msgCountText.setVisibility(View.VISIBLE);
            if (cnt > 99L) {
                msgCountText.setText("99+");
            } else {
                // msg is non-null here, since cnt is above zero only when msg exists.
                msgCountText.setText(String.valueOf(msg.getAll()));
            }
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * A null root or null info is ignored. Grayscale covers the whole inflated tree, and only when
     * the switch enables it for this page.
     */
    protected void onStyleSwitch(@Nullable StyleSwitchInfo info) {
        if (rootView == null || info == null) {
            return;
        }

        if (info.isOpenDiscoverPage()) {
            ThemeUtils.applyGrayscale(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Theme center opens on tab 0 unless the pending latest theme uses a space background,
        // which selects tab 1.
        int tabTheme = 0;

        if (id == R.id.rl_card){
            Navigator.openCardGame(context);
            StatisticsManager.getInstance().trackEvent("click_play_card_game");
        } else if (id == R.id.rl_theme_dress_up){
            if (latestTheme != null){
                themeTitleText.setVisibility(View.GONE);
                themeTipView.setVisibility(View.GONE);
                hasThemeTip = false;
                notifyTipChanged();

                // Saving the theme lets showTheme skip it later, because showTheme compares
                // against the saved id.
                ThemeUtils.saveLatestThemeInfo(latestTheme);
                tabTheme = latestTheme.isSpaceBackgroundTheme() ? 1 : 0;
                // A guest keeps the pending theme, so the next tap saves it again and picks the
                // same tab.
                if (SessionManager.getInstance().isLoggedIn()){
                    latestTheme = null;
                }
            }
            Navigator.openThemeCenterTab(context, tabTheme);
            StatisticsManager.getInstance().trackEvent("enter_theme_dress_up_page");
        } else if (id == R.id.rl_gift) {
            GiftConversionFilterChain chain = new GiftConversionFilterChain();
            // Navigation and tracking happen only if the filter chain accepts the click.
            if (chain.accept(ClickActions.create(context))) {
                Navigator.openExchangeCenter(context, 0);
                StatisticsManager.getInstance().trackEvent("click_gift_exchange_center");
            }
        } else if (id == R.id.rl_audit) {
            Navigator.openAuditTopic(context);
        } else if (id == R.id.rly_action) {
            actionTitleText.setVisibility(View.GONE);
            actionRedPoint.setVisibility(View.GONE);
            hasActionTip = false;
            notifyTipChanged();

            long lastTime = AppSettings.getInstance().getLastActionTime();
            // The stored time only moves forward, so an older action never rewinds it.
            if (actionInfo != null && actionInfo.startTime > lastTime){
                AppSettings.getInstance().setLastActionTime(actionInfo.startTime);
            }
            // Posting 0 on 1550 also reaches getNewActionCount above, which hides the tip again.
            EventNotifyCenter.notifyEvent(StatusCodes.class, 1550, 0);

            Navigator.openActionList(context);
            StatisticsManager.getInstance().trackEvent("enter_action_page");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Begin and end use the same check so trace sections stay paired. The finally block closes
        // the section even if inflating throws.
        if (AppContext.getInstance().isDebugMode() && DeviceUtils.isSystraceSupported()) {
            Trace.beginSection("DiscoveryFragment-onCreateView");
        }
        try {
            initViews(inflater, container, savedInstanceState);
        } finally {
            if (AppContext.getInstance().isDebugMode() && DeviceUtils.isSystraceSupported()) {
                Trace.endSection();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the event handler and receivers registered in initViews. Nulling the fields
        // keeps a repeated call from unregistering twice.
        super.onDestroy();

        EventNotifyCenter.remove(eventHandler);
        if (giftReceiver != null) {
            PushMessageClient.unregisterReceiver2(giftReceiver);
            giftReceiver = null;
        }

        if (auditReceiver != null) {
            PushMessageClient.unregisterReceiver2(auditReceiver);
            auditReceiver = null;
        }
        if (msgTipReceiver != null) {
            PushMessageClient.unregisterReceiver2(msgTipReceiver);
            msgTipReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a changed card-game setting shows without recreating the
        // view.
        cardLayout.setVisibility(AppSettings.getInstance().isCardGameHidden() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the tip only for an action starting after the last one the user opened. An older or
     * equal start time leaves the views and actionInfo unchanged.
     */
    public void showAction(ActionInfo actionInfo){
        if (actionInfo == null){
            return;
        }
        long lastTime = AppSettings.getInstance().getLastActionTime();
        if (actionInfo.startTime > lastTime) {
            actionTitleText.setVisibility(View.VISIBLE);
            actionTitleText.setText(actionInfo.title);
            actionRedPoint.setVisibility(View.VISIBLE);
            hasActionTip = true;
            notifyTipChanged();
            this.actionInfo = actionInfo;
        }
    }

    /**
     * The tip appears when no theme was saved or the saved id differs. latest must carry non-null
     * info.
     */
    public void showTheme(LatestThemeInfo latest){
        LatestThemeInfo latestTheme = ThemeUtils.getLatestThemeInfo();
        if(latestTheme == null || latestTheme.getInfo().id != latest.getInfo().id){
            themeTitleText.setVisibility(View.VISIBLE);
            themeTitleText.setText(latest.getInfo().title);
            themeTipView.setVisibility(View.VISIBLE);
            hasThemeTip = true;
            notifyTipChanged();
            this.latestTheme = latest;
        }
    }

    @Override
    public void onError2(ResponseData rsp) {

    }

    @Override
    public void onStart2(ResponseData rsp) {

    }

    @Override
    public void onComplete2(ResponseData rsp) {
        // Acts only when total count and progress are both 1. The audit row follows getAuditUser,
        // which loadData resets to false before the first request.
        if (rsp.getTotalCount() == 1) {
            if (rsp.getProgress() == 1) {
                if (discoveryRequest.getAuditUser()) {
                    rootView.findViewById(R.id.rl_audit).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.rl_audit).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onThemeDressUp(HlxTheme theme) {
        // A null theme leaves the title bar as it is.
        if (theme != null) {
            updateTitleBar();
        }
    }

    @Override
    protected void onThemeApplied(int themeMode) {
        super.onThemeApplied(themeMode);
        updateTitleBar();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        builder.background(titleBar, R.attr.backgroundTitleBar)
                .textColor(headerTitle, R.attr.textColorTitleBarWhite)
                .background(titleBar.findViewById(R.id.img_msg), R.attr.backgroundTitleBarButton)
                .imageDrawable((ImageView) titleBar.findViewById(R.id.img_msg), R.attr.drawableTitleMsg)
                .imageDrawable(R.id.theme_tip, R.attr.theme_tip)
                .imageDrawable(R.id.iv_action_red_point_tip, R.attr.theme_tip)
                .imageDrawable(R.id.game_tip, R.attr.theme_tip)
                .imageDrawable(R.id.iv_arrow_card, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_theme, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_gift, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_strategy, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_action, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_h5_game, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_game, R.attr.drawableArrowRight)
                .imageDrawable(R.id.iv_arrow_check, R.attr.drawableArrowRight)
                .backgroundColor(rootView.findViewById(R.id.split_top), R.attr.splitColorDim)
                .background(R.id.rl_card, R.attr.listSelector)
                .background(R.id.rl_theme_dress_up, R.attr.listSelector)
                .background(R.id.rl_gift, R.attr.listSelector)
                .background(R.id.rly_action, R.attr.listSelector)
                .background(R.id.rl_audit, R.attr.listSelector)
                .background(R.id.rl_game, R.attr.listSelector)
                .backgroundColor(R.id.split_card, R.attr.splitColorTertiary)
                .backgroundColor(R.id.split_theme_dress_up, R.attr.splitColorTertiary)
                .backgroundColor(R.id.split_gift, R.attr.splitColorTertiary)
                .backgroundColor(R.id.split_action, R.attr.splitColorTertiary)
                .backgroundColor(R.id.split_audit, R.attr.splitColorTertiary)
                .backgroundColor(R.id.split_game, R.attr.splitColorTertiary)
                .textColor(R.id.title_card, R.attr.text_discover)
                .textColor(R.id.title_theme, R.attr.text_discover)
                .textColor(R.id.title_gift, R.attr.text_discover)
                .textColor(R.id.tv_action_name, R.attr.text_discover)
                .textColor(R.id.title_check, R.attr.text_discover)
                .textColor(R.id.title_h5_game, R.attr.text_discover)
                .brightness(R.id.icon_card, R.attr.valBrightness)
                .brightness(R.id.icon_theme, R.attr.valBrightness)
                .brightness(R.id.icon_gift, R.attr.valBrightness)
                .brightness(R.id.iv_action_icon, R.attr.valBrightness)
                .brightness(R.id.icon_audit, R.attr.valBrightness)
                .brightness(R.id.icon_game, R.attr.valBrightness)
                .textColor(R.id.tv_theme_title, R.attr.discover_theme_tip)
                .textColor(R.id.tv_action_title, R.attr.discover_theme_tip);
    }

    /**
     * Order matters: inflate before grayscale and findViews, and findViews before anything that
     * touches the view fields.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
        onStyleSwitch(AppConfigManager.getInstance().styleSwitchInfo);
        registerReceivers();
        findViews(rootView);
        bindMsgClick();
        bindClickListeners();
        loadData();
        updateMsgCount();
        updateTitleBar();
    }

    private void updateTitleBar() {
        // Custom themes use the theme's background image; otherwise the title bar takes the
        // attribute background of the current mode.
        if (ThemeUtils.isCustomThemeEnabled()) {
            applyThemeBackground(ThemeUtils.getCurrentTheme());
        } else {
            titleBar.setBackgroundResource(ThemeAttrUtils.getThemeResId(getActivity(), R.attr.backgroundTitleBar));
        }
        updateMsgButton();
    }

    private void findViews(View rootView) {
        titleBar = (ThemeTitleBar) rootView.findViewById(R.id.title_bar);
        headerTitle = (TextView) rootView.findViewById(R.id.header_title);
        msgCountText = (TextView) rootView.findViewById(R.id.tv_msg);
        msgButton = (ImageButton) rootView.findViewById(R.id.img_msg);
        themeTitleText = (TextView)rootView.findViewById(R.id.tv_theme_title);
        themeTipView = rootView.findViewById(R.id.theme_tip);
        actionTitleText = (TextView)rootView.findViewById(R.id.tv_action_title);
        actionRedPoint = rootView.findViewById(R.id.iv_action_red_point_tip);
        cardLayout = (RelativeLayout)rootView.findViewById(R.id.rl_card);
    }

    private void bindClickListeners() {
        cardLayout.setOnClickListener(this);
        rootView.findViewById(R.id.rl_theme_dress_up).setOnClickListener(this);
        rootView.findViewById(R.id.rl_gift).setOnClickListener(this);
        rootView.findViewById(R.id.rl_strategy).setOnClickListener(this);
        rootView.findViewById(R.id.rly_action).setOnClickListener(this);
        rootView.findViewById(R.id.rl_game).setOnClickListener(this);

        rootView.findViewById(R.id.rl_html5).setOnClickListener(this);
        rootView.findViewById(R.id.rl_audit).setOnClickListener(this);
    }

    public static DiscoveryFragment newInstance() {
        final DiscoveryFragment fragment = new DiscoveryFragment();
        return fragment;
    }

    /**
     * Login reaches GiftReceiver and logout reaches ChannelReceiver. All three receivers are
     * unregistered in onDestroy.
     */
    private void registerReceivers() {
        EventNotifyCenter.add(StatusCodes.class, eventHandler);

        giftReceiver = new GiftReceiver();
        auditReceiver = new ChannelReceiver();
        PushMessageClient.registerLogin(giftReceiver);
        PushMessageClient.registerLogout(auditReceiver);

        msgTipReceiver = new MsgTipReceiver();
        PushMessageClient.registerMsgTip(msgTipReceiver);

    }

    /**
     * The audit flag is cleared before the request so a stale true never shows the audit row.
     * loadDiscovery re-executes this same request object.
     */
    private void loadData() {
        discoveryRequest.setRequestType(1);
        discoveryRequest.setAuditUser(false);
        discoveryRequest.setRequestListener(this);
        discoveryRequest.execute();

        ResourceRequester.getInstance().requestKuaiwanGame();
        ProfileManager.getInstance().requestLatestTheme();
        ActionManager.getInstance().requestLatestAction();
    }

    private void applyThemeBackground(HlxTheme t) {
        String ret = ThemeUtils.getBackgroundImage0(t);
        // Nothing changes when the image file is missing. The default title bar background serves
        // as the error placeholder.
        if (FileUtils.exists(ret)) {
            Config config = Config.defaultConfig();
            config.errorHolder = ThemeAttrUtils.getThemeResId(getActivity(), R.attr.backgroundTitleBar);
            titleBar
                    .setImage(ImageUrlUtil.buildImageUrl(ret), config,
                            new ThemeTitleBar.ThemeTitleBarCallback() {
                                @Override
                                public void onProgress(float progress) {
                                }

                                @Override
                                public void onImageSet(Drawable drawable) {
                                    // After loading, logged-in users get the tinted image and
                                    // guests fall back to the default background.
                                    if (SessionManager.getInstance().isLoggedIn()) {
                                        ThemeUtils.tintDrawable(getActivity(), titleBar.getBackground());
                                    } else {
                                        titleBar.setBackgroundResource(ThemeAttrUtils
                                                .getThemeResId(getActivity(), R.attr.backgroundTitleBar));
                                    }
                                }

                                @Override
                                public void onLoadFailed() {
                                }
                            });
        }
    }

    public void onKwOpen(int open) {

    }

    protected class MsgTipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgCount();
        }
    }

    /**
     * On logout the audit row is always hidden, and the gift row too for the two listed channel
     * codes.
     */
    private class ChannelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            rootView.findViewById(R.id.rl_audit).setVisibility(View.GONE);
            String channelCode = HTApplication.getChannelCode();
            if (channelCode.equals("tool_360") || channelCode.equals("floor_360")) {
                rootView.findViewById(R.id.rl_gift).setVisibility(View.GONE);
            }
        }
    }

    /**
     * On login, requests audit status again and shows the gift row.
     */
    private class GiftReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadDiscovery();
            rootView.findViewById(R.id.rl_gift).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-runs the audit request only for a logged-in session.
     */
    private void loadDiscovery() {
        if (SessionManager.getInstance().isLoggedIn()) {
            discoveryRequest.execute();
        }
    }
}
