/*
 * Shows a two-pane screen: a category list on the left and a paged, pull-to-refresh game list for
 * the selected category on the right. Requests go out through BtPageModel tagged with requestTag,
 * and replies arrive later on callbackHandler, which drops any reply whose tag or category no
 * longer matches. The paging fields nextStart, hasMore and requestInFlight are shared by
 * selectCategory, the load-more listener and the game-list callback. onCreate must register the
 * handler, restore state, build views and bind listeners before the first category request,
 * because each step uses fields set by the one before.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.HotCategoryAdapter;
import com.welvavan.btpage.adapter.HotCategoryGameAdapter;
import com.welvavan.btpage.adapter.HotCategoryItemDecoration;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetHotCategoryGameListResult;
import com.welvavan.btpage.model.GetHotCategoryListResult;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class BtHotCategoryActivity extends HTBaseThemeActivity {

    /**
     * Bundle keys written by onSaveInstanceState and read back by restoreState, so the category
     * list and selection survive recreation without a new category request.
     */
    private static final String KEY_HOT_CATEGORY_LIST = "hot_category_list";
    private static final String KEY_SELECTED_CATEGORY = "selected_hot_category";

    /**
     * Offset of the first page, used both when requesting and, in the game-list callback, to tell
     * a first-page reply (replace the list) from a later page (append).
     */
    private static final int DEFAULT_START = 0;

    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadingCountView;
    private ImageView searchButton;
    private BaseLoadingLayout pageLoadingLayout;
    private RecyclerView categoryList;
    private BaseLoadingLayout gameListLoadingLayout;
    private PullToRefreshListView gameListView;

    private HotCategoryAdapter categoryAdapter;
    private HotCategoryGameAdapter gameAdapter;
    private LoadMoreHelper loadMoreHelper;

    /**
     * Null until the category reply arrives or a saved bundle restores it; restoreCategories
     * treats null and empty the same way.
     */
    private ArrayList<GetHotCategoryListResult.HotCategory> categories;
    private GetHotCategoryListResult.HotCategory selectedCategory;

    /**
     * Taken from the server reply's start field rather than computed locally, and reset to
     * DEFAULT_START whenever a category is (re)selected.
     */
    private int nextStart = DEFAULT_START;
    private boolean hasMore = false;
    /** 当前是否有游戏列表请求在途 */
    private boolean requestInFlight = false;

    /**
     * Set in restoreState from the current time on every creation; both handlers ignore replies
     * that carry a different tag.
     */
    private String requestTag;

    /**
     * Fed both by the scroll listener and by explicit checks after each game-list update.
     */
    private final ExposureTracker exposureTracker = new ExposureTracker("BT热门分类游戏列表页");
    private final ExposureListViewScrollListener exposureListener = new ExposureListViewScrollListener(exposureTracker);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {

        // On success the list is stored even when empty; a non-empty list fills the adapter and
        // auto-selects the first category, which immediately requests its first page with the
        // loading page shown.
        @EventNotifyCenter.MessageHandler(message = 16897)
        public void onReceiveHotCategoryList(boolean success, GetHotCategoryListResult result, String reqTag) {
            if (!requestTag.equals(reqTag)) {
                return;
            }
            if (success) {
                categories = result.categoriesList;
                if (CollectionUtils.isEmptyCollection(result.categoriesList)) {
                    pageLoadingLayout.showEmpty();
                } else {
                    pageLoadingLayout.showContent();
                    categoryAdapter.setCategories(result.categoriesList);
                    selectCategory(result.categoriesList.get(0), true);
                }
            } else {
                pageLoadingLayout.showFailedPage();
            }
        }

        // Three guards run before any state changes: wrong tag, no selection, or a reply for a
        // category other than the current one.
        @EventNotifyCenter.MessageHandler(message = 16898)
        public void onReceiveHotCategoryGameList(boolean success, GetHotCategoryGameListResult result,
                String reqTag, int categoriesId, int start) {
            if (!requestTag.equals(reqTag)) {
                return;
            }
            if (selectedCategory == null) {
                return;
            }
            // A slow reply for a category the user has switched away from is discarded, so it
            // cannot overwrite the list of the newly selected category.
            if (categoriesId != selectedCategory.categoriesId) {
                return;
            }
            // 请求结束，解锁后续 loadMore
            requestInFlight = false;
            // Runs on success and failure alike so the pull-to-refresh header always closes.
            gameListView.onRefreshComplete();
            if (success) {
                nextStart = result.start;
                // For example more = 1 lets the next scroll request page nextStart, while more = 0
                // makes hasMore() report false and paging stops.
                hasMore = result.more > 0;
                // start echoes the offset that was requested, so 0 means this reply answers
                // selectCategory and replaces the list, then scrolls back to the top.
                if (start == DEFAULT_START) {
                    if (CollectionUtils.isEmptyCollection(result.gameList)) {
                        gameListLoadingLayout.showEmpty();
                    } else {
                        gameListLoadingLayout.showContent();
                        gameAdapter.setGames(result.gameList);
                        ((ListView) gameListView.getRefreshableView()).setSelection(0);
                    }
                } else {
                    gameAdapter.appendGames(result.gameList);
                    // After appending, loadMoreHelper is reset, the same call selectCategory makes
                    // before a fresh load.
                    loadMoreHelper.reset();
                }
                // 列表更新后重新检查曝光
                exposureTracker.checkListView((ListView) gameListView.getRefreshableView());
            } else {
                // A failed first page shows the failed page when the layout state is 0, otherwise
                // a toast with the server message, or the generic retry string when result is
                // null.
                if (start == DEFAULT_START) {
                    if (gameListLoadingLayout.getState() == 0) {
                        gameListLoadingLayout.showFailedPage();
                    } else {
                        ToastUtil.showShortWithContext(BtHotCategoryActivity.this,
                                result != null ? result.msg : getResources().getString(R.string.loading_failed_please_retry));
                    }
                } else {
                    // A failed later page keeps the games already shown and reports the error
                    // through the load-more helper.
                    loadMoreHelper.showError();
                }
            }
        }

        // Refreshes the download badge in the title bar when this message is posted.
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            refreshDownloadingCount();
        }
    };

    /**
     * Called once per loading layout so each gets its own view instance, since an Android view can
     * have only one parent; the icon follows the day or night theme.
     */
    private View createEmptyView() {
        TextView emptyTip = new TextView(this);
        emptyTip.setText("空空如也");
        emptyTip.setCompoundDrawablesWithIntrinsicBounds(0, ThemeUtils.isDayMode() ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night,
                0, 0);
        emptyTip.setGravity(Gravity.CENTER);
        return emptyTip;
    }

    /**
     * With nothing saved, requests categories and shows the loading page; otherwise reuses the
     * saved list and reselects the saved category, or the first one, refetching its games because
     * the game list itself is not saved.
     */
    private void restoreCategories() {
        if (CollectionUtils.isEmptyCollection(categories)) {
            requestCategoryList();
            pageLoadingLayout.showLoadingPage();
        } else {
            categoryAdapter.setCategories(categories);
            GetHotCategoryListResult.HotCategory selected = selectedCategory;
            if (selected == null) {
                selectCategory(categories.get(0), true);
            } else {
                selectCategory(selected, true);
            }
        }
    }

    /**
     * bundle is null on first creation, leaving categories and selectedCategory null.
     */
    private void restoreState(Bundle bundle) {
        if (bundle != null) {
            categories = bundle.getParcelableArrayList(KEY_HOT_CATEGORY_LIST);
            selectedCategory = bundle.getParcelable(KEY_SELECTED_CATEGORY);
        }
        requestTag = String.valueOf(System.currentTimeMillis());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadingCountView = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        pageLoadingLayout = (BaseLoadingLayout) findViewById(R.id.page_loading_layout);
        categoryList = (RecyclerView) findViewById(R.id.rv_category_list);
        gameListLoadingLayout = (BaseLoadingLayout) findViewById(R.id.game_list_loading_layout);
        gameListView = (PullToRefreshListView) findViewById(R.id.lv_game_list);

        boolean isDayMode = ThemeUtils.isDayMode();
        ImmersionBar.with(this)
                .statusBarDarkFont(isDayMode)
                .init();

        titleView.setText("热门分类");
        pageLoadingLayout.setCustomView(createEmptyView());
        gameListLoadingLayout.setCustomView(createEmptyView());

        // Tapping the already selected category (same categoriesId) does nothing, avoiding a
        // redundant reload and a duplicate statistics event.
        categoryAdapter = new HotCategoryAdapter(new HotCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(GetHotCategoryListResult.HotCategory category) {
                if (selectedCategory != null && selectedCategory.categoriesId == category.categoriesId) {
                    return;
                }
                selectCategory(category, true);
                StatisticsManager.getInstance().onBtHotCategoryClick(category.name);
            }
        });
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(this));

        // 左侧分类列表分隔：2dp 描边、8dp 间距
        int strokeWidth = Navigator.dipToPx(this, 2);
        int vInset = Navigator.dipToPx(this, 8);
        // Each color has a day and a night variant chosen by the theme mode read above.
        int strokeColorNormal = android.graphics.Color.parseColor(isDayMode ? "#0CC85C" : "#4DBF69");
        int fillColorNormal = android.graphics.Color.parseColor(isDayMode ? "#F8F8F8" : "#323232");
        int surfaceColor = android.graphics.Color.parseColor(isDayMode ? "#FFFFFF" : "#3E3E3E");
        categoryList.addItemDecoration(new HotCategoryItemDecoration(
                strokeWidth,
                vInset * 2, // top + bottom = 2 * vInset
                strokeWidth,
                strokeColorNormal,
                vInset,
                fillColorNormal,
                surfaceColor));
        // RecyclerView 自身背景设为 surface 色
        categoryList.setBackgroundColor(surfaceColor);

        gameAdapter = new HotCategoryGameAdapter(this);
        gameAdapter.setOnItemClickListener(new HotCategoryGameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GameInfo gameInfo) {
                // An empty name is used when nothing is selected; the same name feeds the download
                // statistics category and the click event, e.g. "name-title".
                String categoryName = selectedCategory != null ? selectedCategory.name : "";
                ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                        ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                .setGameId(gameInfo.appid)
                                .setAstrictTeenagers(gameInfo.isTeenagers)
                                .setTongjiPage("page_bt_hot_category")
                                .setDownloadStatisticPage("page_bt_hot_category")
                                .setDownloadStatisticCate(categoryName);
                Navigator.openResourceActivity(BtHotCategoryActivity.this, builder.build());
                String statCategory = categoryName + "-" + gameInfo.getAppTitle();
                StatisticsManager.getInstance().onBtHotCategoryGameClick(statCategory);
            }
        });
        gameListView.setAdapter(gameAdapter);
        // exposureListener is handed to loadMoreHelper, which bindListeners later installs as the
        // list's scroll listener.
        loadMoreHelper = new LoadMoreHelper(gameListView.getRefreshableView());
        loadMoreHelper.setOnScrollListener(exposureListener);
    }

    private void requestGameList(int categoriesId, int start) {
        // Set before sending, so hasMore() returns false until the matching reply clears it,
        // preventing duplicate page requests while scrolling.
        requestInFlight = true;
        BtPageModel.getInstance().requestHotCategoryGameList(requestTag, categoriesId, start);
    }

    private void requestCategoryList() {
        BtPageModel.getInstance().requestHotCategoryList(requestTag);
    }

    @SuppressLint("SetTextI18n")
    private void refreshDownloadingCount() {
        // Zero hides the badge; 1 to 99 show the number; e.g. 150 shows "99+".
        int count = DownloadCountsManager.getInstance().getDownloadCount();
        if (count > 0) {
            downloadingCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                downloadingCountView.setText("99+");
            } else {
                downloadingCountView.setText(String.valueOf(count));
            }
        } else {
            downloadingCountView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });
        downloadCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Navigator.openDownloadCenter(BtHotCategoryActivity.this, 0, false);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Navigator.openBtSearch(BtHotCategoryActivity.this);
            }
        });
        pageLoadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                // Retry only re-sends the category request; the loading page is left as it is.
                requestCategoryList();
            }
        });
        gameListLoadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                if (selectedCategory == null) {
                    return;
                }
                // Retry reloads the first page of the current category and shows the loading page.
                selectCategory(selectedCategory, true);
            }
        });
        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> view) {
                if (selectedCategory == null) {
                    return;
                }
                // Pull-to-refresh reloads from the first page without the loading page, since the
                // pull header is already showing progress.
                selectCategory(selectedCategory, false);
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests from the offset returned by the last successful reply.
                requestGameList(selectedCategory.categoriesId, nextStart);
            }

            @Override
            public boolean hasMore() {
                if (selectedCategory == null) {
                    return false;
                }
                // 请求在途时不触发下一次 loadMore
                if (requestInFlight) {
                    return false;
                }
                return hasMore;
            }
        });
        gameListView.setOnScrollListener(loadMoreHelper);
    }

    /**
     * Resets all paging state before requesting the first page; shared by first load, category
     * taps, retry and pull-to-refresh, with showLoading choosing whether the full loading page
     * appears.
     */
    private void selectCategory(GetHotCategoryListResult.HotCategory category, boolean showLoading) {
        selectedCategory = category;
        nextStart = DEFAULT_START;
        hasMore = false;
        loadMoreHelper.reset();
        requestGameList(category.categoriesId, DEFAULT_START);
        if (showLoading) {
            gameListLoadingLayout.showLoadingPage();
        }
        categoryAdapter.selectCategory(category);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_hot_category);
        // Registered before any request is sent so no reply can be missed.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        // Must run before initViews and restoreCategories, which rely on requestTag and the
        // restored categories and selection.
        restoreState(savedInstanceState);
        initViews();
        bindListeners();
        refreshDownloadingCount();
        // Runs last because it uses the adapters, loadMoreHelper and listeners created above.
        restoreCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching this finished activity's views.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the categories and selection are saved; after recreation the selected category's
        // first page is fetched again.
        outState.putParcelableArrayList(KEY_HOT_CATEGORY_LIST, categories);
        outState.putParcelable(KEY_SELECTED_CATEGORY, selectedCategory);
    }
}
