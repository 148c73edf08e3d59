/*
 * Builds a tool page whose scrolling list shows recommended tools, topped by a header holding a
 * horizontal row of the latest tools and a titled set of tools. When the view is created, three
 * repository requests are registered with a MultiRequestUtils tracker and all started. Their
 * results arrive as event messages 588, 589 and 590 on notifyHandler, which fills the matching
 * adapter and reports each request to the tracker as finished or failed. The tracker's listener
 * then attaches the header and shows the content, or shows the failure page, whose retry reruns
 * the failed requests. Pull-to-refresh reissues all three requests, and scrolling to the end pages
 * in more recommendations.
 */
package com.welvavan.ui.game;

import com.welvavan.module.home.ResourceRepository;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.game.DynamicToolListInfo;
import com.welvavan.module.game.LatestToolListInfo;
import com.welvavan.module.game.RecommendTool;
import com.welvavan.module.game.RecommendToolListInfo;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.ResourceNewToolDynamicAdapter;
import com.welvavan.ui.itemadapter.game.ResourceNewToolLatestAdapter;
import com.welvavan.ui.itemadapter.game.ResourceNewToolRecommendAdapter;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.MultiRequestUtils;
import com.welvavan.utils.ToastUtils;
import com.welvavan.widget.ExpandListView;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.Properties;

public class ResourceNewToolFragment extends BaseThemeFragment {

    private static final String TAG = "ResourceNewToolFragment";

    public static final int PAGE_SIZE = 20;

    /**
     * Set id sent with the titled-set request. It is read from preferences when the view is
     * created and replaced by each successful response's nextSetId, so each refresh or later
     * launch asks for a new set.
     */
    private int dynamicSetId = 1;
    /**
     * Paging state for the recommendation list, taken from a first-page response. Its start is the
     * offset for the next load-more request, and more > 0 means more pages exist. It stays null
     * until such a response arrives.
     */
    private RecommendToolListInfo recommendInfo;

    private RelativeLayout newHeaderLayout;
    private PullToRefreshListView pullToRefreshListView;
    private BaseLoadingLayout loadingLayout;
    private HListView latestListView;
    private ExpandListView dynamicListView;
    private LinearLayout newToolHeader;
    private LinearLayout headerContainer;
    private TextView dynamicHeaderTitle;
    private RelativeLayout applySetTitleLayout;

    private ResourceNewToolLatestAdapter latestAdapter;
    private ResourceNewToolDynamicAdapter dynamicAdapter;
    private ResourceNewToolRecommendAdapter recommendAdapter;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Tracks the three startup requests so that one success or failure callback and a retry of
     * only the failed ones can be driven from the response handlers.
     */
    private MultiRequestUtils loadState = new MultiRequestUtils();
    private MultiRequestUtils.Request latestTask;
    private MultiRequestUtils.Request dynamicTask;
    private MultiRequestUtils.Request recommendTask;

    private Context mContext;

    public static ResourceNewToolFragment newInstance() {
        return new ResourceNewToolFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the event messages handled below reach this fragment. It is undone in
        // onDestroy, so responses are delivered only between the two calls.
        EventNotifyCenter.add(EventCodes.class, notifyHandler);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_resource_new_tool, null);
        // Each step uses fields set by the one before it. initTasks comes last because the
        // responses it triggers touch the adapters, listeners and loading layout.
        findViews(root ,inflater);
        initAdapters();
        initListeners();
        restoreState();
        initTasks();
        return root;
    }

    private void findViews(View root, LayoutInflater inflater) {

        loadingLayout = (BaseLoadingLayout) root.findViewById(R.id.resource_fragment_content);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.game_listview);

        // Only views found inside this layout are used. newToolHeader is moved into
        // headerContainer in the tracker's success callback, so the list header stays an empty
        // container while loading.
        View header = inflater.inflate(R.layout.header_resource_new_tool, null);
        newHeaderLayout = (RelativeLayout) header.findViewById(R.id.rly_new_header);
        latestListView = (HListView) header.findViewById(R.id.hlv_new_header);
        newToolHeader = (LinearLayout) header.findViewById(R.id.resource_new_tool_header);
        dynamicHeaderTitle = (TextView) header.findViewById(R.id.dynamic_header_tv);
        applySetTitleLayout = (RelativeLayout) header.findViewById(R.id.rly_apply_set_title);
        dynamicListView = (ExpandListView) header.findViewById(R.id.dynamic_header_lv);

        headerContainer = new LinearLayout(mContext);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
    }

    private void initAdapters() {
        // The header goes in before setAdapter, because older Android versions of ListView reject
        // header views added after an adapter is set.
        pullToRefreshListView.getRefreshableView().addHeaderView(headerContainer);
        latestAdapter = new ResourceNewToolLatestAdapter(mContext);
        latestListView.setAdapter(latestAdapter);
        dynamicAdapter = new ResourceNewToolDynamicAdapter(mContext);
        dynamicListView.setAdapter(dynamicAdapter);
        recommendAdapter = new ResourceNewToolRecommendAdapter(mContext);
        pullToRefreshListView.getRefreshableView().setAdapter(recommendAdapter);
    }

    private void initListeners() {

        newHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openResourceTool(mContext);
                Properties properties = StatisticsManager.buildProperties("tool");
                properties.put("ordername", "更多(新鲜出炉)");
                StatisticsManager.getInstance().report(properties);
            }
        });

        applySetTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openResourceApplySet(mContext);
                Properties properties = StatisticsManager.buildProperties("apply_set_more");
                properties.put("ordername", "更多(应用集)");
                StatisticsManager.getInstance().report(properties);
            }
        });

        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the item is read through the parent's adapter.
                // Anything that is not a RecommendTool, such as a header row, is ignored.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof RecommendTool) {
                    RecommendTool recommendTool = (RecommendTool) object;
                    final long key = recommendTool.appInfo.appid;
                    ActivityLauncher.openGameResourceDownloadStats(mContext, key, "tool_0_amway", "resource", "安利墙", "", "", "");
                }
            }
        });

        // The same helper is also installed as the list's scroll listener further down, which is
        // how it sees the end of the list.
        loadMoreHelper = new LoadMoreHelper(pullToRefreshListView.getRefreshableView());

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before any recommendation page has arrived the request starts at offset 0. After
                // that it continues from the offset the last first-page response reported.
                int start = recommendInfo == null ? 0 : recommendInfo.start;
                ResourceRepository.getInstance().requestRecommendToolList(start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                boolean hasMore = false;
                // With no paging state there is nothing to continue, so the helper is reset and no
                // load is offered.
                if (recommendInfo == null) {
                    loadMoreHelper.reset();
                } else {
                    hasMore = (recommendInfo.more > 0);
                }
                return hasMore;
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Reruns only the requests the tracker recorded as failed, not all three.
                loadState.retryFailedRequests();
            }
        });

        pullToRefreshListView.getRefreshableView().setOnScrollListener(loadMoreHelper);
        loadState.setRequestListener(new MultiRequestUtils.RequestListener() {
            @Override
            public void onSuccess() {
                // The header rows become visible only here, together with the content page.
                headerContainer.addView(newToolHeader);
                loadingLayout.showContentPage();
            }

            @Override
            public void onFailure() {
                loadingLayout.showFailedPage();
            }
        });
    }

    private void restoreState() {
        //历史记录，从上次刷新位置开始请求
        dynamicSetId = DraftPrefs.getInstance().getInt("latest_dynamic_set_id", 1);
        // The loading page stays up until the tracker's success or failure callback replaces it.
        loadingLayout.showLoadingPage();
    }

    private void initTasks() {
        // Each request wraps a repository call in a tracker Request so that retryFailedRequests
        // can start it again. Results never return from start() and only come back through
        // notifyHandler.
        latestTask = new MultiRequestUtils.Request() {
            @Override
            public void start() {
                ResourceRepository.getInstance().requestLatestToolList();
            }
        };
        loadState.addRequest(latestTask);
        dynamicTask = new MultiRequestUtils.Request() {
            @Override
            public void start() {
                ResourceRepository.getInstance().requestDynamicToolList(dynamicSetId);
            }
        };
        loadState.addRequest(dynamicTask);
        recommendTask = new MultiRequestUtils.Request() {
            @Override
            public void start() {
                ResourceRepository.getInstance().requestRecommendToolList(0, PAGE_SIZE);
            }
        };
        loadState.addRequest(recommendTask);
        loadState.runAll();
    }

    private void refreshData() {
        // These calls bypass the tracker's runAll, but their responses still pass through the same
        // handlers. The dynamic request reuses the saved set id, so a refresh shows the next set.
        ResourceRepository.getInstance().requestLatestToolList();
        ResourceRepository.getInstance().requestDynamicToolList(dynamicSetId);
        ResourceRepository.getInstance().requestRecommendToolList(0, PAGE_SIZE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(notifyHandler);
    }


    @SuppressLint("HandlerLeak")
    private CallbackHandler notifyHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 588)
        public void onRecvLatestToolsInfo(boolean success, LatestToolListInfo listInfo) {
            if (success && listInfo != null) {
                // The third argument marks failure: false here, true in the else branch.
                MultiRequestUtils.onRequestFinished(loadState, latestTask, false);
                // The true flag goes with a full replacement of the row's data, the same as in the
                // dynamic handler.
                latestAdapter.setData(listInfo.latestList, true);
            } else {

                MultiRequestUtils.onRequestFinished(loadState, latestTask, true);
                if (listInfo != null) {
                    Logger.e(TAG, "onRecvLatestToolsInfo err " + listInfo.msg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 589)
        public void onRecvDynamicToolsInfo(boolean success, DynamicToolListInfo dynamicToolListInfo) {
            if (success && dynamicToolListInfo != null) {
                MultiRequestUtils.onRequestFinished(loadState, dynamicTask, false);
                // Example: if set 3 was requested and the response carries nextSetId 4, both the
                // field and the stored value become 4, so the next request asks for set 4.
                dynamicSetId = dynamicToolListInfo.nextSetId;
                DraftPrefs.getInstance().putInt("latest_dynamic_set_id", dynamicToolListInfo.nextSetId);
                dynamicHeaderTitle.setText(dynamicToolListInfo.setTitle);

                dynamicAdapter.setData(dynamicToolListInfo.toolList, true);
            } else {
                MultiRequestUtils.onRequestFinished(loadState, dynamicTask, true);
                if (dynamicToolListInfo != null) {
                    Logger.e(TAG, "onRecvDynamicToolsInfo err " + dynamicToolListInfo.msg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 590)
        public void onRecvRecommendToolsInfo(boolean success, RecommendToolListInfo recommendToolListInfo) {
            // Runs for every response, successful or not, so the pull indicator and the load-more
            // helper never stay in their busy state.
            pullToRefreshListView.onRefreshComplete();
            loadMoreHelper.reset();
            if (success && recommendToolListInfo != null) {
                MultiRequestUtils.onRequestFinished(loadState, recommendTask, false);

                // The response's start decides which page this is. With PAGE_SIZE 20, a start of
                // 20 or less replaces the list and becomes the paging state. A start of 40 appends
                // the rows and copies only start and more into the kept state.
                if (recommendToolListInfo.start > PAGE_SIZE) {
                    recommendInfo.start = recommendToolListInfo.start;
                    recommendInfo.more = recommendToolListInfo.more;
                    recommendAdapter.updateData(recommendToolListInfo.toolList, false);
                } else {
                    recommendInfo = recommendToolListInfo;
                    recommendAdapter.updateData(recommendToolListInfo.toolList, true);
                }
            } else {
                MultiRequestUtils.onRequestFinished(loadState, recommendTask, true);

                // The load-more error and the toast appear only when the loading layout reports
                // page state 2. Otherwise the tracker's failure callback is left to handle the
                // failure.
                if (loadingLayout.getPageState() == 2) {
                    loadMoreHelper.showError();
                    // The default network error text is replaced by the server message when the
                    // response carries a non-empty one.
                    String err = mContext.getString(R.string.loading_network_error_upline);
                    if (recommendToolListInfo != null && CollectionUtils.isNotEmpty(recommendToolListInfo.msg)) {
                        err = recommendToolListInfo.msg;
                    }
                    ToastUtils.show(err);
                }
            }
        }
    };

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // Each group setter is added only when its adapter and view already exist, so this can run
        // before the views are built without failing.
        if (latestAdapter != null && latestListView != null) {
            builder.addSetter(new GroupThemeSetter(latestListView).bindAdapter(latestAdapter));
        }
        if (dynamicAdapter != null && dynamicListView != null) {
            builder.addSetter(new GroupThemeSetter(dynamicListView).bindAdapter(dynamicAdapter));
        }
        if (recommendAdapter != null && pullToRefreshListView != null) {
            builder.addSetter(new GroupThemeSetter(pullToRefreshListView.getRefreshableView()).populateFrom(recommendAdapter));
        }

        builder.backgroundColor(R.id.resource_new_tool_header, R.attr.normalBackgroundNew)
                .textColor(R.id.new_header_tv, R.attr.resourceNewToolDynamicTextTitle)
                .textColor(R.id.dynamic_header_tv, R.attr.resourceNewToolDynamicTextTitle)
                .textColor(R.id.recommend_header_tv, R.attr.resourceNewToolDynamicTextTitle)
                .backgroundColor(R.id.split1, R.attr.normalBackgroundTertiary)
                .backgroundColor(R.id.split2, R.attr.normalBackgroundTertiary)
                .textColor(R.id.new_header_more_tv, R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.new_header_more_tv, R.attr.resourceNewToolArrow, 2);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // Redrawing every adapter makes rows that are already shown pick up the newly applied
        // theme's colours.
        if (latestAdapter != null) {
            latestAdapter.notifyDataSetChanged();
        }
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }
}
