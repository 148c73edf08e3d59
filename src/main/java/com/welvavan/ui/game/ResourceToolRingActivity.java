/*
 * Shows the tool page: a header built from category, tab-button and create-item data, followed by
 * a paged wall list, all in one RecyclerView through a ConcatAdapter. refreshList asks for the
 * first wall page, the category list and the tab buttons. The results arrive as events in
 * callback, which fills the header adapter and replaces or extends toolList.
 * RecyclerLoadMoreHelper asks for the next page only while hasMore is set and no request is in
 * flight. The back title comes from the launching intent or, after recreation, from saved state.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.CategoryList;
import com.welvavan.data.game.ResourceToolList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.module.home.ToolTabBtnInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureRecyclerViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.AmwayWallRecyclerAdapter;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.RecyclerLoadMoreHelper;

public class ResourceToolRingActivity extends HTBaseLoadingActivity {
    /**
     * Used both as the intent extra name and as the saved-state key for the back title.
     */
    public static final String PARAM_BACK_TITLE_KEY = "PARAM_BACK_TITLE";
    public static final String FRAGMENT_TAG = "ResourceToolFragment";

    private static final int PAGE_SIZE = 20;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private RecyclerLoadMoreHelper endlessScrollHelper;

    private ResourceToolList toolList;
    private String backTitle;

    private AmwayWallRecyclerAdapter wallAdapter;
    private ResourceToolHeaderAdapter headerAdapter;
    private ConcatAdapter concatAdapter;
    private Activity activity;

    /**
     * Set by requestToolList and cleared by any wall-list response, success or not; isLoading
     * reports it so no second page request starts while one is pending.
     */
    private boolean loading;
    /**
     * Derived from the last merged response (more > 0). refreshList clears it, so load-more does
     * nothing until a first page has answered.
     */
    private boolean hasMore;

    /**
     * The tracker is shared by the scroll listener and the header adapter, so header and wall
     * items are tracked together.
     */
    private ExposureTracker exposureTracker = new ExposureTracker("工具页");
    private ExposureRecyclerViewScrollListener scrollListener = new ExposureRecyclerViewScrollListener(exposureTracker);


    @SuppressLint("HandlerLeak")
    private CallbackHandler callback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4613)
        public void onRecvResourceToolList(int start, ResourceToolList toolList) {
            // The spinner and the loading flag are cleared before the result is checked, so a
            // failed request can be tried again.
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            if (toolList != null && toolList.isSucc()) {
                // Offset 0 replaces toolList and sets the header's create items from it. Other
                // offsets copy start and more and append the wall items: 20 items plus a page of
                // 20 gives 40, and the next request uses the new start.
                if (start == 0) {
                    ResourceToolRingActivity.this.toolList = toolList;
                    headerAdapter.setCreateItems(toolList.create_list);
                } else {
                    ResourceToolRingActivity.this.toolList.start = toolList.start;
                    ResourceToolRingActivity.this.toolList.more = toolList.more;
                    ResourceToolRingActivity.this.toolList.wall_list.addAll(toolList.wall_list);
                }
                hasMore = ResourceToolRingActivity.this.toolList.more > 0;
                wallAdapter.setItems(ResourceToolRingActivity.this.toolList.wall_list);
                exposureTracker.checkRecyclerView(recyclerView);
                // A loading state of 0 means the first load is still showing, so only then is the
                // content view shown; in the failure branch, only then is the empty view shown.
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                if (getLoadingState() == 0) {
                    showEmpty();
                }
                // The network-error text is the default; a non-empty server message is shown as it
                // is.
                String failedTip = activity.getString(R.string.loading_network_error_upline);
                if (toolList != null && CollectionUtils.isNotEmptyString(toolList.msg)) {
                    failedTip = toolList.msg;
                }
                ToastUtil.showShort(failedTip);
            }
        }
        @EventNotifyCenter.MessageHandler(message = 4614)
        public void onRecvResourceToolCategoryList(CategoryList toolCategoryList) {
            if (toolCategoryList != null && toolCategoryList.isSucc()) {
                // Header data is updated only on success; a failed category or tab request leaves
                // the previous header as it was.
                headerAdapter.setCategoryList(toolCategoryList);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 12873)
        public void onToolCatTabCallback(boolean isSucc, ToolTabBtnInfo info) {
            if (info != null && info.isSucc()) {
                headerAdapter.setTabBtnInfo(info);
            }
        }

    };

    private void bindViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.res_tool_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.res_tool_recycler_view);
    }

    private void initContent() {
        // The order matters: views are bound before the recycler and paging are set up, and the
        // callback is registered before the first requests go out.
        StatisticsManager.getInstance().logEvent("click_resource_page_tab_tool");
        setupHeader();
        bindViews();
        setupRecycler();
        setupScrollAndPaging();
        registerCallback();
        refreshList();
        showLoading();
    }

    private void registerCallback() {
        EventNotifyCenter.add(StatusCodes.class, callback);
    }

    private void setupScrollAndPaging() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        endlessScrollHelper = new RecyclerLoadMoreHelper(new RecyclerLoadMoreHelper.LoadCallback() {
            @Override
            public void onLoadMore() {
                // Without this guard, scrolling to the end before or after the last page would
                // send extra requests.
                if (!hasMore) return;
                // The next offset is the start value from the last response, or 0 if no list has
                // arrived yet.
                int start = (toolList == null) ? 0 : toolList.start;
                requestToolList(start);
            }

            @Override
            public boolean isLoading() {
                // true while a page request is in flight
                return loading;
            }
        }, false);
        endlessScrollHelper.attachTo(recyclerView);
    }

    private void refreshList() {
        // Clearing hasMore first stops load-more from using a stale offset while the fresh first
        // page is pending.
        hasMore = false;
        requestToolList(0);
        ResourceRepository.getInstance().requestToolCategoryList();
        ResourceRepository.getInstance().requestToolTabButtons();
    }

    private void setupHeader() {
        // The literal tool label is used when no back title was passed in.
        setBackTitle(CollectionUtils.isEmptyString(backTitle) ? "工具" : backTitle);
        View rightImg = findViewById(R.id.sys_header_flright_img);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(activity);
            }
        });
    }


    private void setupRecycler() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#05C683"));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFF"));

        wallAdapter = new AmwayWallRecyclerAdapter(activity);
        headerAdapter = new ResourceToolHeaderAdapter(activity, exposureTracker);
        // Header rows come first, then the wall items, in the same list.
        concatAdapter = new ConcatAdapter(headerAdapter, wallAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, setItems and header updates redraw at once, without change
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(concatAdapter);
    }


    private void requestToolList(int start) {
        loading = true;
        ResourceRepository.getInstance().requestResourceToolList(start, PAGE_SIZE);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry repeats the whole refresh, including the category and tab-button requests.
        refreshList();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.imageDrawable(R.id.sys_header_flright_img, R.attr.drawableTitleSearch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initContent, because setupRecycler and the click handlers use this
        // field as their context.
        activity = this;
        if (savedInstanceState == null) {
            backTitle = getIntent().getStringExtra(PARAM_BACK_TITLE_KEY);
        } else {
            backTitle = savedInstanceState.getString(PARAM_BACK_TITLE_KEY);
        }
        setContentView(R.layout.activity_resource_tool_ring);
        initContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
        if (wallAdapter != null) {
            // The wall adapter's ads are released only if the adapter was created.
            wallAdapter.releaseAds();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_BACK_TITLE_KEY, backTitle);
    }
}
