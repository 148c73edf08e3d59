/*
 * Shows a pull-to-refresh list of resource topics that are fetched 20 at a time through a home
 * resource module. The reply arrives asynchronously on a handler that is registered in onCreate
 * and removed in onDestroy. The topic type from the arguments decides which request loadTopics
 * sends. Pull-down and retry fetch from offset 0, while scrolling to the end fetches from the
 * offset stored by the last reply. Each successful reply either replaces the held package or is
 * appended to it, and the package is kept in the instance state so that a recreated view can show
 * it again without a request.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.topic.ResourceTopicPackage;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.ResourceTopicAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.setter.GroupThemeSetter;

public class ResourceTopicFragment extends BaseLoadingFragment {
    /**
     * Used both as the count sent with each request and as the threshold that tells a first-page
     * reply from a later one.
     */
    private static final int PAGE_SIZE = 20;
    public static final int TYPE_MODE_A = 2;
    public static final int TYPE_MODE_B = 3;

    private static final String KEY_RESOURCE_TOPIC_DATA = "RESOURCE_TOPIC_DATA";
    private static final String KEY_TOPIC_TYPE = "topic_tyep";

    private PullToRefreshListView listView;
    private ResourceTopicAdapter adapter;
    private LoadMoreHelper scrollListener;

    private ResourceTopicPackage  topicPackage;

    /**
     * Overwritten from the arguments in onCreateView; any value other than the two modes makes
     * loadTopics send nothing.
     */
    private int topicType = TYPE_MODE_A;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 581)
        public void onRecvTopics(boolean succ,ResourceTopicPackage info){
            Logger.info(ResourceTopicFragment.this,"onRecvTopics info = "+info);
            listView.onRefreshComplete();
            // Any of these four conditions counts as a failure. In page state 0 the failed page is
            // shown; otherwise the current content stays and a toast shows the reply's message or
            // a fixed fallback text.
            if (!succ || adapter == null || info == null || !info.isSucc()) {
                scrollListener.showError();
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    String msg = (info != null) ? info.msg : "数据请求失败";
                    ActivityLauncher.showToastError(getActivity(), msg + "，请下拉刷新重试");
                }
                return;
            }

            showContentPage();
            scrollListener.reset();
            // a later page is appended to the list already loaded
            if (info.start > PAGE_SIZE) {
                topicPackage.start = info.start;
                topicPackage.more = info.more;
                topicPackage.topiclist.addAll(info.topiclist);
            } else {
                topicPackage = info;
            }
            // The adapter always receives the full accumulated list, not just the new page.
            adapter.setTopics(topicPackage.topiclist);
        }
    };

    /**
     * The type goes into the arguments so it is still there when the system recreates the
     * fragment.
     */
    public static ResourceTopicFragment newInstance(int topicType){
        ResourceTopicFragment fragment  = new ResourceTopicFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TOPIC_TYPE,topicType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        topicType = getArguments().getInt(KEY_TOPIC_TYPE);
        View view = inflater.inflate(R.layout.fragment_resource_topic, container, false);
        listView = (PullToRefreshListView)view.findViewById(R.id.game_listview);
        adapter = new ResourceTopicAdapter(getActivity());
        adapter.setOnTopicClickListener(new ResourceTopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(com.welvavan.module.topic.ResourceTopicDetail topic) {
                ActivityLauncher.openCrackTopicDetailWithType(getContext(),
                        topic.topicid, topic.topictitle, topicType);
                StatisticsManager.getInstance().trackEvent("click_game_page_tab_special_item_detail");
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTopics(0);
            }
        });
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // A null package means nothing has loaded yet, so paging begins at 0.
                int start = (topicPackage == null) ? 0 : topicPackage.start;
                loadTopics(start);
            }

            @Override
            public boolean hasMore() {
                // Without a package there is nothing to page, so the helper is reset and reports
                // that no more pages exist.
                if (topicPackage == null) {
                    scrollListener.reset();
                    return false;
                }
                // A positive more counter from the last reply means another page can be requested.
                return topicPackage.more > 0;
            }
        });
        listView.setOnScrollListener(scrollListener);

        (view.findViewById(R.id.tv_load)).setVisibility(View.GONE);
        // On a fresh start the first page is requested and the loading page is shown. After
        // recreation the saved list is shown again and no request is sent.
        if (savedInstanceState == null) {
            loadTopics(0);
            showLoadingPage();
        } else {
            // This can be null if the state was saved before any reply arrived.
            topicPackage = savedInstanceState.getParcelable(KEY_RESOURCE_TOPIC_DATA);
            if (topicPackage != null) {
                adapter.setTopics(topicPackage.topiclist);
            }
        }

        setTitleBarVisible(false);

        return view;
    }

    private void loadTopics(int start){
        if(topicType == TYPE_MODE_A){
            HomeResourceModule.getInstance().requestTypedResourceTopics(start, PAGE_SIZE);
        }else if(topicType == TYPE_MODE_B){
            HomeResourceModule.getInstance().requestResourceTopics(start, PAGE_SIZE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The held package is saved even if it is null, and onCreateView handles that case when
        // restoring.
        outState.putParcelable(KEY_RESOURCE_TOPIC_DATA, topicPackage);
    }

    @Override
    protected void onRetry() {
        super.onRetry();

        // A retry discards paging and reloads from the first page.
        loadTopics(0);
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // The adapter exists only after onCreateView, so the theme setter for the list is added
        // only once the view has been built.
        if (adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.bindAdapter(adapter);
            builder.addSetter(setter);
        }
    }
}
