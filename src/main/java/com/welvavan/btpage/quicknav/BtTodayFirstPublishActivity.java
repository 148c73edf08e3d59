/*
 * Shows a pull-to-refresh, paged list of games for one diamond id, with a title bar holding back,
 * download-center and search buttons. onCreate registers three CallbackHandler groups with
 * EventNotifyCenter, reads the id and title, builds the views and requests the first page through
 * BtPageModel. The reply arrives as a message in onReceiveDiamondGameList, which is matched by
 * requestTag and then either replaces or appends the adapter's rows. The fields nextStart, hasMore
 * and loading are shared by that handler and the load-more listener, and they decide when the next
 * page is fetched. Download, install, order and booking events only redraw the list or update a
 * row's booking state.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.TodayFirstPublishAdapter;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetDiamondGameListResult;
import com.welvavan.btpage.utils.DateTextFormatter;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.PullToRefreshStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BtTodayFirstPublishActivity extends HTBaseThemeActivity {

    /**
     * Start offset of the first page. onReceiveDiamondGameList compares the echoed start with this
     * value to choose between replacing the rows and appending them.
     */
    public static final int FIRST_PAGE = 0;
    /**
     * Each key names both an Intent extra read in readIntentParams and a saved-state entry written
     * in onSaveInstanceState.
     */
    public static final String DIAMOND_ID_KEY = "bt_diamond_id";
    public static final String DIAMOND_TITLE_KEY = "bt_diamond_title";

    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadingCountView;
    private ImageView searchButton;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshStickyListHeadersListView listView;
    private TodayFirstPublishAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    private int diamondId;
    private String diamondTitle;
    // Identifies responses that belong to this page's requests
    private String requestTag;
    /**
     * Offset for the next load-more request. It is taken from result.start after each successful
     * reply.
     */
    private int nextStart = FIRST_PAGE;
    /**
     * Mirrors result.more > 0 from the last successful reply and is read by the load-more
     * listener's hasMore().
     */
    private boolean hasMore = false;
    /**
     * Set in loadList and cleared by any reply carrying this page's tag. While it is true,
     * hasMore() reports false, so scrolling cannot start a second load-more.
     */
    private boolean loading = false;

    /**
     * One tracker serves two paths: exposureHelper feeds it on scroll, and
     * onReceiveDiamondGameList calls checkListView on it after new rows arrive.
     */
    private final ExposureTracker pageExposureKey = new ExposureTracker("BT今日首发游戏列表页");
    private final ExposureListViewScrollListener exposureHelper = new ExposureListViewScrollListener(pageExposureKey);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler mainCallbacks = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String msgTag) {
            adapter.syncBookedGames();
        }

        @EventNotifyCenter.MessageHandler(message = 16896)
        public void onReceiveDiamondGameList(boolean success, GetDiamondGameListResult result,
                                             String tag, int start) {
            // The tag joins the diamond id and the creation time. Replies meant for another
            // instance, even one showing the same id, are dropped here and leave loading
            // untouched.
            if (!requestTag.equals(tag)) {
                return;
            }

            // Both steps run before the success check, so a failed reply also stops the pull
            // indicator and allows another request.
            loading = false;
            listView.onRefreshComplete();

            if (success) {
                // Example: a request with start 0 gets result.start 20 and more 1, so nextStart
                // becomes 20 and hasMore becomes true, and the next load-more calls loadList(20).
                // If more is 0, load-more stops.
                nextStart = result.start;
                hasMore = (result.more > 0);

                // Pull-to-refresh and retry also request FIRST_PAGE, so their replies replace the
                // whole list rather than appending to it.
                if (start == FIRST_PAGE) {
                    if (CollectionUtils.isEmptyCollection(result.gameList)) {
                        loadingLayout.showEmpty();
                    } else {
                        // Relative time text is written into each GameInfo before the adapter
                        // receives the list.
                        fillTimeIntervals(result.gameList);
                        adapter.setGames(result.gameList);
                        loadingLayout.showContent();
                    }
                } else {
                    fillTimeIntervals(result.gameList);
                    adapter.appendGames(result.gameList);
                    // Resets the footer so the next scroll to the end can fire onLoadMore again.
                    loadMoreHelper.reset();
                }

                // Replacing or appending rows triggers no scroll event, so exposure is checked
                // directly on the inner list.
                pageExposureKey.checkListView(listView.getRefreshableView().getWrappedList());
            } else {
                if (start == FIRST_PAGE) {
                    // Still on the initial loading page: show the retry page, otherwise just toast
                    if (loadingLayout.getState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        // result can be null on failure, in which case a generic retry string is
                        // shown instead.
                        ToastUtil.showShortWithContext(BtTodayFirstPublishActivity.this,
                               result != null ? result.msg : getString(R.string.loading_failed_please_retry));
                    }
                } else {
                    // A failed page keeps the rows already shown and leaves nextStart unchanged,
                    // so the next load-more asks for the same offset.
                    loadMoreHelper.showError();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            refreshDownloadCount();
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBook) {
            // Booking state changes only when the status reply is non-null and reports success.
            if (appBook != null && appBook.isSucc()) {
                adapter.updateBookStatus(appId, appBook.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int opAction) {
            adapter.updateBookStatus(appId, opAction);
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            // Handlers are registered in onCreate before initViews creates the adapter, hence the
            // null checks here and in the handlers below.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler recordCallbacks = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean deleteFile, String taskId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallbacks = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String archiveFile) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String archiveFile) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String archiveFile) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String archiveFile) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String orderId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_today_first_publish);

        // Registration comes before the views exist, which is why the handlers check adapter for
        // null.
        EventNotifyCenter.add(StatusCodes.class, mainCallbacks);
        EventNotifyCenter.add(DownloadEvents.class, recordCallbacks);
        EventNotifyCenter.add(ResultCodes.class, downloadCallbacks);

        // Must run before initViews, which shows diamondTitle, and before loadList, which sends
        // diamondId and requestTag.
        readIntentParams(savedInstanceState);
        initViews();
        bindListeners();
        refreshDownloadCount();
        loadList(FIRST_PAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters all three handler groups so that no events reach this destroyed activity.
        EventNotifyCenter.remove(mainCallbacks);
        EventNotifyCenter.remove(recordCallbacks);
        EventNotifyCenter.remove(downloadCallbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the rows whenever the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity restore the same id and title from saved state rather than
        // from the Intent.
        outState.putInt(DIAMOND_ID_KEY, diamondId);
        outState.putString(DIAMOND_TITLE_KEY, diamondTitle);
    }

    private void readIntentParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved state takes priority over the Intent. A missing int reads as 0 on both paths.
            diamondId = savedInstanceState.getInt(DIAMOND_ID_KEY);
            diamondTitle = savedInstanceState.getString(DIAMOND_TITLE_KEY);
        } else {
            diamondId = getIntent().getIntExtra(DIAMOND_ID_KEY, 0);
            diamondTitle = getIntent().getStringExtra(DIAMOND_TITLE_KEY);
        }
        // For id 5 the tag is "5-" followed by the current milliseconds. A fresh tag for each
        // instance means replies aimed at an earlier instance fail the tag match.
        requestTag = diamondId + "-" + System.currentTimeMillis();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadingCountView = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        listView = (PullToRefreshStickyListHeadersListView) findViewById(R.id.list);

        boolean isDayMode = ThemeUtils.isDayMode();
        // The status bar uses dark font in day mode and light font otherwise.
        ImmersionBar.with(this).statusBarDarkFont(isDayMode).init();

        titleView.setText(diamondTitle);

        // Supplies the view that loadingLayout.showEmpty() displays when the first page has no
        // games; a loading page is shown until the first reply.
        loadingLayout.setCustomView(createEmptyView());
        loadingLayout.showLoadingPage();

        adapter = new TodayFirstPublishAdapter(this);
        // Configures the adapter's booking source and statistics labels, with the diamond title as
        // part of the origin data.
        adapter.setBookFrom(16);
        adapter.setTongjiPage("page_bt_today_publish");
        adapter.setOriginStatistics("page_bt_today_publish",
                "", "", "", "", diamondTitle, "");

        listView.getRefreshableView().setAdapter(adapter);

        // The helper works on the wrapped inner list. exposureHelper is attached to it so that
        // exposure tracking still gets scroll events.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView().getWrappedList());
        loadMoreHelper.setOnScrollListener(exposureHelper);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(BtTodayFirstPublishActivity.this, 0, false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBtSearch(BtTodayFirstPublishActivity.this);
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                loadList(FIRST_PAGE);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyListHeadersListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StickyListHeadersListView> refreshView) {
                loadList(FIRST_PAGE);
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadList(nextStart);
            }

            @Override
            public boolean hasMore() {
                // Reports no more pages while a request is in flight, so the helper never starts a
                // second request during loading.
                return (loading ? false : hasMore);
            }
        });

        // loadMoreHelper becomes the inner list's scroll listener, the path by which reaching the
        // end calls onLoadMore.
        listView.getRefreshableView().setOnScrollListener(loadMoreHelper);
    }

    private void loadList(int start) {
        // Sends the request without waiting. The result arrives later as a message handled by
        // onReceiveDiamondGameList, filtered by requestTag.
        loading = true;
        BtPageModel.getInstance().requestDiamondGameList(requestTag, diamondId, start);
    }

    @SuppressLint("SetTextI18n")
    private void refreshDownloadCount() {
        // Example: 150 downloads shows "99+", 7 shows "7", and 0 hides the badge.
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

    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");
        // Puts the empty-data drawable above the text, using the night variant when not in day
        // mode.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(
                0, ThemeUtils.isDayMode() ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night,
                0, 0);
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    private void fillTimeIntervals(List<GameInfo> games) {
        for (GameInfo game : games) {
            // createTime is multiplied by 1000L and compared with System.currentTimeMillis(), so
            // it counts seconds. The multiplication runs in long arithmetic, and the text is
            // stored on each GameInfo in place.
            game.timeInterval = formatRelativeTime(game.createTime * 1000L);
        }
    }

    private String formatRelativeTime(long time) {
        long now = System.currentTimeMillis();
        // A timestamp later than the device clock is formatted as now, so future times are never
        // shown.
        if (time >= now) {
            return DateTextFormatter.formatRelativeDate(now);
        } else {
            return DateTextFormatter.formatRelativeDate(time);
        }
    }
}
