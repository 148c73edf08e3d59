/*
 * Shows a paged, pull-to-refresh list of games for one diamond id, taken from the intent or from
 * saved state. onCreate registers three event handlers, reads the id and title, builds the views
 * and listeners, then asks BtPageModel for the page at offset 0. Replies arrive as message 16896
 * and are accepted only when their tag matches this screen's requestTag. A reply for offset 0
 * replaces the list or shows the empty or failed page, while later offsets append. The loading
 * flag, nextStart and hasMore together gate LoadMoreHelper so that one page is fetched at a time,
 * and the other handlers repaint rows, update booking state or the download badge.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.DiamondNormalGameAdapter;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetDiamondGameListResult;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

/**
 * BT快速导航 - 金刚位常规游戏列表Activity
 */
public class BtDiamondNormalActivity extends HTBaseThemeActivity {

    /**
     * Intent extra keys, reused as Bundle keys in onSaveInstanceState, so a recreated screen reads
     * the id and title under the same names.
     */
    public static final String EXTRA_DIAMOND_ID = "bt_diamond_id";
    public static final String EXTRA_DIAMOND_TITLE = "bt_diamond_title";

    /**
     * Offset of the first page; a reply with this start replaces the list, and any other start
     * appends to it.
     */
    public static final int DEFAULT_START = 0;

    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivDownloadCenter;
    private TextView tvDownloadingCount;
    private ImageView ivSearch;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView gameListView;

    private DiamondNormalGameAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    private String requestTag;
    private int diamondId;
    private String diamondTitle;

    /**
     * Offset for the next page, taken from each successful reply's start field rather than counted
     * locally.
     */
    private int nextStart = DEFAULT_START;
    /**
     * Set from result.more on each successful reply; it stays false until the first page arrives,
     * so scrolling cannot trigger a load before then.
     */
    private boolean hasMore = false;
    /**
     * True from requestGameList until a 16896 reply with this screen's tag arrives; while true,
     * hasMore reports false to LoadMoreHelper, so no second page request is issued.
     */
    private boolean loading = false;

    private final ExposureTracker exposureRecorder = new ExposureTracker("BT金刚位常规游戏列表页");
    /**
     * Wraps the tracker so scroll events can feed exposure checks; it is attached through
     * loadMoreHelper rather than directly to the list.
     */
    private final ExposureListViewScrollListener exposureHelper = new ExposureListViewScrollListener(exposureRecorder);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler gameListHandler = new CallbackHandler() {
        // Parameters must match the model's payload order for 16896: success flag, result, request
        // tag, then the start the request was sent with.
        @EventNotifyCenter.MessageHandler(message = 16896)
        public void onReceiveDiamondGameList(boolean succeed, GetDiamondGameListResult result, String tag, int start) {
            // Replies are matched by tag, so a reply produced for another screen's request, even
            // one for the same diamond id, is dropped before it touches this screen's state.
            if (!requestTag.equals(tag)) {
                return;
            }

            // Cleared on both success and failure, and the refresh spinner is stopped, so the user
            // can retry either way.
            loading = false;
            gameListView.onRefreshComplete();

            if (succeed) {
                // result is non-null here because the model only sets succeed when a result
                // exists. For example, a first page requested at 0 that gets back start 20 and
                // more 1 makes the next load-more ask for start 20.
                nextStart = result.start;
                hasMore = result.more > 0;

                // Uses the echoed start, not nextStart, so a pull-to-refresh sent at 0 replaces
                // the list even after several pages were appended.
                if (start == DEFAULT_START) {
                    // An empty first page shows the empty view built in createEmptyView instead of
                    // the list.
                    if (CollectionUtils.isEmptyCollection(result.gameList)) {
                        loadingLayout.showEmpty();
                    } else {
                        adapter.setGames(result.gameList);
                        loadingLayout.showContent();
                    }
                } else {
                    // Appended pages go through the adapter and then reset the helper; a failed
                    // later page calls showError on the helper instead.
                    adapter.appendGames(result.gameList);
                    loadMoreHelper.reset();
                }

                // Exposure is re-checked after every successful page, so rows that became visible
                // without any scrolling are also checked.
                exposureRecorder.checkListView((ListView) gameListView.getRefreshableView());
            } else {
                if (start == DEFAULT_START) {
                    // For a failed first request, a layout still in state 0 switches to the failed
                    // page, whose retry listener asks for offset 0 again; in any other state only
                    // a toast appears.
                    if (loadingLayout.getState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        // result is null when the transport failed, so the local
                        // loading_failed_please_retry string is used; a body with isSucc false
                        // supplies its own msg.
                        ToastUtil.showShortWithContext(BtDiamondNormalActivity.this, result != null ? result.msg : getString(R.string.loading_failed_please_retry));
                    }
                } else {
                    loadMoreHelper.showError();
                }
            }
        }

        // Updates one row by app id, applying the status only when the payload is non-null and
        // reports isSucc.
        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBookStatus) {
            if (appBookStatus != null && appBookStatus.isSucc()) {
                adapter.updateBookStatus(appId, appBookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int appBookStatus) {
            adapter.updateBookStatus(appId, appBookStatus);
        }

        // Recomputes the badge from DownloadCountsManager, since the message carries no payload.
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            updateDownloadingCount();
        }

        // These events only repaint visible rows; adapter is null-checked because the handlers are
        // registered in onCreate before initViews creates it.
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String flag, long appId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String flag, long appId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String flag, long appId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        // After this event the adapter re-syncs its booked games.
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo sessionInfo, String tag) {
            adapter.syncBookedGames();
        }
    };

    /**
     * Registered under DownloadEvents; both of its messages only repaint the visible rows.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadRecordHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean succeed, String appId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean state) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }
    };

    /**
     * Registered under ResultCodes; each of its twelve handlers ends in the same repaint of
     * visible rows, and none of them reads its payload.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadTaskHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderkey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String orderkey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String orderkey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bt_diamond_normal);

        // Handlers are added before the first request so its reply cannot arrive with no listener,
        // each under the class its events are posted with.
        EventNotifyCenter.add(StatusCodes.class, gameListHandler);
        EventNotifyCenter.add(DownloadEvents.class, downloadRecordHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadTaskHandler);

        // Must run before initViews, which shows the title, and before requestGameList, which
        // needs diamondId and requestTag.
        readIntentArgs(savedInstanceState);
        initViews();
        // Comes after initViews because it attaches listeners to loadMoreHelper, which initViews
        // creates.
        bindListeners();
        updateDownloadingCount();

        requestGameList(DEFAULT_START);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing all three handlers stops late replies and download events from reaching the
        // views of a destroyed screen.
        EventNotifyCenter.remove(gameListHandler);
        EventNotifyCenter.remove(downloadRecordHandler);
        EventNotifyCenter.remove(downloadTaskHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repaints visible rows on return, since download and install state may have changed while
        // the screen was hidden.
        adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the id and title are saved; requestTag and paging state are rebuilt, so a recreated
        // screen starts again from offset 0.
        outState.putInt(EXTRA_DIAMOND_ID, diamondId);
        outState.putString(EXTRA_DIAMOND_TITLE, diamondTitle);
    }

    private void readIntentArgs(Bundle bundle) {
        // A saved bundle takes precedence over the intent; a missing id extra falls back to 0.
        if (bundle != null) {
            diamondId = bundle.getInt(EXTRA_DIAMOND_ID);
            diamondTitle = bundle.getString(EXTRA_DIAMOND_TITLE);
        } else {
            diamondId = this.getIntent().getIntExtra(EXTRA_DIAMOND_ID, 0);
            diamondTitle = this.getIntent().getStringExtra(EXTRA_DIAMOND_TITLE);
        }

        // Joining the id with the current millisecond time keeps tags distinct between instances;
        // for example, id 12 yields "12-" followed by the millis.
        requestTag = diamondId + "-" + System.currentTimeMillis();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivDownloadCenter = (ImageView) findViewById(R.id.iv_download_center);
        tvDownloadingCount = (TextView) findViewById(R.id.tv_downloading_count);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        gameListView = (PullToRefreshListView) findViewById(R.id.lv_game_list);

        boolean isDayMode = ThemeUtils.isDayMode();
        ImmersionBar.with(this)
                .statusBarDarkFont(isDayMode)
                .init();

        tvTitle.setText(diamondTitle);

        loadingLayout.setCustomView(createEmptyView());
        loadingLayout.showLoadingPage();

        adapter = new DiamondNormalGameAdapter(this);
        adapter.setBookFrom(13);
        adapter.setTongjiPage("page_bt_diamond_normal");
        adapter.setOriginStatistics("page_bt_diamond_normal", "", "", "", "", diamondTitle, "");
        gameListView.setAdapter(adapter);

        // The helper wraps the inner ListView and is later set as its scroll listener, so the
        // exposure listener is handed to the helper here rather than set on the list, where it
        // would take the helper's place.
        loadMoreHelper = new LoadMoreHelper(gameListView.getRefreshableView());
        loadMoreHelper.setOnScrollListener(exposureHelper);
    }

    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");

        int drawableId;
        if (ThemeUtils.isDayMode()) {
            drawableId = R.drawable.ic_empty_data;
        } else {
            drawableId = R.drawable.ic_empty_data_night;
        }

        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        emptyView.setGravity(Gravity.CENTER);

        return emptyView;
    }

    private void bindListeners() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivDownloadCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(BtDiamondNormalActivity.this, 0, false);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBtSearch(BtDiamondNormalActivity.this);
            }
        });

        // Retry and pull-to-refresh both restart from offset 0; only load-more uses nextStart.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                requestGameList(DEFAULT_START);
            }
        });

        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestGameList(DEFAULT_START);
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestGameList(nextStart);
            }

            @Override
            public boolean hasMore() {
                // Reporting no more pages while a request is in flight keeps repeated scroll
                // events from sending the same offset twice.
                if (loading) return false;

                return hasMore;
            }
        });
        gameListView.setOnScrollListener(loadMoreHelper);
    }

    private void updateDownloadingCount() {
        int downloadingCount = DownloadCountsManager.getInstance().getDownloadCount();
        if (downloadingCount > 0) {
            tvDownloadingCount.setVisibility(View.VISIBLE);
            // Badge text is capped: 7 shows "7", 150 shows "99+", and 0 hides the badge.
            if (downloadingCount > 99) {
                tvDownloadingCount.setText("99+");
            } else {
                tvDownloadingCount.setText(String.valueOf(downloadingCount));
            }
        } else {
            tvDownloadingCount.setVisibility(View.GONE);
        }
    }

    private void requestGameList(int start) {
        // Set before the request so hasMore blocks further load-more calls until the tagged reply
        // clears it.
        loading = true;

        BtPageModel.getInstance().requestDiamondGameList(requestTag, diamondId, start);
    }
}
