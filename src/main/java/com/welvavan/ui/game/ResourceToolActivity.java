/*
 * Shows a paged, pull-to-refresh list of apps for one category picked from a category list passed
 * in the launching intent, with a filter header of those categories above the list. onCreate reads
 * the categories, builds the views, wires the refresh, load-more and filter listeners, registers
 * three event handlers and asks ResourceRepository for the first page. Results arrive later
 * through the handler bound to message 587, which replaces or extends gameList and pushes it into
 * the adapter. categoryId, subCategoryId and filterId are shared by outgoing requests and that
 * handler, which discards replies for any other combination. The other handlers only redraw rows
 * or update booking state, and onDestroy removes all three.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameFilterConditionInfo.CateInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.GameRecommendAdapter;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import se.emilsjolander.stickylistheaders.PullToRefreshStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ResourceToolActivity extends HTBaseLoadingActivity {
    public static final String CATEGORY_LIST_PARAM = "PARAM_CATEGORY_LIST";
    public static final String TAG = "ResourceToolActivity";
    public static final int PAGE_SIZE = 20;

    /**
     * Turns an update time counted in seconds into a display label; it is multiplied by 1000 to
     * compare with System.currentTimeMillis. Future times and times on today's date give the same
     * label. A time on the previous day of the same year and month gives the yesterday label.
     * Anything else shows month and day, with the year in front when it differs from the current
     * year.
     */
    public static String formatUpdateTime(long time) {
        long timestamp = time * 1000;
        long now = System.currentTimeMillis();
        // 晚于当前时间的更新也显示为今日
        if (timestamp >= now) {
            return "今日营业中";
        }

        int year = DateUtils.getYear(timestamp);
        int month = DateUtils.getMonth(timestamp);
        int day = DateUtils.getDay(timestamp);

        int currentYear = DateUtils.getYear(now);
        int currentMonth = DateUtils.getMonth(now);
        int currentDay = DateUtils.getDay(now);
        if (currentYear == year && currentMonth == month && currentDay == day) {
            return "今日营业中";
        }
        // This only matches within the same month: viewed on the 1st, an update from the last day
        // of the previous month fails here and falls through to the month/day form.
        if (currentYear == year && currentMonth == month && currentDay - 1 == day) {
            return "昨天";
        }
        if (currentYear == year) {
            return month + "月" + day + "日";
        } else {
            return year + "年" + month + "月" + day + "日";
        }
    }

    private Context context;

    private PullToRefreshStickyListHeadersListView pullToRefreshListView;
    private FrameLayout loadingView;
    /**
     * Filled from the intent or saved state in onCreate; onCreate and initToolViews both read
     * element 0, so the list must be non-empty.
     */
    @NonNull
    private List<CateInfo> categories;
    /**
     * Set to the first category's id in onCreate and to the selected tag's id on each filter
     * change; sent with every request and compared against every reply.
     */
    private int categoryId = 0;
    /**
     * No code here changes subCategoryId or filterId, so every request and accepted reply carries
     * these starting values; filterId also sets the adapter's sort type.
     */
    private int subCategoryId = 1;
    private int filterId = 1;
    /**
     * The accumulated result list. It is null before the first successful reply and after a filter
     * change, which lets the reply handler tell a first load from a later page and lets hasMore
     * stop load-more.
     */
    private BaseGameList gameList;
    private LoadMoreHelper loadMoreHelper;
    private ResourceFilterHeader filterHeader;
    private GameRecommendAdapter adapter;
    /**
     * Checked after each successful load and, through the listener chained behind loadMoreHelper,
     * on every scroll.
     */
    private ExposureTracker exposureTracker = new ExposureTracker("工具页");

    @SuppressLint("HandlerLeak")
    private CallbackHandler appEventHandler = new CallbackHandler() {

        @MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int status) {
            if (adapter != null) {
                adapter.updateBookStatus(appId, status);
            }
        }

        // Applies a booking status only when a non-null, successful AppBookStatus arrives; any
        // other reply is ignored.
        @MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus bookStatus) {
            if (bookStatus != null && bookStatus.isSucc()) {
                if (adapter != null) {
                    adapter.updateBookStatus(appId, bookStatus.getBookStatus());
                }
            }
        }

        // After login, asks the adapter to reload booking status for the new session.
        @MessageHandler(message = 613)
        public void onLogin(SessionInfo session, String serialData) {
            if (adapter != null) {
                adapter.refreshAppBookStatus();
            }
        }

        // This handler and the next two only redraw the rows, so the install state the adapter
        // shows is read again.
        @MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long downloadId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long downloadId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long downloadId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 587)
        public void onRecvToolsInfo(BaseGameList info, int categoryId, int subCategoryId, int filterId) {
            Logger.info(TAG, "onRecvRecommendInfo info = " + info);

            // Replies are matched on all three ids. For example, a reply for categoryId 5 that
            // arrives after the header has switched to 7 is dropped before any view is touched, so
            // it can neither overwrite the new list nor end its loading state.
            if (ResourceToolActivity.this.categoryId != categoryId || ResourceToolActivity.this.subCategoryId != subCategoryId
                    || ResourceToolActivity.this.filterId != filterId) {
                return;
            }

            // Every matching reply, success or failure, ends the pull indicator, resets the
            // load-more footer and hides the loading overlay.
            pullToRefreshListView.onRefreshComplete();
            loadMoreHelper.reset();
            loadingView.setVisibility(View.GONE);
            if (adapter != null && info != null && info.isSucc()) {
                showContent();

                // Each item's label is computed once here, so the adapter can show it without
                // recalculating.
                if (CollectionUtils.isNotEmptyCollection(info.app_list)) {
                    for (GameInfo ai : info.app_list) {
                        ai.timeInterval = formatUpdateTime(ai.updateTime);
                    }
                }

                // 非首页的结果追加到已有列表
                if (info.start > 20) {
                    // With PAGE_SIZE 20, a reply with start 40 is appended and gameList.start
                    // becomes 40, which onLoadMore sends as the next offset. A reply with start 20
                    // or less replaces gameList outright.
                    gameList.start = info.start;
                    gameList.more = info.more;
                    gameList.app_list.addAll(info.app_list);
                } else {
                    gameList = info;
                }
                // Hands the adapter the whole accumulated list, not just the new page, then lets
                // the tracker record the rows now visible.
                adapter.addGames(gameList.app_list, true);
                exposureTracker.checkListView(pullToRefreshListView.getRefreshableView().getWrappedList());
            } else {
                // The empty view appears only when nothing has loaded yet and the base loading
                // state is 0. Otherwise the error goes to the load-more footer, so rows already
                // shown stay visible.
                if (gameList == null && getLoadingState() == 0) {
                    showEmpty();
                } else {
                    loadMoreHelper.showError();
                }

                // The toast uses the server's message when it is non-empty and a generic retry
                // text otherwise.
                String msg = getString(R.string.loading_failed_please_retry);
                if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                    msg = info.msg;
                }
                ToastUtil.showShort(msg);
            }
        }
    };

    /**
     * Registered under DownloadEvents; it only redraws the rows.
     */
    private CallbackHandler noopsycheDownloadHandler = new CallbackHandler() {
        @MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean successful) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered under ResultCodes. Each handler here just redraws the rows, so the download,
     * unzip and order progress the adapter shows is read again; none of them touches gameList.
     */
    private CallbackHandler downloadEventHandler = new CallbackHandler() {

        @MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 515)
        public void onOrderErr(String taskId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Items keep the order of categories, and only the first is marked selected, which matches the
     * categoryId chosen in onCreate.
     */
    private void buildFilterHeader() {
        ArrayList<ResourceFilterHeader.CategoryItem> items = new ArrayList<>();

        for (int i = 0; i < categories.size(); i++) {
            CateInfo category = categories.get(i);
            items.add(new ResourceFilterHeader.CategoryItem(category.catename, category.cateid, i == 0));
        }

        filterHeader.addCategory(items);
    }

    /**
     * Each add here is paired with a remove in onDestroy.
     */
    private void registerEventListeners() {
        EventNotifyCenter.add(StatusCodes.class, appEventHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheDownloadHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadEventHandler);
    }

    /**
     * Relies on pullToRefreshListView and filterHeader created in initToolViews, so it must run
     * after it. A pull always asks for offset 0.
     */
    private void setupListeners() {
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<StickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                requestToolList(0);
            }
        });

        loadMoreHelper = new LoadMoreHelper(pullToRefreshListView.getRefreshableView().getWrappedList());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next offset is the start value from the last accepted reply, or 0 when
                // nothing has loaded.
                int start = gameList == null ? 0 : gameList.start;
                requestToolList(start);
            }

            @Override
            public boolean hasMore() {
                // With no list yet, the footer is reset and loading more is refused; otherwise
                // loading continues while more is above 0.
                if (gameList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                return gameList.more > 0;
            }
        });
        loadMoreHelper.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));

        // loadMoreHelper becomes the list's scroll listener and forwards scrolls to the exposure
        // listener set above.
        pullToRefreshListView.getRefreshableView().setOnScrollListener(loadMoreHelper);
        filterHeader.setOnFilterChangedListener(new ResourceFilterHeader.OnFilterChangedListener() {
            @Override
            public void onFilterChanged() {
                ResourceFilterHeader.CategoryItem category =
                    (ResourceFilterHeader.CategoryItem) filterHeader.getSelectedTags().get(0);
                categoryId = category.id;

                // Clearing the adapter and nulling gameList before the request makes the coming
                // reply replace rather than append, and a failed reply shows the empty view. The
                // overlay stays up until the reply handler hides it.
                adapter.clearGames();
                gameList = null;
                loadingView.setVisibility(View.VISIBLE);
                requestToolList(0);

                String tagName = category.text;
                adapter.setOriginStatistics("page_popular_tool", tagName, "",
                    getString(R.string.recent_update), "", "新鲜出炉页", "");

                // Reports the chosen tag's id and name under the tool event.
                Properties properties = StatisticsManager.buildProperties("tool");
                properties.put("tagid", String.valueOf(categoryId));
                properties.put("tagname", tagName);
                StatisticsManager.getInstance().report(properties);
            }
        });
    }

    private void initTitleBar() {
        setBackTitle(getResources().getString(R.string.category));
        View flRightArea = findViewById(R.id.sys_header_flright_img);
        flRightArea.setVisibility(View.VISIBLE);
        flRightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openHeaderRightPage(ResourceToolActivity.this.context);
            }
        });
    }

    private void requestToolList(int start) {
        // Uses the current three ids and PAGE_SIZE. The result comes back later through message
        // 587, not as a return value.
        ResourceRepository.getInstance().requestResourceToolByCategory(categoryId, subCategoryId, filterId, start, PAGE_SIZE);
    }

    @Override
    protected void onRetry() {
        // A retry always reloads from the first page.
        super.onRetry();
        requestToolList(0);
    }

    /**
     * Requires a non-empty categories list. The adapter's statistics start with the first
     * category's name and are replaced on each filter change. The header is added before
     * setAdapter.
     */
    private void initToolViews() {
        pullToRefreshListView = (PullToRefreshStickyListHeadersListView) findViewById(R.id.game_listview);

        loadingView = (FrameLayout) findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);

        filterHeader = new ResourceFilterHeader(this);
        pullToRefreshListView.getRefreshableView().addHeaderView(filterHeader);
        adapter = new GameRecommendAdapter(this, "tool_0_newest");
        adapter.setSortType(filterId);
        adapter.setOriginStatistics("page_popular_tool", categories.get(0).catename, "",
            getString(R.string.recent_update), "", "新鲜出炉页", "");
        adapter.setItemStyle(5);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);

        buildFilterHeader();
    }

    @Override
    protected void onThemeStyleChanged(int currentStyleValue) {
        super.onThemeStyleChanged(currentStyleValue);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        ListViewColorSetter listSetter = new ListViewColorSetter(pullToRefreshListView.getRefreshableView());
        listSetter.bindAdapter(adapter);

        ListViewColorSetter headerSetter = new ListViewColorSetter(filterHeader);
        headerSetter.setChildBackground(R.id.block_split_top, R.attr.splitColor)
                .background(R.id.block_split_bottom, R.attr.splitColor)
                .background(R.id.view_divider, R.attr.splitColorDim);

        builder.addSetter(listSetter)
            .addSetter(headerSetter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_tool);
        context = this;

        // A fresh launch reads the intent extras; a recreated activity reads the list written by
        // onSaveInstanceState. categoryId is not saved, so a recreated screen starts again at the
        // first category.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            categories = bundle.getParcelableArrayList(CATEGORY_LIST_PARAM);
        } else {
            categories = savedInstanceState.getParcelableArrayList(CATEGORY_LIST_PARAM);
        }
        categoryId = categories.get(0).cateid;

        // Order matters: categories are read before initToolViews uses them, the views exist
        // before setupListeners wires them, and handlers are registered only after loadMoreHelper
        // exists, because the reply handler calls it.
        initTitleBar();
        initToolViews();
        setupListeners();
        registerEventListeners();
        hideLoadingState();

        requestToolList(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(appEventHandler);
        EventNotifyCenter.remove(noopsycheDownloadHandler);
        EventNotifyCenter.remove(downloadEventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into a new ArrayList because putParcelableArrayList takes an ArrayList, while the
        // field is declared as List.
        outState.putParcelableArrayList(CATEGORY_LIST_PARAM, new ArrayList<>(categories));
    }
}
