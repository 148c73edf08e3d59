package com.welvavan.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.action.ActionListInfo;
import com.welvavan.data.action.ActionRecommendInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.action.ActionManager;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.topic.BbsClass;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.action.utils.ScreenshotCache;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.bbs.BbsRecommendTopicHeader;
import com.welvavan.ui.bbs.BbsTitle;
import com.welvavan.ui.itemadapter.category.ClassListAdapter;
import com.welvavan.utils.UtilsDownloadImage;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.utils.SettingsManager;
import com.welvavan.widget.Constants;
import com.welvavan.widget.caseview.Case;
import com.welvavan.widget.caseview.CaseView;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class BbsFragment extends BaseLoadingFragment {

    private static final String TAG = "BbsFragment";

    private static final String KEY_TOPIC = "BbsFragment:topic";
    private static final String KEY_CONTENT  = "BbsFragment:tableList";



    /**
     * Each source of header content owns its own bit, so one int can hold all three at once; the
     * bits are 1, 16 and 256.
     */
    private static final int CATEGORY_FLAG = 1 << 0;
    private static final int RECOMMEND_TOPIC_FLAG = 1 << 4;
    private static final int ACTION_FLAG = 1 << 8;
    private static final int NO_FLAG = 0;

    /**
     * This is the three flags ORed together: 1 | 16 | 256 = 273. updateHeader acts only once
     * pendingRequests reaches this exact value. The same number is also the tag for the action
     * list request.
     */
    private static final int REQUEST_HOME = 273;

    private Context mContext;
    private View view;

    private BbsTitle bbsTitle;
    private BbsRecommendTopicHeader recommendTopicHeader;
    private PullToRefreshListView listView;

    private RelativeLayout actionRecommendView;
    private PaintView actionCoverView;
    private TextView actionTitleView;


    private ClassListAdapter classAdapter;
    private BbsClass bbsClass;
    private ImageButton msgButton;
    private TextView msgTipView;
    private ImageButton addBoardButton;
    private LinearLayout headerContainer;

    private CaseView guideCaseView;

    private BroadcastReceiver reloadReceiver;
    private BroadcastReceiver unreadCountReceiver;
    private MsgTipReceiver msgTipReceiver;
    private ClearMsgReceiver clearMsgReceiver;
    private ListRefreshReceiver refreshOnShowReceiver;
    private ListRefreshOnEventReceiver refreshOnLoginReceiver;

    private boolean coverLoaded =false;

    /**
     * pendingRequests marks which of the three home responses have come back in this round,
     * whether they succeeded or not. loadedFlags marks which of them produced content to show.
     * Both are cleared together once all three have arrived.
     */
    private int pendingRequests = NO_FLAG;
    private int loadedFlags = NO_FLAG;

    public static BbsFragment newInstance(){
        BbsFragment f = new BbsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is registered in onCreate, before any view exists. Handlers that touch listView
        // therefore check it for null first.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);

        mContext = getActivity();
        bbsClass = new BbsClass();

        reloadReceiver = new ReloadReceiver();
        unreadCountReceiver = new UnreadCountReceiver();

        refreshOnShowReceiver = new ListRefreshReceiver();
        refreshOnLoginReceiver = new ListRefreshOnEventReceiver();

        ServiceHelper.registerReloadReceiver(reloadReceiver);
        ServiceHelper.registerUnreadCountReceiver(unreadCountReceiver);
        ServiceHelper.registerListRefreshReceiver(refreshOnShowReceiver);
        ServiceHelper.registerListRefreshOnEventReceiver(refreshOnLoginReceiver);

        msgTipReceiver = new MsgTipReceiver();
        clearMsgReceiver = new ClearMsgReceiver();
        ServiceHelper.registerMsgTipReceiver(msgTipReceiver);
        ServiceHelper.registerClearMsgReceiver(clearMsgReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(callbackHandler);

        // Each field is nulled after unregistering, so a second pass cannot unregister the same
        // receiver twice.
        if(reloadReceiver != null){
            ServiceHelper.unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }

        if(unreadCountReceiver != null){
            ServiceHelper.unregisterReceiver(unreadCountReceiver);
            unreadCountReceiver = null;
        }

        if(msgTipReceiver != null){
            ServiceHelper.unregisterReceiver(msgTipReceiver);
            msgTipReceiver = null;
        }
        if(clearMsgReceiver != null){
            ServiceHelper.unregisterReceiver(clearMsgReceiver);
            clearMsgReceiver = null;
        }

        if(refreshOnShowReceiver != null){
            ServiceHelper.unregisterReceiver(refreshOnShowReceiver);
            refreshOnShowReceiver = null;
        }
        if(refreshOnLoginReceiver != null){
            ServiceHelper.unregisterReceiver(refreshOnLoginReceiver);
            refreshOnLoginReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This is posted rather than run inline, so isResumed() and the loaded categories are
        // checked after the current lifecycle callback has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The guide shows only when the page is visible, resumed, still allowed by
                // settings and has categories to point at. The setting is then cleared, so it
                // shows once.
                if (isVisibleToUser && isResumed() && SettingsManager.getInstance().shouldShowBbsGuide()
                        && !EmptyUtils.isNullOrEmpty(bbsClass.categories)) {
                    showGuide();
                    SettingsManager.getInstance().setShowBbsGuide(false);
                } else {
                    // Whenever the page is not in that state, any open guide is dismissed and
                    // dropped, so a later call builds a fresh one.
                    if (guideCaseView != null) {
                        guideCaseView.dismiss();
                        guideCaseView = null;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bbs, container, false);
        initViews(view);
        setupHeader();
        setupRefresh();
        // Data is requested before updateMsgTip, but responses come back through callbackHandler,
        // after the view has been returned.
        loadData();
        updateMsgTip();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cover is disabled on click to stop repeated taps while the next screen opens. It is
        // re-enabled here when the user comes back.
        if (!actionCoverView.isEnabled()) {
            actionCoverView.setEnabled(true);
        }
    }

    @Override
    protected void onTitleBarCreated(TitleBar titleBar) {

        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.home_right_btn);
        titleBar.setCenterLayout(R.layout.layout_bbs_center_title);

        titleBar.findViewById(R.id.sys_header_flright_img).setVisibility(View.GONE);
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        msgTipView = (TextView) titleBar.findViewById(R.id.tv_msg);
        msgButton = (ImageButton) titleBar.findViewById(R.id.img_msg);
        msgButton.setOnClickListener(clickListener);
        addBoardButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        addBoardButton.setVisibility(View.VISIBLE);
        addBoardButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(getActivity(), R.attr.drawableTitleAddBoard));
        addBoardButton.setOnClickListener(clickListener);
    }

    private void initViews(View view){
        bbsTitle = new BbsTitle(getActivity());
        recommendTopicHeader = new BbsRecommendTopicHeader(getActivity());

        listView = (PullToRefreshListView)view.findViewById(R.id.list);

        //分类
        classAdapter = new ClassListAdapter(view.getContext(),bbsClass.categories);


        headerContainer = new LinearLayout(mContext);

        actionRecommendView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.header_view_action_recommend, null);

        actionCoverView = (PaintView) actionRecommendView.findViewById(R.id.pv_action_recommend_cover);
        actionTitleView = (TextView) actionRecommendView.findViewById(R.id.tv_title);
    }

    private void setupHeader(){
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        listView.getRefreshableView().addHeaderView(headerContainer);
        listView.setAdapter(classAdapter);

        final int width = DisplayUtils.getScreenWidth(mContext);
        // This is integer arithmetic with a 12:5 aspect. For example, a width of 1080 gives 1080 *
        // 5 / 12 = 450. Math.floor does not change an already truncated int.
        final int height = (int)Math.floor(width * 5 / 12);
        ViewGroup.LayoutParams params = actionCoverView.getLayoutParams();
        params.width = width;
        params.height = height;
        actionCoverView.setLayoutParams(params);

    }

    private void loadData(){
        // Only the first load fetches the action list and shows the loading page; reload() skips
        // both.
        ActionManager.getInstance().requestActionList(REQUEST_HOME, 0, 100);
        requestHomeData();
        StatisticsManager.getInstance().sendEvent(StatEventNames.REQUEST_BBS_LIST_COUNT);
        showLoadingPage();
    }

    private void setupRefresh(){
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }
        });
    }

    private void updateHeader(int currentRequest){
        // The header changes only when every bit of REQUEST_HOME is set. A partial mask such as 1
        // | 16 = 17 does nothing, so the header never flickers between sources mid-round.
        if (currentRequest == REQUEST_HOME) {
            int type = NO_FLAG;
            // Priority goes action recommend, then recommend topics, then category title. Only the
            // highest loaded source is shown.
            if ((loadedFlags & ACTION_FLAG) > 0) {
                type = ACTION_FLAG;
            } else if ((loadedFlags & RECOMMEND_TOPIC_FLAG) > 0) {
                type = RECOMMEND_TOPIC_FLAG;
            } else if ((loadedFlags & CATEGORY_FLAG) > 0) {
                type = CATEGORY_FLAG;
            }

            switch (type) {
                case NO_FLAG:
                    headerContainer.removeAllViews();
                    break;
                case CATEGORY_FLAG:
                    // The existing child is kept if it is already the right one. This avoids
                    // removing and re-adding the same view on every refresh.
                    if(headerContainer.indexOfChild(bbsTitle) < 0){
                        headerContainer.removeAllViews();
                        headerContainer.addView(bbsTitle);
                    }
                    break;
                case RECOMMEND_TOPIC_FLAG:
                    if(headerContainer.indexOfChild(recommendTopicHeader) < 0){
                        headerContainer.removeAllViews();
                        headerContainer.addView(recommendTopicHeader);
                    }
                    break;
                case ACTION_FLAG://活动推荐位
                    if(headerContainer.indexOfChild(actionRecommendView) < 0){
                        headerContainer.removeAllViews();
                        headerContainer.addView(actionRecommendView);
                    }
                    break;
                default:
                    break;
            }

            // The next round of responses starts from an empty mask, so stale flags from an
            // earlier round cannot trigger an update.
            pendingRequests = NO_FLAG;
            loadedFlags = NO_FLAG;
        }

    }

    private void bindActionRecommend(final ActionRecommendInfo info) {
        // The flag is set before binding. A response that passes the null checks counts as content
        // even if the images fail later.
        loadedFlags |= ACTION_FLAG;

        // The transition picture is fetched separately so coverLoaded can tell the next screen
        // whether it is already available.
        loadCoverImage(info.recommend.interim_picture);
        actionCoverView.setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setImageUri(ImageUrlUtils.toUri(info.recommend.recommen_picture))
                .loadImage();


        final String title = info.recommend.title;
        actionTitleView.setText(title);
        actionCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Rect rect = new Rect();
                boolean visible = actionCoverView.getGlobalVisibleRect(rect);
                // The value stays -1 when the cover is not on screen at all. Otherwise it is the
                // cover's bottom edge in screen coordinates.
                int firstHeight = -1;
                if (visible) {
                    firstHeight = rect.bottom;
                }


                actionCoverView.setEnabled(false);
                // The screenshot is captured before any launch, while this screen is still the one
                // shown.
                ScreenshotCache.getInstance().capture(getActivity());

                try {
                    int type = info.detail.type;
                    // For game, news and topic types, jump_mode must parse as a long. A
                    // non-numeric value is only logged, and no screen opens.
                    String idOrUrl = info.detail.jump_mode;
                    String coverUrl = info.recommend.interim_picture;
                    if (type == Constants.ActionType.GAME.Value()) {
                        ActivityLauncher.openGameResourceWithCover(mContext,
                                Long.parseLong(idOrUrl),
                                coverUrl,
                                coverLoaded, true,
                                firstHeight,false);
                    } else if (type == Constants.ActionType.NEWS.Value()) {
                        ActivityLauncher.openNewsDetailWithCover(mContext,
                                Long.parseLong(idOrUrl),
                                coverUrl,
                                coverLoaded, true,
                                firstHeight);
                    } else if (type == Constants.ActionType.TOPIC.Value()) {
                        boolean isVideoTopic = false;
                        if (!EmptyUtils.isEmpty(info.voice)) {
                            isVideoTopic = true;
                        }
                        ActivityLauncher.openTopicDetailWithCover(mContext,
                                Long.parseLong(idOrUrl),
                                coverUrl,
                                coverLoaded, true,
                                firstHeight, isVideoTopic);
                    } else if (type == Constants.ActionType.ACTION_DETAIL.Value() || type == Constants.ActionType.ADVERT.Value()) {
                        ActivityLauncher.openActionDetail(mContext,
                                info.detail.id,
                                coverUrl,
                                firstHeight,
                                coverLoaded,
                                true,
                                false);
                    }
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "action recommend data parse error is " + e);
                }

                // This sits outside the try, so the click is counted even when the jump data fails
                // to parse.
                ActionManager.getInstance().requestClickCount("recommend", info.recommend.id);
            }
        });
    }

    private void loadCoverImage(String url) {
        UtilsDownloadImage.fetchImage(url, new com.welvavan.image.core.datasource.DataSubscriber() {

            @Override
            protected void onNewResultImpl(com.welvavan.image.core.datasource.DataSource dataSource) {
                Logger.v(TAG, "onNewResultImpl...");
                if (dataSource.isFinished()) {
                    coverLoaded = true;
                } else {
                    coverLoaded =  false;
                }
            }

            @Override
            protected void onFailureImpl(com.welvavan.image.core.datasource.DataSource dataSource) {
                coverLoaded =  false;
            }
        });
    }

    @Override
    protected void onThemeApplied(int themeId) {
        super.onThemeApplied(themeId);
    }

    @Override
    protected void onLayoutCreated() {
        super.onLayoutCreated();

        if (ThemeDressUp.isThemeApplied()) {
            ThemeDressUp.applyThemeDrawable(getActivity(), addBoardButton, R.drawable.ic_class_add);
            ThemeDressUp.applyThemeDrawable(getActivity(), msgButton, R.drawable.ic_message);
            addBoardButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            msgButton.setBackgroundResource(R.drawable.sl_title_bar_button);
        } else {
            addBoardButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(getActivity(), R.attr.drawableTitleAddBoard));
            addBoardButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getAttrResourceId(getActivity(), R.attr.backgroundTitleBarButton));
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getAttrDrawable(getActivity(), R.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getAttrResourceId(getActivity(), R.attr.backgroundTitleBarButton));
        }
    }

    private void reportMsgCenterEnter() {
        MsgCounts msgCount = HTApplication.getMsgCounts();
        // Only system and reply counts decide which statistics event is sent. Other message kinds
        // are ignored here.
        if (msgCount != null && msgCount.getSys() + msgCount.getReply() > 0) {
            StatisticsManager.getInstance().sendEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().sendEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        reload();
    }

    public void reload() {
        requestHomeData();
        StatisticsManager.getInstance().sendEvent(StatEventNames.REQUEST_BBS_LIST_COUNT);
    }

    private void requestHomeData(){
        HomeResourceModule.getInstance().requestBbsCategories(1);
        HomeResourceModule.getInstance().requestBbsRecommendTopicInfo();
        ActionManager.getInstance().requestRecommendActions();

    }

    private void bindCategories(BbsClass info){
        if(info != null && info.postInfo != null){
            bbsTitle.bindData(info.postInfo);
            loadedFlags |= CATEGORY_FLAG;
        }
        // These are filler entries, -2 and -3, that the adapter uses to keep type 1 categories
        // aligned in pairs.
        TopicCategory emptyTag = new TopicCategory();
        emptyTag.categoryID = -2;
        TopicCategory emptyCate = new TopicCategory();
        emptyCate.categoryID = -3;

        List<TopicCategory> objs = new ArrayList<>();
        for (int i = 0; i < info.categories.size(); i++) {
            TopicCategory cate = info.categories.get(i);
            // In that app mode, categories 1 and 6 and the one with the matching title are dropped
            // from the list.
            if (ActivityLauncher.isIccGameApp() && (cate.categoryID == 1 || cate.categoryID == 6
                || cate.title.equals("系统推荐")))
            {
                continue;
            }
            // Types 2 and 3 go in as they are. Types other than 1, 2 and 3 are dropped.
            if (cate.getType() == 2
                || cate.getType() == 3)
            {
                objs.add(cate);
            } else if (cate.getType() == 1) {
                // A type 1 category always starts at an even index and is followed by emptyTag. If
                // the list length is odd, emptyCate pads it first. For example, starting at size 3
                // adds emptyCate, cate and emptyTag, giving size 6.
                if (objs.size() % 2 == 0) {
                    objs.add(cate);
                    objs.add(emptyTag);
                } else {
                    objs.add(emptyCate);
                    objs.add(cate);
                    objs.add(emptyTag);
                }
            }
        }
        // The shared list is refilled in place rather than replaced, because classAdapter was
        // built around this same list instance.
        bbsClass.categories.clear();
        bbsClass.categories.addAll(objs);
        classAdapter.notifyDataSetChanged();
    }

    protected void updateMsgTip() {
        MsgCounts msg = HTApplication.getMsgCounts();
        long count = 0L;
        if(msg != null){
            count = msg.getAll();
        }

        if (count > 0) {
            msgTipView.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+"; a count of 0 hides the badge.
            if (count > 99) {
                msgTipView.setText("99+");
            } else {
                msgTipView.setText(String.valueOf(msg.getAll()));
            }
        } else {
            msgTipView.setVisibility(View.GONE);
        }
    }

    protected void hideMsgTip() {
        msgTipView.setVisibility(View.GONE);
    }

    private class UnreadCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults of 0 and -1 mark a missing extra. Either one makes the broadcast a
            // no-op.
            long count = intent.getLongExtra("count", 0);
            long cate = intent.getLongExtra("cate", -1);
            // ignore invalid action
            if (count != 0 && cate != -1 && bbsClass != null && classAdapter != null) {
                // update data
                SettingsManager.getInstance().setActionCount(count);
                EventNotifyCenter.notifyEvent(EventCodes.class, 1549, count);
                // update ui
                classAdapter.notifyDataSetChanged();
            }
        }

    }

    protected class MsgTipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgTip();
        }

    }

    protected class ClearMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            hideMsgTip();
        }

    }

    private class ReloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    }

    private class ListRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listView != null) {
                // This puts the list into its refreshing state, which runs the listener set in
                // setupRefresh and so calls reload().
                listView.setRefreshing();
            }
        }
    }

    private class ListRefreshOnEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listView != null) {
                listView.setRefreshing();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 529)
        public void onRecvBbsCategory(boolean succ, final BbsClass info){
            if(listView != null) {
                listView.onRefreshComplete();
            }

            // A failure shows the full failed page only while the page state is 0. Otherwise the
            // current content stays and a toast is shown.
            if(succ){
                showContentPage();
                bindCategories(info);
            }else{
                if(getPageState() == 0){
                    showFailedPage();
                }else{
                    if (getActivity() != null) {
                        ActivityLauncher.showToastError(getActivity(), getResources().getString(R.string.loading_failed_please_retry));
                    }
                }
            }
            // The flag is set on failure too. Otherwise one failed response would keep the header
            // from ever updating in that round.
            pendingRequests |= CATEGORY_FLAG;
            updateHeader(pendingRequests);
        }

        @EventNotifyCenter.MessageHandler(message = 640)
        public void onTopicCategoryAddOrAbolish(final String flag){
            Logger.d("onTopicCategoryAddOrAbolish", "flag is " + flag);
            reload();
        }

        @EventNotifyCenter.MessageHandler(message = 1546)
        public void onReceiveActionRecommendInfo(boolean succ, final ActionRecommendInfo info) {
            // A response missing recommend or detail leaves ACTION_FLAG out of loadedFlags, so a
            // lower-priority header wins.
            if(succ && info != null && info.recommend != null && info.detail != null){
                bindActionRecommend(info);
            }

            pendingRequests |= ACTION_FLAG;
            updateHeader(pendingRequests);
        }

        @EventNotifyCenter.MessageHandler(message = 682)
        public void onReceiveRecommendTopic(boolean succ, final BbsRecommendTopicInfo info) {
            if(succ){
                // Topics are handed over even when the list is empty. Only a non-empty list makes
                // them eligible for the header.
                recommendTopicHeader.setTopics(info.postList);
                if(EmptyUtils.sizeOf(info.postList) > 0){
                    loadedFlags |= RECOMMEND_TOPIC_FLAG;
                }
            }
            pendingRequests |= RECOMMEND_TOPIC_FLAG;
            updateHeader(pendingRequests);
        }

        @EventNotifyCenter.MessageHandler(message = 1545)
        public void onReceiveActionListInfo(int tag, boolean succ, final ActionListInfo info) {
            if (succ && info != null && info.list != null && !info.list.isEmpty()) {
                List<ActionInfo> actionInfos = info.list;
                long preActionStartTime = SettingsManager.getInstance().getLastActionStartTime();
                long actionCount = 0;
                // The search starts from the first element. If no action qualifies, that element
                // is still passed on, with a count of 0.
                ActionInfo lastestAction = actionInfos.get(0);
                for (ActionInfo action : actionInfos) {
                    // Only actions with status 1 that started after the stored last start time are
                    // counted as new.
                    if (action.startTime > preActionStartTime && action.activityStatus == 1) {
                        actionCount++;
                        if (action.startTime > lastestAction.startTime) {
                            lastestAction = action;
                        }
                    }
                }
                classAdapter.setActionInfo(lastestAction);
                classAdapter.setBadgeCount(actionCount);
                // The count is also rebroadcast as event 1550, which this handler receives too and
                // uses to refresh the adapter.
                EventNotifyCenter.notifyEvent(EventCodes.class, 1550, actionCount);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1550)
        public void onReceiveActionCount(long count) {
            classAdapter.setBadgeCount(count);
            classAdapter.notifyDataSetChanged();
        }
    };

    protected class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                ActivityLauncher.openZoneChoose(getActivity());
                StatisticsManager.getInstance().sendEvent("click_bbs_board_add");
            } else if (id == R.id.img_msg) {
                ActivityLauncher.openMessageHistory(getActivity(), HTApplication.getMsgCounts());
                reportMsgCenterEnter();
            }
        }
    }

    protected ActionClickListener clickListener = new ActionClickListener();

    private void showGuide() {
        if (guideCaseView == null) {
            final int[] locationInWindow = new int[2];
            listView.getLocationInWindow(locationInWindow);
            // The guide strip is 65dp tall and ends 15dp above the list's bottom edge, in window
            // coordinates.
            int bottomRightToBottom = locationInWindow[1]
                    + listView.getMeasuredHeight() - DisplayUtils.dipToPx(mContext, 15);
            int topLeftToBottom = bottomRightToBottom - DisplayUtils.dipToPx(getActivity(), 65);

            // The right half runs from the list's centre to 5dp short of its right edge. The left
            // half runs from 5dp left of the list to its centre.
            RectF rightRect = new RectF(locationInWindow[0] + listView.getMeasuredWidth() / 2,
                    topLeftToBottom, locationInWindow[0] + listView.getMeasuredWidth()
                    - DisplayUtils.dipToPx(mContext, 5), bottomRightToBottom);
            RectF leftRect = new RectF(locationInWindow[0] - DisplayUtils.dipToPx(mContext, 5),
                    topLeftToBottom, locationInWindow[0] + listView.getMeasuredWidth() / 2,
                    bottomRightToBottom);

            guideCaseView = new CaseView(getActivity())
                    .addCase(new Case.Builder().setTargetView(addBoardButton)
                            .setImageResId(R.drawable.img_guide_bbs1)
                            .setMode(Case.Mode.CIRCLE)
                            .setAlignHighLightVertical(false)
                            .setGravity(Gravity.START)
                            .setMarginLeft(DisplayUtils.dipToPx(mContext, 46))
                            .setMarginTop(DisplayUtils.dipToPx(mContext, 40))
                            .build())
                    .addCase(new Case.Builder().setRect(rightRect)
                            .setImageResId(R.drawable.img_guide_bbs2)
                            .setAlignHighLightVertical(true)
                            .setGravity(Gravity.END)
                            .setMarginRight(DisplayUtils.dipToPx(mContext, 15))
                            .setMarginBottom(DisplayUtils.dipToPx(mContext, 15)).build())
                    .addCase(new Case.Builder().setRect(leftRect)
                            .setImageResId(R.drawable.img_guide_bbs3)
                            .setAlignHighLightVertical(true)
                            .setGravity(Gravity.START)
                            .setMarginLeft(DisplayUtils.dipToPx(mContext, 15))
                            .setMarginBottom(DisplayUtils.dipToPx(mContext, 15)).build());
            guideCaseView.setOnPositionChangeListener(new CaseView.OnPositionChangeListener() {

                @Override
                public void onPositionBefore(int position) {
                    // Before the case at position 1, the list is scrolled to its last row so the
                    // rows that case points at are on screen.
                    if (position == 1) {
                        ((ListView) listView.getRefreshableView())
                                .setSelection(classAdapter.getCount());
                    }
                }

                @Override
                public void onPositionAfter(int position) {
                }

            });
        }

        guideCaseView.show();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // This may run before onCreateView has built the adapter, so the list setter is added only
        // once it exists.
        if (classAdapter != null) {
            ListViewThemeSetter listThemeSetter = new ListViewThemeSetter(listView.getRefreshableView());
            listThemeSetter.applySkin(classAdapter);
            builder.addSetter(listThemeSetter);
        }
        builder.setTextColor(R.id.tv_bbs_title, R.attr.textColorSeventhNew)
                .addSetter(new com.simple.colorful.setter.TextDrawableSetter((TextView) getTitleBar().findViewById(R.id.header_title), R.attr.drawableTitleLogo, 1))
                .background(getTitleBar().findViewById(R.id.img_msg), R.attr.backgroundTitleBarButton)
                .imageDrawable((ImageView) getTitleBar().findViewById(R.id.img_msg), R.attr.drawableTitleMsg)
                .background(addBoardButton, R.attr.backgroundTitleBarButton)
                .imageDrawable(addBoardButton, R.attr.drawableTitleAddBoard)
                .addThemeView(bbsTitle);
    }
}
