/*
 * Shows a pull-to-refresh list of topics of type 84, fetched from TopicManager 20 at a time, and
 * keeps a message-count badge in the title bar. Requests do not return data directly: results
 * arrive later as event 9617 on callbackHandler. That handler merges each reply into the shared
 * topic object and hands its post list to the adapter. Pull-to-refresh and the lazy first load
 * start from "0". The scroll listener's onLoadMore continues from topic.start while topic.more is
 * positive. The badge is re-read from HTApplication's counts during setup and on every broadcast
 * to MsgTipReceiver.
 */
package com.welvavan.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.HTApplication;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.FrameworkEnvironment;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FrameworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.module.MessageEvents;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicManager;
import com.welvavan.service.ServiceManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.bbs.SelectionCategoryAdapter;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.ListScrollListener;
import com.welvavan.UiUtils;
import com.simple.colorful.setter.GroupThemeSetter;

public class SelectionFragment extends BaseLoadingFragment {

    private View rootView;
    private TextView titleText;
    private ImageButton msgButton;

    private PullToRefreshListView listView;
    private SelectionCategoryAdapter adapter = null;
    private ListScrollListener scrollListener;

    /**
     * Accumulates pages: start and more come from the latest reply, and posts from every reply
     * since the last first-page load.
     */
    private BbsTopic topic = new BbsTopic();
    private MsgTipReceiver msgTipReceiver;
    private Context context;


    /**
     * Used for both first-page and follow-up requests.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Registered in onCreate and unregistered in onDestroy; every broadcast it gets just re-reads
     * the counts.
     */
    protected class MsgTipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateMsgTip();
        }
    }

    /**
     * Always asks from "0", so under the tag check in callbackHandler the reply replaces the list
     * instead of appending to it.
     */
    private void requestTopicList(){
        TopicManager.getInstance().loadTopics(true, 84,
                "0", PAGE_SIZE);
    }

    /**
     * Which event is tracked depends on whether any unread count existed at the tap; a null
     * MsgCounts counts as none.
     */
    private void reportMessageCenterEnter() {
        MsgCounts msg = HTApplication.getMsgCounts();
        if (msg != null && msg.getAll() > 0) {
            StatisticsManager.getInstance().trackEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().trackEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

    /**
     * Order matters: findViews creates the adapter and scrollListener, which setupAdapter and
     * bindListeners then use. The loading page stays up until the first reply arrives.
     */
    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(BbsResources.layout.fragment_topic_list, container, false);

        findViews(rootView);
        setupAdapter();
        bindListeners();
        showLoadingPage();
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null items and items that are not a TopicItem are ignored. A non-empty voice
                // field opens the post with its voice flag set.
                Object item = parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }

                if (item instanceof TopicItem) {
                    TopicItem topic = (TopicItem) item;
                    boolean hasVoice = !StringUtils.isEmpty(topic.getVoice());
                    UiUtils.openPost(context, topic.getPostID(), hasVoice);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestTopicList();
            }
        });

        // Load-more continues from the last reply's start, falling back to "0"; hasMore is true
        // only while more is above zero.
        scrollListener.setCallback(new ListScrollListener.Callback() {
            @Override
            public void onLoadMore() {
                String start = (topic != null && topic.start != null) ? topic.start : "0";
                loadTopicsFrom(start);
            }

            @Override
            public boolean hasMore() {
                if (topic == null) {
                    scrollListener.finishLoading();
                    return false;
                }

                return topic.more > 0;
            }
        });

        listView.setOnScrollListener(scrollListener);
    }

    private void setupAdapter() {
        listView.setAdapter(adapter);
        updateMsgTip();
    }

    /**
     * Relies on context set in onCreate, so the adapter is built with the activity.
     */
    private void findViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(BbsResources.id.list);
        adapter = new SelectionCategoryAdapter(context);
        scrollListener = new ListScrollListener(listView.getRefreshableView());
    }

    private void loadTopicsFrom(String start) {
        TopicManager.getInstance().loadTopics(true, 84, start, PAGE_SIZE);
    }

    /**
     * Redraws the rows under the new theme, then reruns onLayoutCreated to reapply the title-bar
     * icons.
     */
    @Override
    protected void onThemeApplied(int themeMode) {
        super.onThemeApplied(themeMode);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        onLayoutCreated();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // Rows are themed only when the adapter implements GroupThemeable. The title-bar entries
        // below are added in every case and need rootView and titleBar to already exist.
        if (adapter != null && adapter instanceof com.simple.colorful.GroupThemeable) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.populateFrom((com.simple.colorful.GroupThemeable) adapter);
            builder.addSetter(setter);
        }

        builder.background(rootView.findViewById(BbsResources.id.root_view), BbsResources.attr.backgroundDefault)
                .background(this.titleBar, BbsResources.attr.backgroundTitleBar)
                .textColor(titleText, BbsResources.attr.textColorTitleBarWhite)
                .addSetter(new com.simple.colorful.setter.TextDrawableSetter(titleText, BbsResources.attr.drawableTitleLogo, 1))
                .background(this.titleBar.findViewById(BbsResources.id.img_msg), BbsResources.attr.backgroundTitleBarButton)
                .imageDrawable((ImageView) this.titleBar.findViewById(BbsResources.id.img_msg), BbsResources.attr.drawableTitleMsg);
    }

    @Override
    protected void onTitleBarCreated(TitleBar titleBar) {
        super.onTitleBarCreated(titleBar);

        this.titleBar.setLeftLayout(BbsResources.layout.home_left_btn);
        this.titleBar.setRightLayout(BbsResources.layout.home_right_btn);

        // configureTheme and onLayoutCreated use the views looked up here, so they must run after
        // this method.
        titleText = (TextView)titleBar.findViewById(BbsResources.id.header_title);
        msgButton = (ImageButton) this.titleBar.findViewById(BbsResources.id.img_msg);
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.openMessageCenter(getActivity());
                reportMessageCenterEnter();
            }
        });
        this.titleBar.findViewById(BbsResources.id.sys_header_flright_img).setVisibility(View.GONE);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        requestTopicList();
    }

    @Override
    protected void onLayoutCreated() {
        super.onLayoutCreated();

        // In night mode with a custom theme, the bundled message and logo drawables are tinted;
        // otherwise both images come from theme attributes.
        if (com.simple.colorful.ThemeUtils.isNightMode() && ThemeUtils.isCustomThemeEnabled()) {
            msgButton.setBackgroundResource(BbsResources.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(getActivity(), msgButton, BbsResources.drawable.ic_message);

            titleText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(BbsResources.drawable.header_icon), null, null, null);
            ThemeUtils.tintDrawable(getActivity(), titleText.getCompoundDrawables()[0]);
        } else {
            msgButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), BbsResources.attr.drawableTitleMsg));
            msgButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(getActivity(), BbsResources.attr.backgroundTitleBarButton));

            titleText.setCompoundDrawablesWithIntrinsicBounds(com.simple.colorful.ThemeUtils.getDrawable(getActivity(), BbsResources.attr.drawableTitleLogo), null, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registrations here pair with the removals in onDestroy. The receiver field is nulled
        // after unregistering so it is never released twice.
        context = getActivity();
        EventNotifyCenter.add(MessageEvents.class, callbackHandler);
        msgTipReceiver = new SelectionFragment.MsgTipReceiver();
        ServiceManager.registerReceiver(msgTipReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tracing runs only when debug mode and tracing are both on. The same check in the finally
        // block keeps begin and end paired even if initView throws.
        if (FrameworkEnvironment.getInstance().isDebugMode() && FrameworkUtils.isTraceEnabled()) {
            Trace.beginSection("SelectionFragment-onCreateView");
        }

        try {
            initView(inflater, container, savedInstanceState);
            return rootView;
        } finally {
            if (FrameworkEnvironment.getInstance().isDebugMode() && FrameworkUtils.isTraceEnabled()) {
                Trace.endSection();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
        if (msgTipReceiver != null) {
            ServiceManager.unregisterReceiver(msgTipReceiver);
            msgTipReceiver = null;
        }
    }

    /**
     * The refresh spinner and load-more state are ended for every reply, even one for another
     * type, so neither stays stuck. Only type 84 with result true is applied.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 9617)
        public void onRecvFloorSelectionInfo(boolean result, int type, String tag, boolean isSuccess, BbsTopic data) {
            listView.onRefreshComplete();
            scrollListener.finishLoading();

            if (type != 84 || !result) {
                return;
            }

            // A successful reply overwrites start and more, then appends or replaces posts.
            // Example: with 20 posts shown, a reply with a non-"0" tag and 20 posts leaves 40,
            // while a reply tagged "0" leaves 20.
            if (isSuccess && data != null && data.isSucc()) {
                topic.start = data.start;
                topic.more = data.more;

                // a start tag of "0" means the first page, which replaces the current list
                if (tag != null && !tag.equals("0")) {
                    topic.posts.addAll(data.posts);
                } else {
                    topic.posts.clear();
                    topic.posts.addAll(data.posts);
                }

                adapter.setData(topic.posts, true);

                showContentPage();
            } else {
                // The failed page is shown only when the page state is 0; in any other state just
                // the error message appears.
                if (getPageState() == 0) {
                    showFailedPage();
                }

                if (data != null) {
                    UiUtils.showError(context, data.msg);
                } else {
                    UiUtils.showError(context, "请求失败，请重试！");
                }

            }
        }
    };

    /**
     * Returns early until the view exists. The badge caps at "99+": a count of 150 shows "99+", 7
     * shows "7", and 0 or missing counts hide the badge.
     */
    protected void updateMsgTip() {
        if (rootView == null) {
            return;
        }
        MsgCounts message = HTApplication.getMsgCounts();

        long count = 0;
        if (message != null) {
            count = message.getAll();
        }

        TextView tipTv = (TextView) rootView.findViewById(BbsResources.id.tv_msg);
        if (count > 0) {
            tipTv.setVisibility(View.VISIBLE);

            if (count > 99) {
                tipTv.setText("99+");
            } else {
                tipTv.setText(String.valueOf(message.getAll()));
            }
        } else {
            tipTv.setVisibility(View.GONE);
        }
    }


}
