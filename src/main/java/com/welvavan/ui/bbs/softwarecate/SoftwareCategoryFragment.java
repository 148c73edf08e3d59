/*
 * Drives one forum category screen: a header with follow, sign-in and ranking buttons, a measured
 * list of pinned and notice posts, and a tab pager of per-tag topic lists inside a sticky,
 * pull-to-refresh scroll layout. requestTopicList sends a sorted-list request, and the message-601
 * handler applies the category, fills the pinned list and either builds the pager once or hands
 * the topic to the visible page. Sign-in checks and subscribe calls finish in onComplete2 or
 * onError2, told apart by progress 1 or 3. Handlers and receivers registered in onCreate are
 * removed in onDestroy, and the key fields survive through the saved-state bundle.
 */
package com.welvavan.ui.bbs.softwarecate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.Navigator;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.TagInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.BbsCommentPostRemindInfo;
import com.welvavan.data.topic.BbsRegulationInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.UserSignIn;
import com.welvavan.data.topic.UserSupplementSignIn;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.category.CategorySigninCheckRequest;
import com.welvavan.http.bbs.category.SubscribeRequest;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.manager.CreatePostTipManager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.pref.ConfigPref;
import com.welvavan.resource.filter.click.ClickActions;
import com.welvavan.resource.filter.click.postcommentfilter.PostCommentFilterChain;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.ui.bbs.TopicListTitle;
import com.welvavan.ui.itemadapter.topic.TopicNoticeAdapter;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.caseview.Case;
import com.welvavan.widget.caseview.CaseView;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.pulltorefresh.PullToRefreshScrollableLayout;
import com.welvavan.widget.scrollable.OnScrollChangedListener;
import com.welvavan.widget.scrollable.OnScrollListener;
import com.welvavan.widget.scrollable.ScrollCheck;
import com.welvavan.widget.scrollable.ScrollDuration;
import com.welvavan.widget.scrollable.ScrollHeaderCallback;
import com.welvavan.widget.scrollable.ScrollableLayout;
import com.welvavan.widget.textview.HorizontalFilterCheckedTextView;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.welvavan.widget.viewpager.ScrollablePageAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementing RequestListener lets signInRequest report straight to onStart2, onComplete2 and
 * onError2. subscribeRequest gets a ResponseDataBridge wrapping this fragment instead, and its
 * results are the progress 3 branches of those same methods.
 */
public class SoftwareCategoryFragment extends BaseLoadingFragment implements View.OnClickListener, com.welvavan.http.base.RequestListener {
    private static final String TAG = "SoftwareCategoryFragment";
    /**
     * Bundle keys. CATEGORY_ID is used both for the creation arguments and for saved state, so the
     * category id survives recreation whichever path onCreate takes.
     */
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String CURRENT_TAG_ID = "CURRENT_TAG_ID";
    private static final String TOPIC_CATEGORY = "TOPIC_CATEGORY";
    private static final String RECOMMEND_LIST = "RECOMMEND_LIST";
    private static final String CATEGORY_TAG_LIST = "CATEGORY_TAG_LIST";
    private static final String SORT_TYPE = "SORT_TYPE";

    /**
     * Holds the category's tags. It is restored from saved state and replaced by applyCategory
     * only when the server sends a non-empty tag list. setupPager finishes the activity if it is
     * still empty.
     */
    private ArrayList<TagInfo> tagList = new ArrayList<>();
    /**
     * A copy of tagList taken the first time the pager is built. The adapter's count and titles
     * read only this list, so later changes to tagList do not add or remove tabs.
     */
    private List<TagInfo> pageTags = new ArrayList<>();
    private RelativeLayout headerLayout;
    private TextView followButton;
    private LinearLayout daRenButton;
    private LinearLayout signInButton;
    private TextView signInText;
    private ImageView topButton;
    private PullToRefreshScrollableLayout refreshLayout;
    private ScrollableLayout scrollLayout;
    private ProgressBar publishProgress;
    private ImageView publishFailIcon;
    private TopicNoticeAdapter noticeAdapter;
    private TopicListTitle topicListTitle;
    private PagerSlidingTabStrip tabStrip;
    private ListView recommendList;
    private View slidingDivider;
    private SelectedViewPager viewPager;
    private RelativeLayout publishContainer;

    // title
    private RelativeLayout headerBackLayout;
    private LinearLayout topicLeftLayout;
    private Button sysHeaderBack;
    private Button topicBackButton;
    private HorizontalFilterCheckedTextView filterView;
    private ImageButton searchButton;
    private ImageButton msgButton;
    private TextView msgCountText;

    private Activity activity;

    private BroadcastReceiver msgCountReceiver;

    private TopicCategory category;
    /**
     * Zero means no specific category: the publish button is hidden, the regulation request is
     * skipped and the publish-fail icon stays gone.
     */
    private long categoryId;
    /**
     * Sent with every list request and compared in the 601 handler, so only responses for the tag
     * of the selected page are applied. onPageSelected updates it. It starts at 0 unless restored.
     */
    private long currentTagId;
    /**
     * The last successful sign-in action from message 9618. handleSignInResult and the 9619
     * handler read its experience value for the toast.
     */
    private UserSignIn signIn;
    /**
     * The last successful sign-in detail from message 9619. Tapping an already signed button shows
     * it, or asks for it again if it is still null.
     */
    private SignDetail signDetail;
    private ScrollablePageAdapter pageAdapter;
    /**
     * Never null after onCreate, because the 601 handler clears and refills it in place. It is
     * saved so the pinned list can be rebuilt without a request after recreation.
     */
    private ArrayList<TopicItem> recommendItems;
    private BbsRegulationInfo regulationInfo;
    private String timestamp;
    /**
     * Flipped before the subscribe request is sent and flipped back by onError2 if the request
     * fails, so it always holds the state the user last asked for.
     */
    private boolean subscribed;

    /**
     * An ordinal of UtilsMenu.MENU_TOPIC_LIST. The filter listener assigns the menu position
     * directly, so the menu order has to line up with those ordinals.
     */
    private int sortType = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal();

    /**
     * The four animators form two chains. hideAnimator slides the publish button up and then fades
     * the top button in. fadeOutAnimator fades the top button out and then slides the publish
     * button back down.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator showAnimator;

    private BroadcastReceiver signResetReceiver;

    /**
     * A check of today's sign-in state, not the sign-in itself. Its request type 1, set in
     * setupViews, comes back as progress 1 in onComplete2.
     */
    private CategorySigninCheckRequest signInRequest = new CategorySigninCheckRequest();
    private SubscribeRequest subscribeRequest = new SubscribeRequest();

    /**
     * Set by a successful check or sign-in and cleared by the logout broadcast. It decides whether
     * a tap on the sign-in button signs in or shows the detail dialog.
     */
    boolean signedToday = false;

    /**
     * Only the category id goes into the arguments. The category, tags and pinned posts are
     * fetched from the network after creation.
     */
    public static SoftwareCategoryFragment newInstance(long categoryId){
        SoftwareCategoryFragment fragment = new SoftwareCategoryFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(CATEGORY_ID, categoryId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onComplete2(ResponseData responseData) {
        if (responseData.getTotalCount() == 1) {
            if (responseData.getProgress() == 1) {
                if (signInRequest.isSignedIn()) {
                    signedToday = true;
                    signInButton.setClickable(true);
                    signInText.setText(R.string.signed);
                    // Fetches the sign-in detail with false, so signDetail gets cached for a later
                    // tap without a dialog popping up now.
                    TopicRequests.getInstance().requestUserSignInInfo(false);
                } else {
                    signInButton.setClickable(true);
                    signInText.setText(R.string.signin);
                }
            } else if (responseData.getProgress() == 3) {
                if (subscribed) {
                    Navigator.showToastLong(activity, "关注成功");
                    followButton.setVisibility(View.INVISIBLE);
                } else {
                    Navigator.showToastLong(activity, "已取消关注");
                }
                followButton.setClickable(true);
            }
        } else {
            Navigator.showToastMessage(activity, ErrorMessageUtils.getErrorMessage(responseData.getPageIndex(), responseData.getMessage()));
            onError2(responseData);
        }
    }

    @Override
    protected void onThemeApplied(int skinId) {
        super.onThemeApplied(skinId);
        tabStrip.setTabTextColor(com.simple.colorful.ThemeUtils.getColorStateList(activity, R.attr.textColorSecondaryNew));
        tabStrip.setUnderlineColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.splitColorDimNew));
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder themeBuilder) {
        super.configureTheme(themeBuilder);
        if(this.noticeAdapter instanceof ThemeAware){
            ListViewColorSetter recommendListSetter = new ListViewColorSetter(this.recommendList);
            recommendListSetter.setThemeAdapter(this.noticeAdapter);
            themeBuilder.addSetter(recommendListSetter);
        }
        themeBuilder.backgroundColor(R.id.root_view, R.attr.backgroundDefault)
                .background(titleBar, R.attr.backgroundTitleBar).compoundDrawable(R.id.topic_back, R.attr.drawableTitleBack, 1)
                .textColor(this.filterView, android.R.attr.textColorPrimaryInverse)
                .compoundDrawable(R.id.filter_tv, R.attr.drawableTopicSpinner, 2)
                .imageDrawable(R.id.btn_start_publish_topic, R.attr.drawableStartPublishTopic)
                .imageDrawable(R.id.btn_top, R.attr.drawableReturnTop)
                .imageDrawable(this.msgButton, R.attr.drawableTitleMsg)
                .addThemeView(this.topicListTitle)
                .background(this.headerLayout, R.attr.listSelector)
                .backgroundColor(R.id.view_sliding_divider, R.attr.topicListDividerColor);
    }

    @Override
    protected void onTitleBarCreated(TitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        setTitleBarVisible(false);
        titleBar.setLeftLayout(R.layout.include_topiclist_titlebar_left);
        titleBar.setRightLayout(R.layout.include_topiclist_titlebar_right);
        this.headerBackLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_header_back);
        this.sysHeaderBack = (Button) titleBar.findViewById(R.id.sys_header_back);
        this.sysHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.topicLeftLayout = (LinearLayout) titleBar.findViewById(R.id.ll_topic_left);
        this.headerBackLayout.setVisibility(View.GONE);
        this.topicBackButton = (Button) titleBar.findViewById(R.id.topic_back);
        this.topicLeftLayout.setVisibility(View.VISIBLE);
        this.topicBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        this.filterView = (HorizontalFilterCheckedTextView) titleBar.findViewById(R.id.filter_tv);
        // The label follows the current sort type. For example, a restored FILTER_ESSENCE shows
        // the essence label, and any value that is neither create time nor essence falls back to
        // active time.
        String title = "";
        if (this.sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            title = this.activity.getString(R.string.filter_createtime);
        } else if (this.sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()) {
            title = this.activity.getString(R.string.filter_essence);
        } else {
            title = this.activity.getString(R.string.filter_activetime);
        }
        this.filterView.setText(title);
        // Turns the shared filter menu entries into the horizontal widget's item type, keeping
        // each value and label.
        List<HorizontalFilterCheckedTextView.FilterItem> filterItems = new ArrayList<>();
        for (com.welvavan.widget.textview.FilterCheckedTextView.FilterItem item : UtilsMenu.getTopicListFilterMenu(getActivity())) {
            filterItems.add(new HorizontalFilterCheckedTextView.FilterItem(item.value, item.label));
        }
        this.filterView.setItems(filterItems);
        this.filterView.setOnFilterSelectedListener(new HorizontalFilterCheckedTextView.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(int position) {
                sortType = position;
                if (pageAdapter == null) {
                    lazyLoadData();
                } else {
                    getCurrentListFragment().setSortType(sortType);
                    smoothScrollToTab(scrollLayout.getMaxScrollY());
                    getCurrentListFragment().startRefreshing();
                }
                reportFilterClick(position);
            }
        });
        this.searchButton = (ImageButton) titleBar.findViewById(R.id.sys_header_flright_img);
        this.searchButton.setOnClickListener(this);
        this.msgCountText = (TextView) titleBar.findViewById(R.id.tv_msg);
        this.msgButton = (ImageButton) titleBar.findViewById(R.id.img_msg);
        this.msgButton.setVisibility(View.VISIBLE);
        this.msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMessageHistory(activity);
                reportMessageCenterClick();
            }
        });
        // Sets the badge right away, because the message-count receiver only fires on later
        // broadcasts.
        updateMsgCount();
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        requestTopicList("0");
        if (SessionManager.getInstance().isLoggedIn()) {
            this.signInRequest.execute();
        }
        boolean loggedIn = SessionManager.getInstance().isLoggedIn();
        if (0L != this.categoryId && loggedIn && !AppSettings.getInstance().isBbsRegulationRead()) {
            TopicRequests.getInstance().requestBbsRegulationTipInfo();
        }
    }

    @Override
    protected void onLayoutCreated() {
        super.onLayoutCreated();
        if (ThemeUtils.isCustomThemeEnabled()) {
            ThemeUtils.tintViewImage(this.activity, this.searchButton, R.drawable.ic_main_search);
            this.msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), this.msgButton, R.drawable.ic_message);
            this.filterView.setBackgroundResource(R.drawable.sl_title_bar_button);
            this.filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sl_topic_order_spinner), null);
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the spinner
            // arrow set just above, and index 0 in the lines below is the back arrow.
            ThemeUtils.tintDrawable(getActivity(), this.filterView.getCompoundDrawables()[2]);
            this.sysHeaderBack.setBackgroundResource(R.drawable.sl_title_bar_button);
            this.sysHeaderBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), this.sysHeaderBack.getCompoundDrawables()[0]);
            this.topicBackButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            this.topicBackButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), this.topicBackButton.getCompoundDrawables()[0]);
        } else {
            this.filterView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTopicSpinner),
                    null);
            this.filterView.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(),
                    R.attr.backgroundTitleBarButton));
            this.sysHeaderBack.setCompoundDrawablesWithIntrinsicBounds(
                    com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack),
                    null, null, null);
            this.sysHeaderBack.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            this.topicBackButton.setCompoundDrawablesWithIntrinsicBounds(
                    com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack),
                    null, null, null);
            this.topicBackButton.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            this.searchButton.setImageDrawable(
                    com.simple.colorful.ThemeUtils.getDrawable(this.activity, R.attr.drawableTitleSearch));
            this.msgButton.setImageDrawable(
                    com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleMsg));
            this.msgButton.setBackgroundResource(
                    com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
        }
    }

    @Override
    public void onStart2(ResponseData responseData) {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ic_add_class) { // 关注
            StatisticsManager.getInstance().sendEvent("click_topic_list_follow_board");
            toggleSubscribe();

        } else if (i == R.id.rly_header) { // 帖子规则
            StatisticsManager.getInstance().sendEvent("click_topic_list_rule_page");
            Navigator.openCategoryDetail(this.activity, this.categoryId);

        } else if (i == R.id.btn_daren) { // 达人排行
            StatisticsManager.getInstance().sendEvent("click_topic_list_daren_center");
            Navigator.openCategoryDaren(this.activity, this.categoryId);

        } else if (i == R.id.btn_signin) {
            // A logged-out user is sent to login. Once signed today, a tap shows the cached
            // detail, or re-requests it and shows a network toast if it is missing. Otherwise the
            // button is disabled until the 9618 handler re-enables it, which blocks duplicate
            // sign-in requests.
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(this.activity);
            } else {
                if (!signedToday) {
                    StatisticsManager.getInstance().sendEvent("click_topic_list_sign");
                }

                if (signedToday) {
                    if (this.signDetail != null) {
                        showSignDetailDialog(this.signDetail);
                    } else {
                        TopicRequests.getInstance().requestUserSignInInfo(false);
                        ToastUtil.showShortWithContext(this.activity, this.activity.getString(R.string.network_error_and_try));
                    }
                } else {
                    signInButton.setClickable(false);
                    TopicRequests.getInstance().requestUserSignIn(this.categoryId);
                }
            }
        } else if (i == R.id.btn_top) { // 返回顶部
            // The back-to-top button refreshes the current list instead of scrolling, then hides
            // itself through the fade-out chain.
            getCurrentListFragment().startRefreshing();
            setTopButtonVisible(false);
            StatisticsManager.getInstance().sendEvent("click_topic_list_back_to_top");
        } else if (i == R.id.rly_start_publish_container) {
            // Publishing passes four gates in order: the post filter chain, no publish already
            // running, post permission, then the regulation dialog if the server asked for it and
            // it is unread.
            if (!new PostCommentFilterChain().accept(ClickActions.create(this.activity))) {
                return;
            }
            if (PublishTopicHandler.getInstance().isPublishing()) {
                return;
            }
            if (!BbsLoginHelper.checkPostPermission(getActivity())) {
                return;
            }
            if (this.regulationInfo != null && this.regulationInfo.isShowBbsRegulationTip() && !AppSettings.getInstance().isBbsRegulationRead()) {
                // The dialog cannot be cancelled, so confirming is the only way on. Confirming
                // marks the regulation read and cancels the 5-second runnable, so the read event
                // is sent only if the dialog stays open that long.
                final TitleMessageDialog dialog = new TitleMessageDialog(this.activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(this.activity.getString(R.string.bbs_regulation));
                dialog.setTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                dialog.setMessage(this.regulationInfo.announceText);
                dialog.setConfirmText(this.activity.getString(R.string.user_confirm));
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettings.getInstance().setBbsRegulationRead(true);
                        AppContext.getInstance().getMainHandler().removeCallbacks(hideRegulationRunnable);
                        dialog.dismiss();
                        checkPublishTip();
                    }
                });
                dialog.showSafely();
                StatisticsManager.getInstance().sendCountEvent("show_bbs_regulation");
                AppContext.getInstance().getMainHandler().postDelayed(hideRegulationRunnable, 5000L);
            } else {
                checkPublishTip();
            }
        } else if (i == R.id.sys_header_flright_img) { // 搜索
            // Search requires login and a loaded category, because the category carries the
            // minimum user level. For example, if getIsSearch returns 3, a level-2 user gets the
            // info toast and search does not open.
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(this.activity);
                return;
            }
            if (this.category == null) {
                return;
            }
            if (SessionManager.getInstance().getLevel() < this.category.getIsSearch()) {
                String msg = "抱歉！目前搜索只对" + this.category.getIsSearch() + "级以上的葫芦娃开放。";
                Navigator.showToastInfo(this.activity, msg);
                return;
            }
            StatisticsManager.getInstance().sendEvent("click_topic_list_search");
            StatisticsManager.getInstance().sendEvent("enter_topic_search_page");
            Navigator.openTopicAndUserSearch(this.activity, this.categoryId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(StatusCodes.class, this.eventHandler);
        this.activity = getActivity();
        this.msgCountReceiver = new MsgCountReceiver();
        this.signResetReceiver = new SignResetReceiver();
        PushMessageClient.registerMsgTip(this.msgCountReceiver);
        PushMessageClient.registerLogout(this.signResetReceiver);
        if (savedInstanceState != null) {
            this.categoryId = savedInstanceState.getLong(CATEGORY_ID, 0L);
            this.currentTagId = savedInstanceState.getLong(CURRENT_TAG_ID, 0L);
            this.recommendItems = savedInstanceState.getParcelableArrayList(RECOMMEND_LIST);
            this.tagList = savedInstanceState.getParcelableArrayList(CATEGORY_TAG_LIST);
            this.category = (TopicCategory) savedInstanceState.getParcelable(TOPIC_CATEGORY);
            this.sortType = savedInstanceState.getInt(SORT_TYPE,
                    UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal());
        } else {
            this.categoryId = getArguments().getLong(CATEGORY_ID, 0L);
        }
        // Guarantees a list for the 601 handler to clear and for onCreateView to check.
        if (this.recommendItems == null) {
            this.recommendItems = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_software_category,
                container, false);
        findViews(v);
        setupViews();
        bindListeners();
        if (SessionManager.getInstance().isLoggedIn()) {
            this.signInRequest.execute();
        }
        if (this.category != null) {
            this.topicListTitle.setTopicCategory(this.category);
            this.subscribed = (category.getIsSubscribe() == 1);
            this.updateSubscribeView();
            if (!CollectionUtils.isEmptyCollection(this.recommendItems)) {
                recommendList.setVisibility(View.VISIBLE);
                this.slidingDivider.setVisibility(View.VISIBLE);
                this.noticeAdapter.setItems(recommendItems, true);
                // Measures each pinned row with unspecified size (0, 0) and adds the dividers, so
                // the list is tall enough to show every row inside the outer scroll layout. For
                // example, 3 rows of 60 px with a 1 px divider give 180 + 2 = 182.
                int totalHeight = 0;
                for (int i = 0; i < this.noticeAdapter.getCount(); i++) {
                    View listItem = this.noticeAdapter.getView(i, null, this.recommendList);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = recommendList.getLayoutParams();
                params.height = totalHeight + (recommendList.getDividerHeight() *
                        (noticeAdapter.getCount() - 1));
                recommendList.setLayoutParams(params);
            } else {
                recommendList.setVisibility(View.GONE);
                slidingDivider.setVisibility(View.GONE);
            }
            setupPager(null);
        } else {
            showLoadingPage();
            UserDataManager.getInstance().refreshProfile();
            requestTopicList("0");
        }
        boolean loggedIn = SessionManager.getInstance().isLoggedIn();
        if (0L != this.categoryId && loggedIn && !AppSettings.getInstance().isBbsRegulationRead()) {
            TopicRequests.getInstance().requestBbsRegulationTipInfo();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(this.eventHandler);
        if (this.msgCountReceiver != null) {
            PushMessageClient.unregisterReceiver2(this.msgCountReceiver);
            this.msgCountReceiver = null;
        }
        if ( this.signResetReceiver != null ) {
            PushMessageClient.unregisterReceiver2(this.signResetReceiver);
            this.signResetReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePublishFailTip();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(CATEGORY_ID, this.categoryId);
        outState.putLong(CURRENT_TAG_ID, this.currentTagId);
        outState.putParcelableArrayList(RECOMMEND_LIST, this.recommendItems);
        outState.putParcelableArrayList(CATEGORY_TAG_LIST, this.tagList);
        outState.putParcelable(TOPIC_CATEGORY, this.category);
        outState.putInt(SORT_TYPE, this.sortType);
    }

    /**
     * Refreshes the badge on each message-tip broadcast registered in onCreate.
     */
    private class MsgCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgCount();
        }
    }

    /**
     * Returns early before the title bar is built. The count is capped for display: 150 shows
     * "99+", 7 shows "7", and 0 or missing counts hide the badge.
     */
    protected void updateMsgCount() {
        if (this.msgCountText == null) {
            return;
        }
        MsgCounts MsgCounts = HTApplication.getMsgCounts();
        long allCount = MsgCounts == null ? 0 : MsgCounts.getAll();
        if (allCount > 0) {
            this.msgCountText.setVisibility(View.VISIBLE);
            if (allCount > 99) {
                this.msgCountText.setText("99+");
            } else {
                this.msgCountText.setText(String.valueOf(MsgCounts.getAll()));
            }
        } else {
            this.msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the follow state from outside and redraws the button under the same visibility rules
     * as updateSubscribeView.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        this.updateSubscribeView();
    }

    @Override
    public void onError2(ResponseData responseData) {
        if (responseData.getProgress() == 3) {
            this.followButton.setClickable(true);
            this.subscribed = !subscribed;
            this.updateSubscribeView();
        }
    }

    /**
     * Registered for the logout broadcast. It clears the signed state so the next user starts from
     * an unsigned label.
     */
    private class SignResetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            signedToday = false;
            if (signInText != null) {
                signInText.setText(R.string.signin);
            }
        }
    }

    /**
     * The merge layout is inflated into the scroll layout before the header lookups, because the
     * topic title and its buttons live inside it. Header controls are looked up within
     * topicListTitle.
     */
    private void findViews(View v) {
        this.refreshLayout = (PullToRefreshScrollableLayout) v.findViewById(R.id.scroll_layout);
        this.scrollLayout = this.refreshLayout.getRefreshableView();
        LayoutInflater.from(activity).inflate(R.layout.merge_software_category, this.scrollLayout, true);
        this.topicListTitle = (TopicListTitle) v.findViewById(R.id.topic_list_title);
        this.headerLayout = (RelativeLayout) this.topicListTitle.findViewById(R.id.rly_header);
        this.followButton = (TextView) this.topicListTitle.findViewById(R.id.ic_add_class);
        this.daRenButton = (LinearLayout) this.topicListTitle.findViewById(R.id.btn_daren);
        this.signInButton = (LinearLayout) this.topicListTitle.findViewById(R.id.btn_signin);
        this.signInText = (TextView) this.topicListTitle.findViewById(R.id.tv_signin);
        this.topButton = (ImageView) v.findViewById(R.id.btn_top);
        this.publishContainer = (RelativeLayout) v.findViewById(R.id.rly_start_publish_container);
        this.publishFailIcon = (ImageView) v.findViewById(R.id.iv_publish_topic_fail);
        this.publishProgress = (ProgressBar) v.findViewById(R.id.pb_publishing_topic);
        this.tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.sliding_tab);
        this.viewPager = (SelectedViewPager) v.findViewById(R.id.vp_software_category);
        this.recommendList = (ListView) v.findViewById(R.id.lv_recommend_list);
        this.noticeAdapter = new TopicNoticeAdapter(this.activity);
        this.slidingDivider = v.findViewById(R.id.view_sliding_divider);
    }

    /**
     * Ordinals 0 to 3 are compared with category.getSubscribeType(). Invalid (0) and ALWAYS (1)
     * never show a follow button.
     */
    enum ESubscribeType {
        Invalid,
        ALWAYS,
        DEFAULT_NO,
        DEFAULT_YES
    }

    private int subscribeType = ESubscribeType.Invalid.ordinal();

    /**
     * Disables the button until the result arrives, so a second tap cannot flip the state again
     * mid-request.
     */
    private void toggleSubscribe() {
        // The flag is flipped before the request is sent. The subscribe branch of onComplete2
        // then reads the state the user asked for, and shows "followed" or "unfollowed" to match.
        subscribed = !subscribed;

        this.followButton.setClickable(false);
        subscribeRequest.setSubscribe(subscribed);
        subscribeRequest.setCategoryId(this.categoryId);
        subscribeRequest.execute();
    }

    /**
     * The follow button shows only for a logged-in user with a loaded category, a subscribe type
     * other than 0 or 1, and no current subscription. In every other case it stays INVISIBLE,
     * keeping its space in the layout.
     */
    private void updateSubscribeView() {
        if (SessionManager.getInstance().isLoggedIn() && category != null) {
            subscribeType = category.getSubscribeType();
            if (subscribeType == ESubscribeType.Invalid.ordinal() || subscribeType == ESubscribeType.ALWAYS.ordinal()) {
                followButton.setVisibility(View.INVISIBLE);
            } else {
                if (subscribed) {
                    followButton.setVisibility(View.INVISIBLE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            followButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Connects the header buttons and both requests to this fragment, and ties the outer scroll
     * layout to the visible page. Before a pager exists, the scroll check reports that the inner
     * content cannot scroll.
     */
    private void bindListeners() {
        this.headerLayout.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.daRenButton.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        this.topButton.setOnClickListener(this);
        this.publishContainer.setOnClickListener(this);
        this.signInRequest.setCallback(this);
        this.subscribeRequest.setCallback(new com.welvavan.ui.util.ResponseDataBridge(this));
        this.scrollLayout.setScrollCheck(new ScrollCheck() {
            @Override
            public boolean canScrollVertically(int y) {
                if (pageAdapter != null) {
                    return pageAdapter.canFragmentScrollVertically(viewPager.getCurrentItem(), y);
                }
                return false;
            }
        });
        this.scrollLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, long h) {
                // Hands leftover fling distance to the visible page's fragment so its list can
                // keep moving.
                if (pageAdapter != null) {
                    pageAdapter
                            .getPosFragment(viewPager.getCurrentItem())
                            .onFlingOver(y, h);
                }
            }
        });
        // Once the header is fully collapsed, the extra scroll moves the tab strip down so it
        // stays pinned. For example, with maxY 400 and currentY 430 the strip shifts 30 px, and
        // any currentY below 400 gives 0. setTranslationY exists only from API 11.
        this.scrollLayout.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int currentY, int oldY, int maxY) {
                // scroll overflow
                float translationY = (currentY < maxY) ? 0 : currentY - maxY;
                if (Build.VERSION.SDK_INT >= 11) {
                    tabStrip.setTranslationY(translationY);
                }
            }
        });

        // A pull-to-refresh reloads the first page for the current tag and sort, and the 601
        // handler ends the refresh.
        this.refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollableLayout>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollableLayout> refreshView) {
                requestTopicList("0");
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(TAG, "position " + position + ", currentItem " + viewPager.getCurrentItem());
                smoothScrollToTab(scrollLayout.getMaxScrollY());
                if (pageAdapter != null) {
                    SoftwareCateListFragment fragment = (SoftwareCateListFragment) pageAdapter.instantiateItem(viewPager, position);
                    currentTagId = fragment.getCurrentTag();
                    if (fragment.getSortType() != sortType) {
                        fragment.setSortType(sortType);
                        fragment.startRefreshing();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip.setOnTabClickListener(new PagerSlidingIndicator.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Tapping the tab that is already selected scrolls to the tabs and refreshes that
                // list. Other tabs are handled by page selection.
                if (position == viewPager.getCurrentItem()) {
                    smoothScrollToTab(scrollLayout.getMaxScrollY());
                    getCurrentListFragment().startRefreshing();
                }
            }
        });
        this.recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows with no item or a negative post id do nothing. Notice and stickied rows
                // send their own events before the detail page opens with the voice flag.
                TopicItem topicItem = (TopicItem) parent.getAdapter().getItem(position);
                if (topicItem == null) {
                    return;
                }
                if (topicItem.getPostID() < 0) {
                    return;
                }
                if (topicItem.isNotice()) {
                    StatisticsManager.getInstance().sendEvent("click_topic_list_notice_item");
                } else if (topicItem.isWeight()) {
                    StatisticsManager.getInstance().sendEvent("click_topic_list_stickied_item");
                }
                boolean hasVoice = !CollectionUtils.isEmptyString(topicItem.getVoice());
                Navigator.openTopicDetail(SoftwareCategoryFragment.this.activity, topicItem.getPostID(), hasVoice);
                if (topicItem.getCategory() != null) {
                    StatisticsManager.getInstance().sendCategoryClick(topicItem.getCategory().getCategoryID());
                } else {
                    StatisticsManager.getInstance().sendCategoryClick(0L);
                }
            }
        });
    }

    /**
     * Configures the sticky scroll layout, tab strip styling and request types, then builds the
     * animators. It runs after findViews, because every field it touches is set there.
     */
    private void setupViews() {
        this.publishContainer.setVisibility(this.categoryId == 0 ? View.GONE : View.VISIBLE);
        this.scrollLayout.setDraggableView(this.tabStrip);
        this.scrollLayout.setStickyEnabled(true);
        this.scrollLayout.setFriction(0.0565F);

        // When an idle scroll ends within 12 dp of the fully collapsed position, it snaps to that
        // position. For example, with maxY 500, currentY 480 and 12 dp equal to 36 px, the
        // difference of 20 is within range and the result is 500. Flings end where the item scroll
        // already is.
        this.scrollLayout.setScrollHeaderCallback(new ScrollHeaderCallback() {
            @Override
            public int getIdleFinalY(ScrollableLayout scrollableLayout, int currentY, int maxY) {
                int y = currentY;
                int diffY = maxY - currentY;
                if (diffY <= DisplayUtils.dipToPx(activity, 12)) {
                    y = maxY;
                }
                return y;
            }

            @Override
            public int getFlingFinalY(ScrollableLayout scrollableLayout, boolean isOverScroll, int itemVelocity, int itemScrollY,
                         int itemMaxY) {
                return itemScrollY;
            }
        });

        this.scrollLayout.setScrollDuration(new ScrollDuration(50L));
        // ListView setting
        this.recommendList.setAdapter(this.noticeAdapter);
        this.tabStrip.setTabTextSize(DisplayUtils.dipToPx(this.activity, 14));
        this.tabStrip.setTabSizeProvider(new PagerSlidingIndicator.TabSizeProvider() {
            @Override
            public int getTabTextSize() {
                return DisplayUtils.dipToPx(activity, 14);
            }
        });
        this.tabStrip.setShouldExpand(true);
        this.tabStrip.setIndicatorFitText(true);
        this.tabStrip.setIndicatorColorResource(R.color.color_text_green);
        this.tabStrip.setTabTextColor(com.simple.colorful.ThemeUtils.getColorStateList(this.activity, R.attr.textColorSecondaryNew));
        this.tabStrip.setTabBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
        this.tabStrip.setUnderlineColor(com.simple.colorful.ThemeUtils.getColor(this.activity, R.attr.splitColorDimNew));
        this.tabStrip.setUnderlineHeight(1);
        this.tabStrip.setIndicatorHeight(DisplayUtils.dipToPx(this.activity, 2));
        this.tabStrip.setIndicatorOffset(DisplayUtils.dipToPx(this.activity, 1));
        this.tabStrip.setTabPadding(DisplayUtils.dipToPx(this.activity, 12));

        // These request types come back as the progress value checked in onComplete2.
        this.signInRequest.setRequestType(1);
        // The category and user id are taken at setup. The login handler (545) updates the user id
        // later.
        this.signInRequest.setCatId(this.categoryId);
        this.signInRequest.setUserId(SessionManager.getInstance().getUserId());

        this.subscribeRequest.setRequestType(3);

        this.timestamp = String.valueOf(System.currentTimeMillis());

        initAnimators();
    }

    /**
     * Both chains move the publish container by 61 dp and run for 300 ms. Each end listener starts
     * the follow-up animation only if it is not already running.
     */
    private void initAnimators() {
        this.fadeInAnimator = ObjectAnimator.ofFloat(this.topButton, "alpha", new float[]{0.0f, 1.0f});
        this.fadeInAnimator.setDuration(300);
        this.hideAnimator = ObjectAnimator.ofFloat(this.publishContainer, "translationY",
                new float[]{0.0f, (float) (DisplayUtils.dipToPx(this.activity, 61) * -1)});
        this.hideAnimator.setDuration(300);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                SoftwareCategoryFragment.this.topButton.setVisibility(View.VISIBLE);
                if (!SoftwareCategoryFragment.this.fadeInAnimator.isRunning()) {
                    SoftwareCategoryFragment.this.fadeInAnimator.start();
                }
            }
        });
        this.showAnimator = ObjectAnimator.ofFloat(this.publishContainer, "translationY",
                new float[]{(float) (DisplayUtils.dipToPx(this.activity, 61) * -1), 0.0f});
        this.showAnimator.setDuration(300);
        this.fadeOutAnimator = ObjectAnimator.ofFloat(this.topButton, "alpha", new float[]{1.0f, 0.0f});
        this.fadeOutAnimator.setDuration(300);
        this.fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                SoftwareCategoryFragment.this.topButton.setVisibility(View.GONE);
                if (!SoftwareCategoryFragment.this.showAnimator.isRunning()) {
                    SoftwareCategoryFragment.this.showAnimator.start();
                }
            }
        });
    }

    /**
     * Needs a non-null pageAdapter. instantiateItem returns the fragment already attached at the
     * current position, or builds one through getItem, which only ever creates
     * SoftwareCateListFragment pages, so the cast holds.
     */
    private SoftwareCateListFragment getCurrentListFragment() {
        ScrollableFragment currentFragment = (ScrollableFragment) pageAdapter.instantiateItem(viewPager,
                viewPager.getCurrentItem());
        return (SoftwareCateListFragment) currentFragment;
    }

    /**
     * Posted to the scroll layout so the animation starts after pending layout work. The target
     * height is the one passed in at call time.
     */
    private void smoothScrollToTab(final int h) {
        this.scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollLayout.animateScroll(h).start();
            }
        });
    }

    /**
     * Showing the top button starts the slide-up chain, and hiding it starts the fade-out chain.
     * Calls are ignored when the button is already in the wanted state or the matching animator is
     * running.
     */
    private void setTopButtonVisible(boolean isVisible) {
        if (this.topButton != null) {
            if (isVisible) {
                if (this.topButton.getVisibility() == View.VISIBLE) return;
                if (this.hideAnimator.isRunning()) return;
                this.hideAnimator.start();
            } else {
                if (this.topButton.getVisibility() != View.VISIBLE) return;
                if (this.fadeOutAnimator.isRunning()) return;
                this.fadeOutAnimator.start();
            }
        }
    }

    /**
     * The position is compared with the same ordinals used for sortType. Any value that is neither
     * active time nor essence counts as publish time.
     */
    private void reportFilterClick(int position) {
        if (position == UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal()) {
            StatisticsManager.getInstance().sendEvent("click_topic_list_filter_comment_time");
        } else if (position == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()) {
            StatisticsManager.getInstance().sendEvent("click_topic_list_filter_digest");
        } else {
            StatisticsManager.getInstance().sendEvent("click_topic_list_filter_publish_time");
        }
    }

    /**
     * Sends one of two events, depending on whether any unread messages were counted when the
     * message button was tapped.
     */
    private void reportMessageCenterClick() {
        MsgCounts MsgCounts = HTApplication.getMsgCounts();
        if (MsgCounts != null && MsgCounts.getAll() > 0) {
            StatisticsManager.getInstance().sendEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().sendEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    /**
     * Builds the pager only once. An empty tag list logs an error and finishes the activity. The
     * page whose tag equals currentTagId receives the topic already fetched, and every other page
     * gets null.
     */
    private void setupPager(final BbsTopic topic) {
        if (this.pageAdapter != null) {
            return;
        }
        if (CollectionUtils.isEmptyCollection(this.tagList)) {
            Logger.error(TAG, "software category tag list is null ");
            activity.finish();
            return;
        }
        if (CollectionUtils.isEmptyCollection(this.pageTags)) {
            for (TagInfo tag : this.tagList) {
                this.pageTags.add(tag);
            }
        }
        // Pages come from pageTags by position, so a tab's index, title and tag id always refer to
        // the same entry.
        this.pageAdapter = new ScrollablePageAdapter(getChildFragmentManager()) {
            @Override
            public ScrollableFragment getItem(int position) {
                final TagInfo tag = pageTags.get(position);
                SoftwareCateListFragment fragment;
                if (tag.getID() == currentTagId) {
                    fragment = SoftwareCateListFragment.newInstance(categoryId,
                            tag.getID(), sortType,
                            topic);

                } else {
                    fragment = SoftwareCateListFragment.newInstance(categoryId,
                            tag.getID(), sortType,
                            null);
                }
                fragment.setFilterListener(pageListener);
                return fragment;
            }

            @Override
            public int getCount() {
                return pageTags.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return pageTags.get(position).getName();
            }
        };
        this.viewPager.setAdapter(pageAdapter);

        this.tabStrip.setViewPager(this.viewPager);
    }

    /**
     * The pages report scroll state, which shows or hides the top button. A click on an item
     * scrolls the header to the tabs after 600 ms.
     */
    private SoftwareCateListFragment.FilterListener pageListener = new SoftwareCateListFragment.FilterListener() {
        @Override
        public void onScrollChanged(boolean selected) {
            setTopButtonVisible(selected);
        }

        @Override
        public void onItemClicked() {
            if (scrollLayout != null) {
                scrollLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollLayout.animateScroll(scrollLayout.getMaxScrollY()).start();
                    }
                }, 600);
            }
        }
    };

    /**
     * Requests 20 items under this fragment's TAG, which the 601 handler checks together with the
     * category and tag ids to pick its own responses.
     */
    private void requestTopicList(String recommendIds) {
        TopicRequests.getInstance().requestTopicSortedList(TAG, this.categoryId, this.currentTagId, this.sortType,
                recommendIds, 20);
    }

    /**
     * Stores the accepted tip version under a key built from the user id and category id, so a
     * show-once tip stays hidden until the server sends a higher version. It then opens the
     * publish page.
     */
    private void saveTipVersion(BbsCommentPostRemindInfo.CreatePostTip createPostTip) {
        String key = "PREFIX_PUBLISH_TOPIC_NOTICE_" + SessionManager.getInstance().getUserId() + this.categoryId;
        ConfigPref.getInstance().putInt(key, createPostTip.version);

        openPublishPage();
    }

    /**
     * Type 0 shows the tip only when the stored version is lower. For example, stored 2 and tip 3
     * shows the dialog, and accepting stores 3. Type 1 shows it every time, and any other type, a
     * missing tip or a closed tip opens the publish page directly.
     */
    private void checkPublishTip() {
        BbsCommentPostRemindInfo.CreatePostTip tip = CreatePostTipManager.getInstance().getTip(this.categoryId);
        if (tip == null || !tip.isOpenTip()) {
            openPublishPage();
        } else {
            switch (tip.type) {
                case 0: // only show for one time
                {
                    String key = "PREFIX_PUBLISH_TOPIC_NOTICE_" + SessionManager.getInstance().getUserId() + this.categoryId;
                    int version = ConfigPref.getInstance().getInt(key, 0);
                    if (version < tip.version) {
                        showPublishNoticeDialog(tip);
                    } else {
                        openPublishPage();
                    }
                }
                break;
                case 1: // show every time
                    showPublishNoticeDialog(tip);
                    break;
                default: // not open tip
                    openPublishPage();
            }
        }
    }

    /**
     * On the first sign-in today, the detail is requested with true, so the 9619 handler opens the
     * detail dialog. Otherwise the detail is refreshed quietly and a toast shows the experience
     * gained.
     */
    private void handleSignInResult(){
        if (signIn.isFirstSignToday()) {
            TopicRequests.getInstance().requestUserSignInInfo(true);
        } else {
            TopicRequests.getInstance().requestUserSignInInfo(false);
            Navigator.showToastInfo(activity, String.format(Locale.getDefault(),
                    "签到成功！增加%d经验值！", this.signIn.experienceVal));
        }
    }
    /**
     * Fires only if the regulation dialog is still open 5 seconds after it was shown, because
     * confirming removes it from the main handler.
     */
    private Runnable hideRegulationRunnable = new Runnable() {
        @Override
        public void run() {
            StatisticsManager.getInstance().sendCountEvent("read_bbs_regulation");
        }
    };

    /**
     * Each annotated method receives the numbered message it declares from EventNotifyCenter. The
     * handler is registered in onCreate and removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler eventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 601)
        public void onRecvTopicList(String tag, boolean isSucc, String msg, final BbsTopic topic, long categoryID,
                                    long tagID) {
            // Drops responses meant for other screens, other categories or a tag other than the
            // selected one, so results for a page left behind are ignored.
            if (!SoftwareCategoryFragment.TAG.equals(tag)
                    || categoryID != SoftwareCategoryFragment.this.categoryId
                    || tagID != SoftwareCategoryFragment.this.currentTagId) {
                return;
            }
            // Ends the pull-to-refresh whether the request succeeded or not.
            SoftwareCategoryFragment.this.refreshLayout.onRefreshComplete();
            if (isSucc && topic != null && topic.isSucc()) {
                TopicCategory category = topic.category;

                if (category != null) {
                    SoftwareCategoryFragment.this.applyCategory(category);
                }
                // The list is cleared before refilling, so an empty result hides the pinned list
                // instead of keeping stale posts.
                SoftwareCategoryFragment.this.recommendItems.clear();

                if (!CollectionUtils.isEmptyCollection(topic.weightAndTopPost)) {
                    SoftwareCategoryFragment.this.recommendItems.addAll(topic.weightAndTopPost);
                    SoftwareCategoryFragment.this.recommendList.setVisibility(View.VISIBLE);
                    SoftwareCategoryFragment.this.slidingDivider.setVisibility(View.VISIBLE);
                    SoftwareCategoryFragment.this.noticeAdapter.setItems(SoftwareCategoryFragment.this.recommendItems,
                            true);
                    // Uses the same full-height measurement as onCreateView, so all pinned rows
                    // show without inner scrolling.
                    int totalHeight = 0;
                    for (int i = 0; i < SoftwareCategoryFragment.this.noticeAdapter.getCount(); i++) {
                        View listItem = SoftwareCategoryFragment.this.noticeAdapter.getView(i, null,
                                SoftwareCategoryFragment.this.recommendList);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = SoftwareCategoryFragment.this.recommendList.getLayoutParams();
                    params.height = totalHeight +
                            (SoftwareCategoryFragment.this.recommendList.getDividerHeight() *
                                    (SoftwareCategoryFragment.this.noticeAdapter.getCount() - 1));
                    SoftwareCategoryFragment.this.recommendList.setLayoutParams(params);
                } else {
                    SoftwareCategoryFragment.this.recommendList.setVisibility(View.GONE);
                }

                // The first successful response builds the pager with this topic. Later ones go to
                // the visible page only.
                if (SoftwareCategoryFragment.this.pageAdapter == null) {
                    SoftwareCategoryFragment.this.setupPager(topic);
                } else {
                    getCurrentListFragment().updateTopic(topic);
                }
                SoftwareCategoryFragment.this.showContentPage();
            } else {
                // With page state 0, the full failure page shows, using the topic's message when
                // there is one. Otherwise a toast appears and the content already shown stays.
                if (SoftwareCategoryFragment.this.getPageState() == 0) {
                    SoftwareCategoryFragment.this.setLoadFailedMessage(topic != null ? topic.msg : msg);
                    SoftwareCategoryFragment.this.showFailedPage();
                } else {
                    Navigator.showToastMessage(activity,
                            "数据请求失败，请下拉刷新重试");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9713)
        public void showPublishTopicProgress(int current, int total) {
            Logger.debug("TopicListFragment", "current: " + current + "total: " + total);
            if (current > total) {
                return;
            }
            SoftwareCategoryFragment.this.publishProgress.setVisibility(View.VISIBLE);
            SoftwareCategoryFragment.this.publishProgress.setMax(total);
            SoftwareCategoryFragment.this.publishProgress.setProgress(current);
            if (current == total) {
                SoftwareCategoryFragment.this.publishProgress.setVisibility(View.GONE);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 607)
        public void removeTopicPreEffect(TopicItem topicItem, long categoryID) {
            if (SoftwareCategoryFragment.this.categoryId != categoryID) {
                return;
            }
            SoftwareCategoryFragment.this.updatePublishFailTip();
        }

        @EventNotifyCenter.MessageHandler(message = 1801)
        public void onRecvUserStatusError() {
            Navigator.showToastMessage(SoftwareCategoryFragment.this.activity, "主题发送失败，已保存至草稿箱");
        }

        @EventNotifyCenter.MessageHandler(message = 1042)
        public void onRecvBbsRegulationInfo(boolean isSucc, BbsRegulationInfo info) {
            if (isSucc) {
                regulationInfo = info;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            signInRequest.setUserId(SessionManager.getInstance().getUserId());
            signInRequest.execute();
            if (!AppSettings.getInstance().isBbsRegulationRead()) {
                TopicRequests.getInstance().requestBbsRegulationTipInfo();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9621)
        public void onRecvSupplementSignInInfo(String tag, final int isSucc, final int cost, final int remindCount, final UserSupplementSignIn signIn) {
            if (signIn != null && signIn.isSucc()) {
                TopicRequests.getInstance().requestUserSignInInfo(false);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9619)
        public void onRecvUserSignInInfo(SignDetail info, boolean isJustSignedIn) {
            if (info != null && info.isSucc()) {
                signDetail = info;
            }
            if (isJustSignedIn) {
                if (signDetail != null) {
                    showSignDetailDialog(signDetail);
                } else {
                    Navigator.showToastInfo(activity, String.format(Locale.getDefault(),
                            "签到成功！增加%d经验值！", signIn.experienceVal));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9618)
        public void onReveSignInInfo(long categoryId, UserSignIn signInAction) {
            if (SoftwareCategoryFragment.this.categoryId != categoryId) {
                return;
            }
            SoftwareCategoryFragment.this.signInButton.setClickable(true);
            if (signInAction != null && signInAction.isSucc()) {
                SoftwareCategoryFragment.this.signIn = signInAction;
                handleSignInResult();
                if ( !signedToday ) {
                    signInText.setText(R.string.signed);
                    signedToday = true;
                }
            } else if (signInAction != null) {
                Navigator.showToastMessage(activity, signInAction.msg);
            } else {
                Navigator.showToastMessage(activity, "网络问题，请重试");
            }
        }
    };

    /**
     * Stores the category, redraws the title and follow state, and replaces tagList only when the
     * server sent tags. The one-time guide is shown and its flag cleared right away, so it appears
     * only once.
     */
    private void applyCategory(TopicCategory category){
        this.category = category;
        this.topicListTitle.setTopicCategory(category);
        this.subscribed = (category.getIsSubscribe() == 1);
        this.updateSubscribeView();
        if (category.getTags() != null && category.getTags().size() > 0) {
            tagList.clear();
            for (int i = 0; i < category.getTags().size(); i++) {
                TagInfo tag = category.getTags().get(i);
                tagList.add(tag);
            }
        }

        if (AppSettings.getInstance().isShowForumGuide()) {
            showGuide();
            AppSettings.getInstance().setShowForumGuide(false);
        }
    }

    /**
     * Highlights a band starting 48 dp below the message button's top, 94 dp tall, with 5 dp
     * margins on each side. For example, with the button at y 60 px and a density of 2, the band
     * spans y 156 to 344 and x 10 to the screen width minus 10.
     */
    private void showGuide() {
        final CaseView binder = new CaseView(activity);
        int[] loc2 = new int[2];
        msgButton.getLocationInWindow(loc2);
        int topY = loc2[1] + DisplayUtils.dipToPx(activity, 48);
        RectF rect = new RectF(
                DisplayUtils.dipToPx(activity, 5),
                topY,
                DisplayUtils.getScreenWidth(activity) - DisplayUtils.dipToPx(activity, 5),
                topY + DisplayUtils.dipToPx(activity, 94));
        binder.addCase(new Case.Builder()
                .setRect(rect)
                .setImageResId(R.drawable.img_guide_forum)
                .setGravity(Gravity.START)
                .setMarginLeft(DisplayUtils.dipToPx(activity, 15))
                .setMarginRight(DisplayUtils.dipToPx(activity, 15))
                .build());
        binder.show();
    }

    private void openPublishPage(){
        Navigator.openPublishTopic(activity, this.categoryId);
    }

    /**
     * Declining only closes the dialog, so the publish page stays closed. Accepting stores the tip
     * version and then opens the publish page through saveTipVersion.
     */
    private void showPublishNoticeDialog(final BbsCommentPostRemindInfo.CreatePostTip createPostTip){
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(this.activity);
        dialog.setTitle(createPostTip.title);
        dialog.setMessageText(createPostTip.content);
        dialog.setLeftText("拒绝");
        dialog.setRightText("接受");
        dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
            }
            @Override
            public void onRightChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
                saveTipVersion(createPostTip);
            }
            @Override
            public void onCenterChoice() {}
        });
        SafeDialogUtils.showSafely(this.activity, dialog);
    }

    /**
     * The icon shows only when the draft flag is set and a real category is open. Otherwise it is
     * removed from the layout.
     */
    private void updatePublishFailTip(){
        if (DraftPrefs.getInstance().getBoolean(
                "show_publish_topic_fail_tip",
                false)
                && this.categoryId != 0) {
            this.publishFailIcon.setVisibility(View.VISIBLE);
        } else {
            this.publishFailIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new dialog built from the given detail each time it is called. Callers pass only a
     * non-null detail.
     */
    public void showSignDetailDialog(@NonNull SignDetail detail){
        SignInDialog signInDialog = new SignInDialog(this.activity, detail);
        signInDialog.show();
    }
}
