/*
 * Shows a paged, pull-to-refresh list of forum topics for one board, or the user's followed feed
 * when the category id is 0. Title-bar controls cover sorting, search, messages, sign-in and
 * following. Page requests go out through the shared TopicRequests singleton and come back as
 * events to eventHandler. That handler filters results by tag, category and subcategory, merges
 * them into topicData.posts and calls notifyDataSetChanged on the adapter. The same handler
 * splices in-progress publish previews into that list, tracks sign-in results and caches the board
 * rules. The back-to-top button and the publish container move together through two chained
 * animator pairs.
 */
package com.welvavan.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Trace;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.adapter.YFanTopicListWifiWrapperAdapter;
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
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.category.CategorySigninCheckRequest;
import com.welvavan.http.bbs.category.SubscribeRequest;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CreatePostTipManager;
import com.welvavan.manager.userinfo.UserDataManager;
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
import com.welvavan.ui.bbs.softwarecate.SignDetail;
import com.welvavan.ui.bbs.softwarecate.SignInDialog;
import com.welvavan.ui.itemadapter.topic.Topic2GItemAdapter;
import com.welvavan.ui.itemadapter.topic.TopicWifiItemAdapter;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.caseview.Case;
import com.welvavan.widget.caseview.CaseView;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.horizontalscroller.SwipeGestureListener;
import com.welvavan.widget.textview.HorizontalFilterCheckedTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 功能介绍：帖子列表的Fragment，带有下拉刷新分页等功能
 */
public class TopicListFragment extends BaseLoadingFragment implements View.OnClickListener, com.welvavan.http.base.RequestListener
{

    /**
     * Serves as the log tag and as the request tag passed to requestTopicSortedList.
     * onRecvTopicList drops any list result whose tag is not equal to this value, so changing it
     * changes which responses the fragment accepts.
     */
    private static final String TAG = "TopicListFragment";

    /**
     * The same key is used for the newInstance arguments and for the saved instance state, so the
     * category id is recovered on both first creation and recreation.
     */
    private static final String CAT_ID = "CAT_ID";
    /**
     * Written and read only through the saved instance state; a freshly created fragment starts
     * with the active-time sort.
     */
    private static final String SORT_TYPE = "SORT_TYPE";
    /**
     * Page size sent with every list request, whether it is the first page or a load-more page.
     */
    private static final int TOPIC_PER_PAGE = 20; // 加载帖子数量

    /**
     * The pull-to-refresh wrapper. Its inner ListView, from getRefreshableView, receives the
     * header, the touch listener and the load-more helper.
     */
    protected PullToRefreshListView refreshListView;
    /**
     * 分页加载辅助类
     */
    protected LoadMoreHelper scrollListener;

    /**
     * Ordinal of UtilsMenu.MENU_TOPIC_LIST, sent as the sort value of each list request and kept
     * across recreation. In the followed feed the adapter alone is switched to create-time order;
     * this field keeps its value.
     */
    private int sortType = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal();
    /**
     * A value of 0 selects the followed feed. In that mode no list header, sign-in check,
     * subscribe request or publish container is set up.
     */
    private long categoryId;
    /**
     * Tag filter sent with every request. List results for any other tag id are ignored. A
     * non-zero value also makes publishTopicSuccess drop a new post whose tag differs.
     */
    private long subCategoryId;
    /**
     * The concrete type comes from TopicSpanBuilder and may vary, which is why applySortType and
     * configureTheme check its runtime type before casting.
     */
    private BaseAdapter topicAdapter = null;

    /**
     * Must be implemented by the attaching activity. onAttach casts to it, so a host without it
     * fails on attach.
     */
    public interface TopicListHost
    {
        void setTags(List<Long> tags, List<String> titles);
        void onRefreshRequested();
        void setSearchLevel(int searchLevel);
    }

    private TopicListHost host;

    /**
     * Rebuilt on every loaded category. It keeps only tags whose id is non-zero, while the host
     * still receives every tag.
     */
    private List<TagInfo> tagList = new ArrayList<>();
    private TopicCategory category;
    /**
     * Holds the next-page cursor (start), the more count used by hasMore, and the posts list that
     * backs the adapter.
     */
    private BbsTopic topicData = new BbsTopic();

    /**
     * Reused for each sign-in check. onRetry and onLogin reset its user id before executing again.
     */
    private CategorySigninCheckRequest signInRequest = new CategorySigninCheckRequest();
    /**
     * Reused for every follow or unfollow. The target state and category are set just before each
     * execute.
     */
    private SubscribeRequest subscribeRequest = new SubscribeRequest();

    /**
     * Set by a successful sign-in check or sign-in and cleared by the logout receiver. It decides
     * whether tapping sign-in shows the detail dialog or submits a sign-in.
     */
    boolean hasSignedIn = false;
    /**
     * Last successful sign-in response; its experience value feeds the success toasts.
     */
    private UserSignIn signInInfo;
    /**
     * Holds the MsgCountReceiver registered for message tips; despite the name, it only refreshes
     * the unread badge.
     */
    private BroadcastReceiver publishStateReceiver;
    /**
     * Receiver registered for logout, which returns the sign-in button to its unsigned label.
     */
    private BroadcastReceiver signInStateReceiver;

    /**
     * List header, added only for real boards. It carries the rules header, follow icon, expert
     * button and sign-in button.
     */
    private TopicListTitle titleView;

    /**
     * Captured in onCreate and used for navigation, toasts, dialogs and dp conversions throughout.
     */
    private Activity activity;

    private TextView signInText;
    private TextView addClassIcon;
    private LinearLayout signInButton;
    private LinearLayout daRenButton;
    private RelativeLayout headerLayout;
    private ImageView backToTopButton;

    private RelativeLayout headerBackContainer;

    private Button headerBackButton;
    private HorizontalFilterCheckedTextView filterView;
    private ImageButton headerRightImage;
    private LinearLayout topicLeftLayout;
    private Button topicBackButton;

    private ImageButton msgButton;
    private TextView msgCountText;

    /**
     * Flipped before the subscribe request is sent. onComplete2 and onError2 flip it back when the
     * request fails.
     */
    private boolean isSubscribed;
    /**
     * Ordinal of ESubscribeType copied from the loaded category by updateSubscribeView.
     */
    private int subscribeType = ESubscribeType.Invalid.ordinal();

    private RelativeLayout publishContainer;
    private ImageView publishFailIcon;
    private String refreshTimestamp;
    private ProgressBar publishProgress;

    /**
     * Filled only by a successful rules response. While null, tapping publish skips the rules
     * dialog.
     */
    private BbsRegulationInfo regulationInfo;
    /**
     * Shown only in the followed feed when a first-page response has no regular posts.
     */
    private View noAttentionView;

    /**
     * The four animators form two chains: slide the publish container up and then fade the button
     * in, or fade the button out and then slide the container down.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator slideUpAnimator;
    private ObjectAnimator slideDownAnimator;

    /**
     * Latest successful sign-in detail. A failed refresh leaves the previous value in place.
     */
    private SignDetail signDetail;

    /**
     * 记录分类的点击事件
     *
     * @param type 分类的类型
     */
    private void logFilterClick(int type) {
        // Any type other than active time or essence, including create time, is logged as the
        // publish-time filter.
        if (type == UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal()) {
            //按评论时间
            StatisticsManager.getInstance().logEvent("click_topic_list_filter_comment_time");
        } else if (type == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()) {
            //按精华
            StatisticsManager.getInstance().logEvent("click_topic_list_filter_digest");
        } else {
            //按发表时间
            StatisticsManager.getInstance().logEvent("click_topic_list_filter_publish_time");
        }
    }

    /**
     * 记录信息入口的点击事件
     */
    private void logMessageCenterClick() {
        MsgCounts msgCount = HTApplication.getMsgCounts();
        // Missing counts are treated the same as zero, so the event that names no red tip is
        // logged.
        if (msgCount != null && msgCount.getAll() > 0) {
            //有信息提醒且有红点
            StatisticsManager.getInstance().logEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            //没有信息提醒和红点
            StatisticsManager.getInstance().logEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    /**
     * 日志的记录，公告-置顶项-普通项
     * @param topicItem 被点击的帖子
     */
    private void logItemClick(TopicItem topicItem) {
        // Notice is checked before weight, so an item that is both is logged only as a notice.
        if (topicItem.isNotice()) {
            //公告
            StatisticsManager.getInstance().logEvent("click_topic_list_notice_item");
        } else if (topicItem.isWeight()) {
            //置顶行
            StatisticsManager.getInstance().logEvent("click_topic_list_stickied_item");
        } else {
            //普通项
            StatisticsManager.getInstance().logEvent("click_topic_list_common_item");
        }
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // Followed-feed mode also hides the publish container, the search button and the header
        // row further down.
        boolean isProfile = categoryId == 0; // 当CategoryID为0时为我的关注入口
        // Shows the followed feed's back container and hides the normal left layout, or the
        // reverse. Both views are bound in onTitleBarCreated, which must already have run.
        setHeaderVisible(isProfile);
        refreshTimestamp = String.valueOf(System.currentTimeMillis());
        titleView = new TopicListTitle(activity);
        // Clicking the header row opens the category detail page through onClick.
        headerLayout = (RelativeLayout) titleView.findViewById(R.id.rly_header);
        headerLayout.setOnClickListener(this);
        // The follow icon, expert and sign-in buttons, and both requests exist only for a real
        // board. Code that touches them without this check relies on categoryId being non-zero.
        if (categoryId != 0) {
            addClassIcon = (TextView) titleView.findViewById(R.id.ic_add_class);
            addClassIcon.setOnClickListener(this);
            daRenButton = (LinearLayout) titleView.findViewById(R.id.btn_daren);
            daRenButton.setOnClickListener(this);
            signInButton = (LinearLayout) titleView.findViewById(R.id.btn_signin);
            signInText = (TextView) titleView.findViewById(R.id.tv_signin);
            signInButton.setOnClickListener(this);
            // onComplete2 treats a response whose progress is 1 as the sign-in check result,
            // matching this request type.
            signInRequest.setRequestType(1);
            signInRequest.setCatId(categoryId);
            signInRequest.setUserId(SessionManager.getInstance().getUserId());
            signInRequest.setCallback(this);
            // Logged-out users skip the check here. The login event handler runs it later with the
            // new user id.
            if (SessionManager.getInstance().isLoggedIn()) {
                signInRequest.execute();
            }

            // Type 3 identifies subscribe responses in onComplete2 and onError2.
            subscribeRequest.setRequestType(3);
            // The callback is a ResponseDataBridge wrapped around this fragment. onComplete2 and
            // onError2 handle progress 3 as the subscribe result.
            subscribeRequest.setCallback(new com.welvavan.ui.util.ResponseDataBridge(this));
        }

        // Must come after titleView is created, because initListView adds titleView as the list
        // header.
        initViews(view);

        StatisticsManager.getInstance().logEnterCategory(String.valueOf(categoryId));

        // The loading page stays up until the first list response calls showContentPage or
        // showFailedPage.
        showLoadingPage();
        // Start "0" requests the first page. The 601 handler treats it as a refresh and clears the
        // existing posts.
        loadTopicList("0");

        // The rules tip is fetched only for a board, for a logged-in user, and until the user has
        // confirmed reading the rules.
        if (0L != categoryId && SessionManager.getInstance().isLoggedIn() && !AppSettings.getInstance().hasReadBbsRegulation()) {
            TopicRequests.getInstance().requestBbsRegulationTipInfo();
        }

        // 刷新用户信息
        UserDataManager.getInstance().refreshProfile();

        // Runs after initViews because the animators capture backToTopButton and publishContainer
        // when created; building them earlier would bind null targets.
        setupAnimations();

        return view;
    }

    /**
     * 构造方法，需要传递数据，有所属板块的id
     *
     * @param id 认为是当前板块的id
     */
    public static TopicListFragment newInstance(long id)
    {
        // The board id travels in the arguments so onCreate can read it. Passing 0 opens the
        // followed feed.
        TopicListFragment mInstance = new TopicListFragment();
        Bundle args = new Bundle();
        args.putLong(CAT_ID, id);
        mInstance.setArguments(args);
        return mInstance;
    }

    private void initAnimators() {
        // Second step of the show chain; it starts only after the publish container has slid up.
        fadeInAnimator = ObjectAnimator.ofFloat(backToTopButton, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setDuration(300);

        // Lifts the publish container by 61dp to make room. Its end listener then makes the
        // back-to-top button visible and fades it in, unless a fade-in is already running.
        slideUpAnimator = ObjectAnimator.ofFloat(publishContainer, "translationY", 0f, -DisplayUtils.dipToPx(activity, 61));
        slideUpAnimator.setDuration(300);
        slideUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backToTopButton.setVisibility(View.VISIBLE);
                if (!fadeInAnimator.isRunning()) {
                    fadeInAnimator.start();
                }
            }
        });

        // Returns the publish container from its raised position of -61dp back to 0. It is started
        // only from the end of the fade-out.
        slideDownAnimator = ObjectAnimator.ofFloat(publishContainer, "translationY", -DisplayUtils.dipToPx(activity, 61), 0f);
        slideDownAnimator.setDuration(300);

        fadeOutAnimator = ObjectAnimator.ofFloat(backToTopButton, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setDuration(300);
        // At the end of the fade-out the button becomes GONE, so toggleBackToTop sees it as
        // hidden. Only then does the container slide down, which keeps the two views from
        // overlapping.
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backToTopButton.setVisibility(View.GONE);
                if (!slideDownAnimator.isRunning()) {
                    slideDownAnimator.start();
                }
            }
        });
    }

    private void initListView(View view)
    {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.list);

        // 如果categoryid!= 0时，则添加头部
        if (categoryId != 0) {
            // Header rows count as list positions, so they shift getFirstVisiblePosition and the
            // positions given to the item click listener.
            refreshListView.getRefreshableView().addHeaderView(titleView);
            headerRightImage.setVisibility(View.VISIBLE);
        }

        // The adapter is built over topicData.posts. The event handlers change that list in place
        // and then call notifyDataSetChanged.
        topicAdapter = TopicSpanBuilder.createYFanTopicAdapter(activity, (ArrayList) topicData.posts, categoryId);
        // The followed feed always shows creation-time order in the adapter; a board uses the
        // current sortType.
        if (0L == categoryId) {
            applySortType(UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal());
        } else {
            applySortType(sortType);
        }

        // 下拉刷新
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down always reloads from the first page, which replaces the posts already
                // loaded.
                loadTopicList("0");
            }
        });

        // 处理跳转到帖子详情页面功能
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position is resolved through the parent's adapter, so header rows return
                // something other than a TopicItem and are ignored.
                final Object obj = parent.getAdapter().getItem(position);
                if (!(obj instanceof TopicItem)) {
                    return;
                }

                final TopicItem topicItem = (TopicItem) obj;
                if (topicItem == null) {
                    return;
                }

                // The category name is empty until a list response has delivered the category.
                String categoryName = (category == null ? "" : category.getTitle());
                topicItem.setCategoryName(categoryName);
                // Items with a negative post id are not opened and are not logged.
                if (topicItem.getPostID() < 0) {
                    return;
                }
                //打日志
                logItemClick(topicItem);

                // A non-empty voice string opens the detail page in its voice mode.
                boolean hasVoice = !CollectionUtils.isEmptyString(topicItem.getVoice());
                Navigator.openTopicDetail(activity, topicItem.getPostID(), hasVoice);
                // The category id is narrowed to int for the statistics call; posts without a
                // category log 0.
                if (topicItem != null && topicItem.getCategory() != null) {
                    StatisticsManager.getInstance().logOpenTopicCategory((int) topicItem.getCategory().getCategoryID());
                } else {
                    StatisticsManager.getInstance().logOpenTopicCategory(0);
                }
            }
        });

        refreshListView.setAdapter(topicAdapter);
        // Wraps the inner ListView. It is set as the scroll listener below, so reaching the bottom
        // calls onLoadMore whenever hasMore is true.
        scrollListener = new LoadMoreHelper(refreshListView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Continues from the cursor returned by the last successful response, or from "0"
                // if none has been stored.
                String startId = topicData != null && topicData.start != null ? topicData.start : "0";
                loadTopicList(startId);
            }

            @Override
            public boolean hasMore()
            {
                // With no data object, the helper is reset and paging stops.
                if (null == topicData) {
                    scrollListener.reset();
                    return false;
                }
                // Any positive more value means another page exists; 0 or a negative value ends
                // paging.
                return topicData.more > 0;
            }
        });

        // 处理帖子到达底部和分页逻辑
        refreshListView.setOnScrollListener(scrollListener);
        // Touch gestures on the inner ListView drive the back-to-top button, independently of
        // scroll events.
        refreshListView.getRefreshableView().setOnTouchListener(new SwipeGestureListener(activity) {
            @Override
            public void onSwipeDown() {
                //帖子滑动处理
                if (backToTopButton.getVisibility() == View.VISIBLE &&
                        refreshListView.getRefreshableView().getFirstVisiblePosition() < 1) {
                    //回到顶部按钮可见 && 第一个可见Item的位置小于1 -> 隐藏回到顶部按钮
                    toggleBackToTop(false);
                }
                // At first visible position 0 a visible button is hidden, and at position 2 or
                // more a hidden button is shown. At exactly position 1 neither branch runs, which
                // keeps the current state.
                if (refreshListView.getRefreshableView().getFirstVisiblePosition() > 1 &&
                        backToTopButton.getVisibility() != View.VISIBLE) {
                    //第一个可见Item的位置大于1 && 回到顶部按钮不可见 -> 显示回到顶部按钮
                    toggleBackToTop(true);
                }
            }

            // Any upward swipe hides the button; toggleBackToTop ignores the call if the button is
            // already hidden.
            @Override
            public void onSwipeUp() {
                //帖子滑动处理
                toggleBackToTop(false);
            }
        });
    }

    private void setupAnimations() {
        initAnimators();
    }

    /**
     * 按需初始化页面的各个控件
     *
     * @param view 当前Fragment的root view引用
     */
    private void initViews(View view)
    {
        // Runs first, so the list, header and adapter exist before the button and container
        // lookups. initListView reads headerRightImage, which onTitleBarCreated must already have
        // bound.
        initListView(view);

        backToTopButton = (ImageView) view.findViewById(R.id.btn_top);
        backToTopButton.setOnClickListener(this);

        publishContainer = (RelativeLayout) view.findViewById(R.id.rly_start_publish_container);
        publishFailIcon = (ImageView) view.findViewById(R.id.iv_publish_topic_fail);
        publishContainer.setOnClickListener(this);
        // The followed feed cannot publish, so its publish container is hidden.
        publishContainer.setVisibility(categoryId == 0 ? View.GONE : View.VISIBLE);
        publishProgress = (ProgressBar) view.findViewById(R.id.pb_publishing_topic);

        noAttentionView = view.findViewById(R.id.rly_show_no_attention);
        // The empty-feed icon comes from a theme attribute and is set as the text view's top
        // compound drawable.
        Drawable drawableNoAttentionView = com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawable_no_favor_info);
        TextView tvNoAttention = (TextView) view.findViewById(R.id.tv_show_no_attention);
        tvNoAttention.setCompoundDrawablesWithIntrinsicBounds(null, drawableNoAttentionView, null, null);
    }

    /**
     * 记录当前最新的提示版本号
     *
     * @param tip 发帖指引对应的 version
     */
    private void savePublishTipVersion(BbsCommentPostRemindInfo.CreatePostTip tip) {
        // Stores the accepted tip version under a key built from the user id and the category id,
        // so each user and board tracks its own version. Accepting always continues straight to
        // the publish page.
        ConfigPref.getInstance().putInt("PREFIX_PUBLISH_TOPIC_NOTICE_" + SessionManager.getInstance().getUserId() + categoryId, tip.version);
        openPublishTopic();
    }

    /**
     * 根据发帖指引的类型，决定点击发帖按钮后是否先弹出提示
     */
    private void checkPublishTip() {
        // Example: a type 0 tip at version 3 with a stored value of 0 shows the dialog. After the
        // user accepts, 3 is stored, so the next tap opens the publish page directly.
        BbsCommentPostRemindInfo.CreatePostTip tip = CreatePostTipManager.getInstance().getTip(categoryId);
        if (tip == null || !tip.isOpenTip()) { // 无 tip 则直接进入发帖页面
            openPublishTopic();
        } else {
            switch (tip.type) {
                // The stored version defaults to 0. The dialog shows only when the tip's version
                // is greater than the stored one.
                case 0: // 每个版本只提示一次
                    int key = ConfigPref.getInstance().getInt("PREFIX_PUBLISH_TOPIC_NOTICE_" + SessionManager.getInstance().getUserId() + categoryId, 0);
                    if (key < tip.version) {
                        showPublishTipDialog(tip);
                    } else {
                        openPublishTopic();
                    }
                    break;
                // A type 1 tip shows on every tap. Any other type, like a missing or closed tip,
                // goes straight to publishing.
                case 1: // 每次都提示
                    showPublishTipDialog(tip);
                    break;
                default:
                    openPublishTopic();
                    break;
            }
        }
    }

    /**
     * 加载帖子列表
     *
     * @param start 起始值
     */
    private void loadTopicList(String start)
    {
        // An empty or null cursor is normalized to the first page.
        if (CollectionUtils.isEmptyString(start)) {
            start = "0";
        }
        // The response arrives asynchronously through the 601 handler, which matches it by TAG,
        // categoryId and subCategoryId.
        TopicRequests.getInstance().requestTopicSortedList(TAG, categoryId, subCategoryId, sortType, start, TOPIC_PER_PAGE);
    }

    /**
     * 对帖子按指定的顺序进行排序
     *
     * @param sortType 排序类型
     */
    private void applySortType(int sortType) {
        // Only these three adapter types take a sort value. Any other adapter keeps its order, and
        // Topic2GItemAdapter uses setSortType, not setFilterType.
        if (topicAdapter instanceof YFanTopicListWifiWrapperAdapter) {
            ((YFanTopicListWifiWrapperAdapter) topicAdapter).setFilterType(sortType);
        } else if (topicAdapter instanceof TopicWifiItemAdapter) {
            ((TopicWifiItemAdapter) topicAdapter).setFilterType(sortType);
        } else  if (topicAdapter instanceof Topic2GItemAdapter) {
            ((Topic2GItemAdapter) topicAdapter).setSortType(sortType);
        }
    }

    /**
     * 当帖子分类加载完成时，调用这个接口
     *
     * @param cat 分类信息
     */
    private void onCategoryLoaded(TopicCategory cat)
    {
        // Runs after each successful list response that carries a category, so tagList is cleared
        // first to avoid duplicates across refreshes.
        tagList.clear();
        category = cat;
        titleView.setTopicCategory(cat);
        // A value of 1 means subscribed. updateSubscribeView then refreshes the follow icon from
        // this flag and the category's subscribe type.
        isSubscribed = category.getIsSubscribe() == 1;
        updateSubscribeView();

        // Example: tags with ids 0, 5 and 9 send all three ids and names to the host, but only 5
        // and 9 are kept in tagList.
        if (cat.getTags() != null && cat.getTags().size() > 0) {
            ArrayList<String> titles = new ArrayList<>();
            ArrayList<Long> ids = new ArrayList<>();
            for (int i = 0; i < cat.getTags().size(); i++) {
                TagInfo tagInfo = cat.getTags().get(i);
                titles.add(tagInfo.getName());
                ids.add(tagInfo.getID());
                if (0L != tagInfo.getID()) {
                    tagList.add(tagInfo);
                }
            }

            // 宿主 Activity 需实现 TopicListHost 接口
            host.setTags(ids, titles);
        } else {
            // A category without tags clears the host's tags by passing nulls.
            host.setTags(null, null);
        }
        host.setSearchLevel(cat.getIsSearch());
        // The flag is cleared right after the guide is shown, so the guide appears at most once.
        if (AppSettings.getInstance().shouldShowForumGuide()) {
            showGuideCase();
            AppSettings.getInstance().setShowForumGuide(false);
        }

    }

    /**
     * 展示用户引导
     */
    private void showGuideCase() {
        // The highlight starts 48dp below the top of the message button in the window and is 94dp
        // tall, inset 5dp from both screen edges. Example: at density 2 with the button at y=50,
        // the rectangle spans y=146 to y=334.
        int[] location = new int[2];
        msgButton.getLocationInWindow(location);
        int top = location[1] + DisplayUtils.dipToPx(activity, 48);
        RectF rectF = new RectF(DisplayUtils.dipToPx(activity, 5), top, DisplayUtils.getScreenWidth(activity) - DisplayUtils.dipToPx(activity, 5), top + DisplayUtils.dipToPx(activity, 94));
        CaseView caseView = new CaseView(activity);
        Case room = new Case.Builder().setRect(rectF).
                setImageResId(R.drawable.img_guide_forum).setGravity(Gravity.START).setMarginLeft(DisplayUtils.dipToPx(activity, 15)).
                setMarginTop(DisplayUtils.dipToPx(activity, 15)).build();
        caseView.addCase(room).show();
    }

    /**
     * 展示提示的对话框
     *
     * @param tip 发帖指引
     */
    private void showPublishTipDialog(BbsCommentPostRemindInfo.CreatePostTip tip) {
        // The left choice only dismisses, so a type 0 tip stays unsaved and shows again. The
        // center choice does nothing. The right choice saves the version and opens the publish
        // page.
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
        dialog.setTitle(tip.title);
        dialog.setMessageText(tip.content);
        dialog.setLeftText("拒绝");
        dialog.setRightText("接受");
        dialog.setRightTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
            }

            @Override
            public void onCenterChoice() {
            }

            @Override
            public void onRightChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
                savePublishTipVersion(tip);
            }
        });
        SafeDialogUtils.showSafely(activity, dialog);
    }

    /**
     * 更新发帖失败的提示
     */
    private void updatePublishFailTip() {
        // The flag is read from DraftPrefs on each resume, on each successful load, and when a
        // preview is removed; the icon is never shown in the followed feed.
        boolean writeSucc = DraftPrefs.getInstance().getBoolean("show_publish_topic_fail_tip", false);
        if (!writeSucc || categoryId == 0) {
            publishFailIcon.setVisibility(View.GONE);
        } else {
            publishFailIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换标题栏左侧的显示
     *
     * @param show 是否显示我的关注入口的返回栏
     */
    private void setHeaderVisible(boolean show)
    {
        // The two left-side layouts are exclusive: exactly one of them is visible.
        headerBackContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        topicLeftLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 展示用户签到之后的提示结果
     */
    private void showSignInResult() {
        // On the first sign-in of the day, the info request asks for the detail dialog to be
        // shown. Otherwise the info is only refreshed quietly and a toast reports the experience
        // gained.
        if (signInInfo.isFirstSignToday()) {
            TopicRequests.getInstance().requestUserSignInInfo(true);
        } else {
            TopicRequests.getInstance().requestUserSignInInfo(false);
            Navigator.showToastInfo(activity,String.format(Locale.getDefault(),"签到成功！增加%d经验值！", signInInfo.experienceVal));
        }
    }

    /**
     * 跳转到发帖界面
     */
    private void openPublishTopic() {
        Navigator.openPublishTopic(activity, categoryId);
    }

    /**
     * 点击切换关注的订阅状态
     */
    private void toggleSubscribe() {
        // The flip happens before the request, so the new state is sent at once. The icon stays
        // disabled until onComplete2 or onError2 enables it, which blocks a second
        // toggle while one is in flight.
        isSubscribed = !isSubscribed;
        addClassIcon.setClickable(false);
        subscribeRequest.setSubscribe(isSubscribed);
        subscribeRequest.setCategoryId(categoryId);
        subscribeRequest.execute();
    }

    /**
     * 依照订阅状态更新订阅按钮的显示
     */
    private void updateSubscribeView()
    {
        // The follow icon is shown only when the user is logged in, a category has loaded, the
        // subscribe type is DEFAULT_NO or DEFAULT_YES, and the user is not yet subscribed.
        // Example: type ALWAYS hides it even for a non-subscriber.
        if (SessionManager.getInstance().isLoggedIn() && null != category) {
            subscribeType = category.getSubscribeType();
            if (subscribeType == ESubscribeType.Invalid.ordinal() || subscribeType == ESubscribeType.ALWAYS.ordinal()) {
                // 无效或自动订阅的类型不显示订阅按钮
                addClassIcon.setVisibility(View.INVISIBLE);
                return;
            }

            if (isSubscribed) {
                addClassIcon.setVisibility(View.INVISIBLE);
            } else {
                addClassIcon.setVisibility(View.VISIBLE);
            }
        } else {
            addClassIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 控制回到顶部按钮的显示与隐藏
     *
     * @param show 是否显示
     */
    private void toggleBackToTop(boolean show) {
        // Returns early before initViews has bound the button.
        if (null == backToTopButton) {
            return;
        }
        // Each direction starts its chain only when the button's state differs and the first
        // animator of that chain is not running, so repeated swipes do not restart an animation.
        if (show) {
            if (backToTopButton.getVisibility() != View.VISIBLE && !slideUpAnimator.isRunning()) {
                slideUpAnimator.start();
            }
        } else {
            if (backToTopButton.getVisibility() == View.VISIBLE && !fadeOutAnimator.isRunning()) {
                fadeOutAnimator.start();
            }
        }
    }

    @Override
    public void onComplete2(ResponseData data) {

        // A total count of 1 is treated as success, and the progress value says which request
        // answered: 1 for the sign-in check, 3 for subscribe.
        if (data.getTotalCount() == 1) {
            switch (data.getProgress()) {
                case 1:
                    // Both outcomes make the sign-in button clickable again. A user who has
                    // already signed in also gets the sign-in detail fetched quietly, so a later
                    // tap can show it.
                    if (signInRequest.isSignedIn()) {
                        hasSignedIn = true;
                        signInButton.setClickable(true);
                        signInText.setText(R.string.signed);
                        TopicRequests.getInstance().requestUserSignInInfo(false);
                    } else {
                        signInButton.setClickable(true);
                        signInText.setText(R.string.signin);
                    }
                    break;
                case 3:
                    // isSubscribed already holds the new state, so it picks the toast. Subscribing
                    // also hides the follow icon, and the icon is re-enabled in both cases.
                    if (isSubscribed) {
                        Navigator.showToastLong(activity, "关注成功");
                        addClassIcon.setVisibility(View.INVISIBLE);
                    } else {
                        Navigator.showToastLong(activity, "已取消关注");
                    }
                    addClassIcon.setClickable( true);
                    break;
            }
        } else {
            // On failure the error text comes from ErrorMessageUtils. A failed subscribe restores
            // the previous flag and redraws the icon.
            Navigator.showToastMessage(activity, ErrorMessageUtils.getErrorMessage(data.getPageIndex(), data.getMessage()));
            if (data.getProgress() == 3) {
                addClassIcon.setClickable(true);
                isSubscribed = !isSubscribed;
                updateSubscribeView();
            }
        }
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // With a custom theme, fixed drawables are tinted with ThemeUtils. Otherwise each
        // title-bar view gets its drawables and backgrounds from theme attributes.
        if (ThemeUtils.isCustomThemeEnabled()) {
            ThemeUtils.tintViewImage(activity, headerRightImage, R.drawable.ic_main_search);
            msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), msgButton, R.drawable.ic_message);
            filterView.setBackgroundResource(R.drawable.sl_title_bar_button);
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sl_topic_order_spinner), null);
            ThemeUtils.tintDrawable(getActivity(), filterView.getCompoundDrawables()[2]);
            headerBackButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            headerBackButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), headerBackButton.getCompoundDrawables()[0]);
            topicBackButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            topicBackButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), topicBackButton.getCompoundDrawables()[0]);
        } else {
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTopicSpinner), null);
            filterView.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            headerBackButton.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack), null, null, null);
            headerBackButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            topicBackButton.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack), null, null, null);
            topicBackButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            headerRightImage.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTitleSearch));
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // An adapter that implements GroupThemeable has its list rows re-themed through a
        // GroupThemeSetter on the inner ListView.
        if (topicAdapter != null && topicAdapter instanceof com.simple.colorful.GroupThemeable) {
            GroupThemeSetter setter = new GroupThemeSetter(refreshListView.getRefreshableView());
            setter.populateFrom((com.simple.colorful.GroupThemeable) topicAdapter);
            builder.addSetter(setter);
        }
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .background(titleBar, R.attr.backgroundTitleBar)
                .compoundDrawable(R.id.topic_back, R.attr.drawableTitleBack, 1)
                .textColor(filterView, android.R.attr.textColorPrimaryInverse)
                .compoundDrawable(R.id.filter_tv, R.attr.drawableTopicSpinner, 2)
                .imageDrawable(msgButton, R.attr.drawableTitleMsg)
                .addThemeView(titleView)
                .background(headerLayout, R.attr.listSelector)
                .imageDrawable(R.id.btn_top, R.attr.drawableReturnTop)
                .imageDrawable(R.id.btn_start_publish_topic, R.attr.drawableStartPublishTopic);
    }

    @Override
    protected void onTitleBarCreated(TitleBar bar)
    {
        super.onTitleBarCreated(bar);
        // The default title is hidden and replaced by custom left and right layouts. Every
        // title-bar field is bound here and used later by setHeaderVisible, initListView and the
        // theme callbacks.
        showDefaultTitle(false);

        bar.setLeftLayout(R.layout.include_topiclist_titlebar_left);
        bar.setRightLayout(R.layout.include_topiclist_titlebar_right);

        headerBackContainer = (RelativeLayout) bar.findViewById(R.id.rl_header_back);
        headerBackButton = (Button) bar.findViewById(R.id.sys_header_back);
        headerBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        // In the followed feed, the back button shows the followed-entry label.
        if (categoryId == 0) {
            headerBackButton.setText(getString(R.string.my_idol2));
        }

        topicLeftLayout = (LinearLayout) bar.findViewById(R.id.ll_topic_left);
        topicBackButton = (Button) bar.findViewById(R.id.topic_back);
        topicBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        filterView = (HorizontalFilterCheckedTextView) bar.findViewById(R.id.filter_tv);
        String filterTitle = "";
        // The label follows the current sortType. Any value other than create time or essence
        // shows the active-time label.
        if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            filterTitle = activity.getString(R.string.filter_createtime);
        } else if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()) {
            filterTitle = activity.getString(R.string.filter_essence);
        } else {
            filterTitle = activity.getString(R.string.filter_activetime);
        }
        filterView.setText(filterTitle);
        filterView.setSelectedValue(sortType);
        List<HorizontalFilterCheckedTextView.FilterItem> filterItems = new ArrayList<>();
        // The menu's filter items are copied into the horizontal widget's own item type, keeping
        // each value and label.
        for (com.welvavan.widget.textview.FilterCheckedTextView.FilterItem item : UtilsMenu.getTopicFilterItems(getActivity())) {
            filterItems.add(new HorizontalFilterCheckedTextView.FilterItem(item.value, item.label));
        }
        filterView.setItems(filterItems);
        filterView.setOnFilterSelectedListener(new HorizontalFilterCheckedTextView.OnFilterSelectedListener() {

            @Override
            public void onFilterSelected(int type) {
                // A new filter updates the stored sort, re-sorts the adapter, shows the refreshing
                // state and reloads from the first page.
                sortType = type;
                applySortType(type);
                refreshListView.setRefreshing(true);
                loadTopicList("0");
                //记录分类查询的点击事件
                logFilterClick(type);
            }

        });

        headerRightImage = (ImageButton) bar.findViewById(R.id.sys_header_flright_img);
        // Hidden until initListView makes it visible for a board, so the followed feed offers no
        // search.
        headerRightImage.setVisibility(View.INVISIBLE);
        headerRightImage.setOnClickListener(this);

        msgCountText = (TextView) bar.findViewById(R.id.tv_msg);
        msgButton = (ImageButton) bar.findViewById(R.id.img_msg);
        msgButton.setVisibility(View.VISIBLE);
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openMessageHistory(activity);
                logMessageCenterClick();
            }
        });
        // Sets the badge once here; later changes come through MsgCountReceiver.
        updateMsgCount();
    }

    @Override
    protected void onRetry()
    {
        super.onRetry();

        // After a failure page, the first page, the sign-in check and, when still needed, the
        // rules tip are requested again.
        loadTopicList("0");

        if (SessionManager.getInstance().isLoggedIn()) {
            // The user id is refreshed first in case the login changed since the request was set
            // up.
            signInRequest.setUserId(SessionManager.getInstance().getUserId());
            signInRequest.execute();
        }

        if (0L != categoryId && SessionManager.getInstance().isLoggedIn() && !AppSettings.getInstance().hasReadBbsRegulation()) {
            TopicRequests.getInstance().requestBbsRegulationTipInfo();
        }
    }

    @Override
    protected void onThemeDressUp(com.welvavan.data.theme.HlxTheme theme)
    {
        super.onThemeDressUp(theme);
        // Same styling as onThemeApplied, except that the search button is left unchanged.
        if (ThemeUtils.isCustomThemeEnabled()) {
            msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), msgButton, R.drawable.ic_message);
            filterView.setBackgroundResource(R.drawable.sl_title_bar_button);
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sl_topic_order_spinner), null);
            ThemeUtils.tintDrawable(getActivity(), filterView.getCompoundDrawables()[2]);
            headerBackButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            headerBackButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), headerBackButton.getCompoundDrawables()[0]);
            topicBackButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            topicBackButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_back), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), topicBackButton.getCompoundDrawables()[0]);
        } else {
            filterView.setCompoundDrawablesWithIntrinsicBounds(null, null, com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTopicSpinner), null);
            filterView.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            headerBackButton.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack), null, null, null);
            headerBackButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            topicBackButton.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleBack), null, null, null);
            topicBackButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBarButton));
        }
    }

    @Override
    public void onStart2(ResponseData data)
    {
    }

    /**
     * Only RESULT_OK does anything: it puts the list into the refreshing state. The request and
     * data arguments are not read.
     */
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data)
    {
        // 如果评论成功或发布数据成功后，刷新页面
        if (resultCode == Activity.RESULT_OK) {
            refreshListView.setRefreshing(true);
        }
    }

    protected void updateMsgCount()
    {
        // Returns early if the title bar has not yet been bound.
        if (msgCountText == null) {
            return;
        }

        MsgCounts msg = HTApplication.getMsgCounts();
        // Example: 150 unread shows "99+", 7 shows "7", and 0 or missing counts hide the badge.
        long allMsg = (msg == null) ? 0 : msg.getAll();

        if (allMsg > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            if (allMsg > 99) {
                msgCountText.setText("99+");
            } else {
                msgCountText.setText(String.valueOf(msg.getAll()));
            }
        } else {
            msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Changing the tag filter reloads the first page. Responses still in flight for the old tag
     * are then dropped by the subCategoryId check in onRecvTopicList.
     */
    public void setSubCategory(long subCategoryId)
    {
        this.subCategoryId = subCategoryId;
        refreshListView.setRefreshing(true);
        loadTopicList("0");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host is cast without a check, so attaching to an activity that lacks TopicListHost
        // throws ClassCastException.
        host = (TopicListHost) activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Follow, rules header, expert and sign-in ids only have listeners for a board. The
        // remaining ids are the back-to-top button, the publish container and the search button.
        if (id == R.id.ic_add_class) {
            //打日志
            StatisticsManager.getInstance().logEvent("click_topic_list_follow_board");
            toggleSubscribe();
        } else if (id == R.id.rly_header) {
            //打日志
            StatisticsManager.getInstance().logEvent("click_topic_list_rule_page");
            Navigator.openCategoryDetail(activity, categoryId);
        } else if (id == R.id.btn_daren) {
            //打日志
            StatisticsManager.getInstance().logEvent("click_topic_list_daren_center");
            Navigator.openCategoryDaren(activity, categoryId);
        } else if (id == R.id.btn_signin) {
            // When signed in, a cached detail is shown. If there is none, it is requested quietly
            // and a network-error toast asks the user to retry.
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(activity);
            } else {
                if (!hasSignedIn) {
                    //打日志
                    StatisticsManager.getInstance().logEvent("click_topic_list_sign");
                }
                if (hasSignedIn) {
                    if (null == signDetail) {
                        TopicRequests.getInstance().requestUserSignInInfo(false);
                        ToastUtil.showShortWithContext(activity, activity.getString(R.string.network_error_and_try));
                    } else {
                        showSignDetail(signDetail);
                    }
                } else {
                    // The button stays disabled until the 9618 sign-in handler makes it clickable
                    // again, which blocks double submissions.
                    signInButton.setClickable(false);
                    TopicRequests.getInstance().requestUserSignIn(categoryId);
                }
            }
        } else if (id == R.id.btn_top) {
            // The list goes to the refreshing state and the back-to-top button is hidden through
            // its fade-out chain.
            refreshListView.setRefreshing(true);
            toggleBackToTop(false);
            //打日志
            StatisticsManager.getInstance().logEvent("click_topic_list_back_to_top");
        } else if (id == R.id.rly_start_publish_container) {
            // Publishing passes three gates in order: the post/comment filter chain, no publish
            // already in progress, and the post permission check. Failing any gate returns
            // silently.
            if (!new PostCommentFilterChain()
                    .accept(ClickActions.create(activity))) {
                return;
            }

            if (PublishTopicHandler.getInstance().isPublishing()) {
                return;
            }

            if (!BbsLoginHelper.checkPostPermission(getActivity())) {
                return;
            }

            // The rules dialog appears only when rules were loaded, they ask for the tip, and the
            // user has not yet confirmed them. It cannot be cancelled, so publishing continues
            // only through its confirm button.
            if (regulationInfo != null && regulationInfo.isShowBbsRegulationTip() && !AppSettings.getInstance().hasReadBbsRegulation()) {
                final TitleMessageDialog dialog = new TitleMessageDialog(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(activity.getString(R.string.bbs_regulation));
                dialog.setTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                dialog.setMessage(regulationInfo.announceText);
                dialog.setConfirmText(activity.getString(R.string.user_confirm));
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppSettings.getInstance().setReadBbsRegulation(true);
                        // Confirming removes the pending runnable, so the read event is logged
                        // only when the dialog stays open for the 5000 ms delay.
                        AppContext.getInstance().getMainHandler().removeCallbacks(hideRegulationRunnable);
                        dialog.dismiss();
                        checkPublishTip();
                    }
                });
                dialog.show();
                StatisticsManager.getInstance().logRealtimeEvent("show_bbs_regulation");
                AppContext.getInstance().getMainHandler().postDelayed(hideRegulationRunnable, 5000);
            } else {
                checkPublishTip();
            }
        } else if (id == R.id.sys_header_flright_img) {
            if (!SessionManager.getInstance().isLoggedIn()) {
                Navigator.requireLogin(activity);
            } else {
                if (category == null) {
                    return;
                }
                // Example: a board with a search level of 5 and a user at level 3 gets the toast
                // and no search page.
                if (SessionManager.getInstance().getLevel() < category.getIsSearch()) {
                    String info = "抱歉！目前搜索只对" + category.getIsSearch() + "级以上的葫芦娃开放。";
                    Navigator.showToastInfo(activity, info);
                    return;
                }
                //打日志
                StatisticsManager.getInstance().logEvent("click_topic_list_search");
                StatisticsManager.getInstance().logEvent("enter_topic_search_page");
                Navigator.openTopicAndUserSearch(activity, categoryId);
            }
        }
    }

    /**
     * Runs 5000 ms after the rules dialog opens, unless confirmation has removed it first; it only
     * logs a statistics event.
     */
    private Runnable hideRegulationRunnable = new Runnable() {
        @Override
        public void run() {
            StatisticsManager.getInstance().logRealtimeEvent("read_bbs_regulation");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event handler and both receivers are registered here and released in onDestroy, so
        // they outlive the view and run even while it is not shown.
        EventNotifyCenter.add(StatusCodes.class, eventHandler);
        this.activity = getActivity();

        publishStateReceiver = new MsgCountReceiver();
        signInStateReceiver = new SignInResetReceiver();
        PushMessageClient.registerMsgTip(publishStateReceiver);
        PushMessageClient.registerLogout(signInStateReceiver);

        // A fresh start reads only the category from the arguments. A restore also brings back the
        // last sort type.
        if (savedInstanceState == null) {
            categoryId = getArguments().getLong(CAT_ID, 0L);
        } else {
            categoryId = savedInstanceState.getLong(CAT_ID, 0L);
            sortType = savedInstanceState.getInt(SORT_TYPE, UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal());
        }

        if (topicData == null) {
            topicData = new BbsTopic();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Trace sections run only in debuggable builds and on API 18 or later, where Trace is
        // available.
        if (AppContext.getInstance().isDebuggable() && DeviceUtils.hasJellyBeanMr2()) {
            Trace.beginSection("TopicListFragment-onCreateView");
        }
        // The finally block ends the trace section even if view creation throws.
        try {
            return createContentView(inflater, container, savedInstanceState);
        } finally {
            if (AppContext.getInstance().isDebuggable() && DeviceUtils.hasJellyBeanMr2()) {
                Trace.endSection();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the event handler and unregisters each receiver once; the fields are set to null
        // so a repeat call does nothing.
        EventNotifyCenter.remove(eventHandler);
        if (null != publishStateReceiver) {
            PushMessageClient.unregisterReceiver2(publishStateReceiver);
            publishStateReceiver = null;
        }
        if (null != signInStateReceiver) {
            PushMessageClient.unregisterReceiver2(signInStateReceiver);
            signInStateReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the publish-fail icon each time the fragment returns, since drafts may have
        // changed elsewhere.
        updatePublishFailTip();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the category and the sort are saved; posts and paging state are fetched again after
        // recreation.
        outState.putLong(CAT_ID, categoryId);
        outState.putInt(SORT_TYPE, sortType);
    }

    /**
     * Lets outside code set the subscription flag. The follow icon is redrawn immediately, but no
     * request is sent.
     */
    public void setSubscribed(boolean subscribed)
    {
        isSubscribed = subscribed;
        updateSubscribeView();
    }

    /**
     * A new dialog is built on each call from the given detail.
     */
    public void showSignDetail(@NonNull SignDetail signDetail) {
        SignInDialog sign = new SignInDialog(activity, signDetail);
        sign.show();
    }

    @Override
    public void onError2(ResponseData data) {
        // Only a failed subscribe is handled here: the icon is re-enabled, the optimistic flip is
        // undone and the icon redrawn.
        if (data.getProgress() == 3) {
            addClassIcon.setClickable(true);
            isSubscribed = !isSubscribed;
            updateSubscribeView();
        }
    }

    /**
     * 主线程事件回调通知
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler eventHandler = new CallbackHandler() {
        // Ignored when the post belongs to another board. The adapter is refreshed whether or not
        // the preview is removed.
        @EventNotifyCenter.MessageHandler(message = 9714)
        public void publishTopicSuccess(TopicItem topicItem, long catId, long tagId) {
            if (topicItem == null || categoryId != catId) {
                return;
            }

            // The new post is removed when the list sorts by essence or filters by a different
            // non-zero tag. The first regular post then gets line value 1 again, as after a normal
            // load.
            if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()
                    || (subCategoryId != 0 && subCategoryId != tagId)) {
                if (topicData.posts.remove(topicItem)) {
                    for (int i = 0; i < topicData.posts.size(); i++) {
                        TopicItem item = topicData.posts.get(i);
                        if (!item.isNotice() && !item.isWeight()) {
                            item.setLine(1);
                            break;
                        }
                    }
                }
            }
            topicAdapter.notifyDataSetChanged();
        }

        /**
         * 显示帖子的预览内容
         *
         * @param info 预览的帖子
         * @param catId 帖子所属板块的id
         */
        @EventNotifyCenter.MessageHandler(message = 606)
        public void showTopicPreEffect(TopicItem info, long catId) {
            // Example: with posts [notice, weighted, A, B], the preview goes in before A and A's
            // line value is set to 0. With no regular post, the preview is appended at the end.
            if (info == null || categoryId != catId) {
                return;
            }

            int pos = -1;
            for (int i = 0; i < topicData.posts.size(); i++) {
                TopicItem item = topicData.posts.get(i);
                if (!item.isNotice() && !item.isWeight()) {
                    item.setLine(0);
                    pos = i;
                    break;
                }
            }

            if (-1 != pos) {
                topicData.posts.add(pos, info);
            } else {
                topicData.posts.add(topicData.posts.size(), info);
            }

            topicAdapter.notifyDataSetChanged();
        }

        /**
         * 移除帖子的预览
         *
         * @param info 预览的帖子
         * @param catId 帖子所属板块的id
         */
        @EventNotifyCenter.MessageHandler(message = 607)
        public void removeTopicPreEffect(TopicItem info, long catId) {
            // The fail icon is refreshed even when the preview is no longer in the list.
            if (info == null || categoryId != catId) {
                return;
            }

            updatePublishFailTip();

            // When the preview is removed, the first remaining regular post gets line value 1 and
            // the adapter is refreshed; otherwise nothing is redrawn.
            if (topicData.posts.remove(info)) {
                for (int i = 0; i < topicData.posts.size(); i++) {
                    TopicItem item = topicData.posts.get(i);
                    if (!item.isNotice() && !item.isWeight()) {
                        item.setLine(1);
                        break;
                    }
                }
                topicAdapter.notifyDataSetChanged();
            }
        }

        /**
         * 显示发帖进度
         *
         * @param cur 当前进度
         * @param total 总进度
         */
        @EventNotifyCenter.MessageHandler(message = 9713)
        public void showPublishTopicProgress(int cur, int total) {
            Logger.debug(TAG, "current: " + cur + "total: " + total);
            // A reading past the total is ignored. Equal values hide the bar, so cur 3 of total 3
            // leaves it gone.
            if (cur > total) {
                return;
            }
            publishProgress.setVisibility(View.VISIBLE);
            publishProgress.setMax(total);
            publishProgress.setProgress(cur);

            if (cur == total) {
                publishProgress.setVisibility(View.GONE);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 601)
        public void onRecvTopicList(String tag, boolean bSuc, String start, BbsTopic bbsTopic,
                long cateId, long tagId) {
            // Results for another request tag, board or tag filter are dropped before any UI
            // changes.
            if (!TAG.equals(tag) || categoryId != cateId || subCategoryId != tagId) {
                return;
            }

            // Pull-to-refresh and the progress view are stopped for both success and failure.
            setProgressVisible(false);
            refreshListView.onRefreshComplete();
            // Success needs the call to succeed, an adapter to exist, and the body to report
            // success. The cursor and more count are then taken from this page.
            if (bSuc && topicAdapter != null && bbsTopic != null && bbsTopic.isSucc()) {
                updatePublishFailTip();
                scrollListener.reset();
                topicData.start = bbsTopic.start;
                topicData.more = bbsTopic.more;
                // A null or "0" start is a first page: the list is rebuilt with weighted and top
                // posts first. When those exist, the first regular post gets line value 1.
                if (start == null || start.equals("0")) {
                    topicData.posts.clear();
                    if (!CollectionUtils.isEmptyCollection(bbsTopic.weightAndTopPost)) {
                        topicData.posts.addAll(bbsTopic.weightAndTopPost);
                        if (!CollectionUtils.isEmptyCollection(bbsTopic.posts)) {
                            bbsTopic.posts.get(0).setLine(1);
                            topicData.posts.addAll(bbsTopic.posts);
                        }
                    } else {
                        topicData.posts.addAll(bbsTopic.posts);
                    }

                    // 如果正在发帖
                    if (PublishTopicHandler.getInstance().isPublishing()
                            && PublishTopicHandler.getInstance().getCatId() == categoryId) {
                        TopicItem pubingItem = PublishTopicHandler.getInstance().getTopicItem();
                        if (pubingItem != null) {
                            int index = -1;
                            for (int i = 0; i < CollectionUtils.sizeOf(topicData.posts); i++) {
                                TopicItem item = topicData.posts.get(i);
                                if (!item.isNotice() && !item.isWeight()) {
                                    item.setLine(0);
                                    index = i;
                                    break;
                                }
                            }
                            if (-1 != index) {
                                topicData.posts.add(index, pubingItem);
                            } else {
                                topicData.posts.add(topicData.posts.size(), pubingItem);
                            }
                        }
                    }

                    // The empty view depends only on this response's regular posts, so a feed with
                    // only weighted posts still shows it.
                    if (0L == categoryId && CollectionUtils.isEmptyCollection(bbsTopic.posts)) {
                        noAttentionView.setVisibility(View.VISIBLE);
                    } else {
                        noAttentionView.setVisibility(View.GONE);
                    }
                } else {
                    // Later pages are appended to the list as they are.
                    topicData.posts.addAll(bbsTopic.posts);
                }

                showContentPage();
                topicAdapter.notifyDataSetChanged();
                if (bbsTopic.category != null) {
                    onCategoryLoaded(bbsTopic.category);
                }

                // A successful followed-feed load resets the stored follow update count and
                // broadcasts a 1549 event with 0.
                if (0L == categoryId) {
                    AppSettings.getInstance().setFollowUpdateCount(0);
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 1549, 0);
                }
            } else if (getPageState() == 0) {
                if (bbsTopic != null) {
                    setLoadFailedMessage(bbsTopic.msg);
                }
                showFailedPage();
            } else {
                scrollListener.showError();
                Navigator.showToastMessage(activity, "数据请求失败，请下拉刷新重试");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1801)
        public void onRecvUserStatusError() {
            Navigator.showToastMessage(activity, "主题发送失败，已保存至草稿箱");
        }

        @EventNotifyCenter.MessageHandler(message = 9618)
        public void onReveSignInInfo(long categoryId, UserSignIn signInInfo) {
            // Sign-in results for other boards are ignored. The button becomes clickable for both
            // failure and success.
            if (TopicListFragment.this.categoryId != categoryId) {
                return;
            }

            signInButton.setClickable(true);
            if (signInInfo == null || !signInInfo.isSucc()) {
                if (signInInfo != null) {
                    Navigator.showToastMessage(activity, signInInfo.msg);
                } else {
                    Navigator.showToastMessage(activity, "网络问题，请重试");
                }
                return;
            }

            TopicListFragment.this.signInInfo = signInInfo;
            showSignInResult();
            // The sign-in state changes only on the first success, so repeated results do not
            // reset the label.
            if (!hasSignedIn) {
                signInText.setText(R.string.signed);
                hasSignedIn = true;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9621)
        public void onRecvSupplementSignInInfo(String tag, int categoryID, int forumID, int commentID, UserSupplementSignIn bbsUserSupplementSignInInfo) {
            // Tag, category and ids are not checked: any successful make-up sign-in refreshes the
            // sign-in detail quietly.
            if (bbsUserSupplementSignInInfo != null && bbsUserSupplementSignInInfo.isSucc()) {
                // 用户补签成功后获取最新的签到信息
               TopicRequests.getInstance().requestUserSignInInfo(false);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 9619)
        public void onRecvUserSignInInfo(SignDetail signDetail, boolean showSignIn) {
            // A failed response keeps the previous detail. Without a show request, the handler
            // only stores the detail.
            if (signDetail != null && signDetail.isSucc()) {
                TopicListFragment.this.signDetail = signDetail;
            }

            if (!showSignIn) {
                return;
            }

            // If no detail has ever been cached, the experience toast from the stored sign-in
            // result is shown.
            if (TopicListFragment.this.signDetail != null) {
                showSignDetail(TopicListFragment.this.signDetail);
            } else {
                Navigator.showToastInfo(activity, String.format(Locale.getDefault(), "签到成功！增加%d经验值！", signInInfo.experienceVal));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1041)
        public void onRecvTopicDeleted(long postId) {
            // Removes only the first post with the given id and refreshes the adapter only when
            // something was removed.
            if (!CollectionUtils.isEmptyCollection(topicData.posts)) {
                TopicItem delItem = null;
                for (TopicItem item : topicData.posts) {
                    if (postId == item.getPostID()) {
                        delItem = item;
                        break;
                    }
                }
                if (delItem != null) {
                    topicData.posts.remove(delItem);
                    topicAdapter.notifyDataSetChanged();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1042)
        public void onRecvBbsRegulationInfo(boolean succ, BbsRegulationInfo info) {
            if (succ) {
                regulationInfo = info;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            // After login, the sign-in check runs again with the new user id. The rules tip is
            // fetched if the user has not yet confirmed it.
            signInRequest.setUserId(SessionManager.getInstance().getUserId());
            signInRequest.execute();

            if (!AppSettings.getInstance().hasReadBbsRegulation()) {
                TopicRequests.getInstance().requestBbsRegulationTipInfo();
            }
        }
    };

    /**
     * Updates the unread badge whenever a message-tip broadcast arrives.
     */
    private class MsgCountReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateMsgCount();
        }
    }

    private class SignInResetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets the sign-in state on logout. signInText is null in the followed feed, where
            // the sign-in button is never bound.
            hasSignedIn = false;
            if (signInText != null) {
                signInText.setText(R.string.signin);
            }
        }
    }

    /**
     * Compared by ordinal against the category's subscribe type, so the order of these constants
     * decides their meaning: Invalid is 0, ALWAYS is 1, DEFAULT_NO is 2 and DEFAULT_YES is 3.
     */
    enum ESubscribeType{
        Invalid,
        ALWAYS,
        DEFAULT_NO,
        DEFAULT_YES;
    }
}
