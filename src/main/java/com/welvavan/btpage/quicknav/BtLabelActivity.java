/*
 * Shows the games under one label as a pull-to-refresh list that loads further pages as the user
 * scrolls. onCreate registers three callback handlers with EventNotifyCenter, reads the label id
 * and title, builds the views and listeners, and asks BtPageModel for the first page. The reply
 * arrives later as a message to labelCallback, which fills or extends the adapter and stores the
 * next offset. Pull-to-refresh and the retry button both restart from offset zero, while
 * LoadMoreHelper asks for more from the stored offset only while no request is pending. Download,
 * install and booking events only redraw the visible rows, and onDestroy removes all three
 * handlers.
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
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.LabelGameAdapter;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetLabelGameListResult;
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
import com.simple.colorful.ThemeUtils;

/**
 * 标签游戏列表页。
 */
public class BtLabelActivity extends HTBaseThemeActivity {

    /**
     * Intent and saved-state key for the label id; loadArguments falls back to 0 when the intent
     * lacks it.
     */
    public static final String EXTRA_LABEL_ID = "bt_label_id";
    /**
     * Key for the header title, which is also passed into the adapter's statistics in initViews.
     */
    public static final String EXTRA_LABEL_TITLE = "bt_label_title";

    /**
     * Offset of the first page; a reply whose offset equals it replaces the list, and any other
     * offset appends.
     */
    private static final int INITIAL_OFFSET = 0;

    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadCountView;
    private ImageView searchButton;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView refreshList;
    private LabelGameAdapter gameAdapter;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Tag sent with every list request and compared on each reply, so replies made for another
     * requester are ignored; loadArguments sets it once per creation.
     */
    private String requestId;
    private int labelId;
    private String labelTitle;
    /**
     * Offset for the next load-more request, copied from the start value of the last successful
     * reply.
     */
    private int nextStart = INITIAL_OFFSET;
    /**
     * Set from result.more on each successful reply; LoadMoreHelper only fetches while this is
     * true and loading is false.
     */
    private boolean hasMore = false;
    /**
     * True from requestGameList until a matching reply arrives, which stops load-more from sending
     * a second request for the same page.
     */
    private boolean loading = false;
    /**
     * checkListView is run on this tracker after each successful load, so rows already on screen
     * are counted without waiting for a scroll.
     */
    private final ExposureTracker exposurePage = new ExposureTracker("BT标签游戏列表页");
    /**
     * Handed to LoadMoreHelper in initViews rather than set on the list, because the list's own
     * scroll listener is LoadMoreHelper.
     */
    private final ExposureListViewScrollListener exposureTracker = new ExposureListViewScrollListener(exposurePage);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler labelCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo session, String from) {
            // After a login the adapter resyncs which listed games are booked.
            gameAdapter.syncBookedGames();
        }

        @EventNotifyCenter.MessageHandler(message = 16901)
        public void onReceiveLabelGameList(boolean success, GetLabelGameListResult result, String responseRequestId, int offset) {
            // requestId is set in loadArguments before any request is sent, so it is not null when
            // a reply arrives.
            if (!requestId.equals(responseRequestId)) {
                return;
            }
            loading = false;
            // Ends the pull-to-refresh spinner for every matching reply, whether it succeeded and
            // whether it was a first page or a later one.
            refreshList.onRefreshComplete();
            if (success) {
                nextStart = result.start;
                hasMore = result.more > 0;
                // For example, a pull-to-refresh reply with offset 0 and 20 games swaps in those
                // 20, while a later reply for offset 20 adds its games after them.
                if (offset == INITIAL_OFFSET) {
                    // An empty first page shows the custom view built by createEmptyView.
                    if (CollectionUtils.isEmptyCollection(result.gameList)) {
                        loadingLayout.showEmpty();
                    } else {
                        gameAdapter.setGames(result.gameList);
                        loadingLayout.showContent();
                    }
                } else {
                    gameAdapter.appendGames(result.gameList);
                    // Puts the load-more footer back to idle so the next scroll to the bottom can
                    // trigger again.
                    loadMoreHelper.reset();
                }
                // Recounts exposure for the rows now visible, since new rows can appear without
                // any scroll.
                exposurePage.checkListView(refreshList.getRefreshableView());
            } else {
                if (offset == INITIAL_OFFSET) {
                    // While the layout reports state 0 a failure shows the failed page with its
                    // retry button; in any other state the current rows stay and only a toast
                    // appears, using the server message when a result came back.
                    if (loadingLayout.getState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        ToastUtil.showShortWithContext(BtLabelActivity.this,
                                result != null ? result.msg : getString(R.string.loading_failed_please_retry));
                    }
                } else {
                    // A failed later page shows an error in the footer and keeps the rows already
                    // loaded.
                    loadMoreHelper.showError();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus status) {
            // Only a successful status updates the row; a null or failed status is ignored.
            if (status != null && status.isSucc()) {
                gameAdapter.updateBookStatus(appId, status.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int bookStatus) {
            gameAdapter.updateBookStatus(appId, bookStatus);
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            refreshDownloadCount();
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            // Handlers are registered in onCreate before initViews creates the adapter, so this
            // check skips events while gameAdapter is still null.
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadRecordCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean succ, String id) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean succ) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler taskCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order taskOrder) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String taskName) {
            if (gameAdapter != null) {
                gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_label);
        // Handlers are added before the first request is sent, so its reply has a receiver.
        EventNotifyCenter.add(StatusCodes.class, labelCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadRecordCallback);
        EventNotifyCenter.add(ResultCodes.class, taskCallback);
        // Must run before initViews and requestGameList: it sets the title they show and the label
        // id and requestId the request uses.
        loadArguments(savedInstanceState);
        initViews();
        bindListeners();
        refreshDownloadCount();
        requestGameList(INITIAL_OFFSET);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all three handlers stops later events from touching this activity's views.
        EventNotifyCenter.remove(labelCallback);
        EventNotifyCenter.remove(downloadRecordCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the visible rows on return, since download or booking state can change while
        // another screen is in front.
        gameAdapter.refreshVisibleItems(refreshList.getRefreshableView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the label id and title are saved; the list is fetched again when the activity is
        // recreated.
        outState.putInt(EXTRA_LABEL_ID, labelId);
        outState.putString(EXTRA_LABEL_TITLE, labelTitle);
    }

    private void loadArguments(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so a recreated activity keeps the label it
        // was showing.
        if (savedInstanceState != null) {
            labelId = savedInstanceState.getInt(EXTRA_LABEL_ID);
            labelTitle = savedInstanceState.getString(EXTRA_LABEL_TITLE);
        } else {
            labelId = getIntent().getIntExtra(EXTRA_LABEL_ID, 0);
            labelTitle = getIntent().getStringExtra(EXTRA_LABEL_TITLE);
        }
        // Joins the label id and the current time, e.g. label 12 at millis 1000 gives "12-1000".
        requestId = labelId + "-" + System.currentTimeMillis();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadCountView = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        refreshList = (PullToRefreshListView) findViewById(R.id.lv_game_list);

        boolean isDayMode = ThemeUtils.isDayMode();
        ImmersionBar.with(this).statusBarDarkFont(isDayMode).init();
        titleView.setText(labelTitle);
        loadingLayout.setCustomView(createEmptyView());
        // Starts on the loading page; the first reply switches it to content, empty or failed.
        loadingLayout.showLoadingPage();

        gameAdapter = new LabelGameAdapter(this);
        // Fixed source and page tags the adapter uses for booking and statistics.
        gameAdapter.setBookFrom(17);
        gameAdapter.setTongjiPage("page_bt_label_category");
        gameAdapter.setOriginStatistics("page_bt_label_category", "", "", "", "", labelTitle, "");
        refreshList.setAdapter(gameAdapter);

        // LoadMoreHelper wraps the inner ListView, not the pull-to-refresh wrapper.
        loadMoreHelper = new LoadMoreHelper(refreshList.getRefreshableView());
        loadMoreHelper.setOnScrollListener(exposureTracker);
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
                Navigator.openDownloadCenter(BtLabelActivity.this, 0, false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBtSearch(BtLabelActivity.this);
            }
        });

        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                requestGameList(INITIAL_OFFSET);
            }
        });

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGameList(INITIAL_OFFSET);
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the offset returned by the last successful reply.
                requestGameList(nextStart);
            }

            @Override
            public boolean hasMore() {
                // Reports no more data while a request is pending, which blocks a second load for
                // the same offset.
                if (loading) {
                    return false;
                }
                return hasMore;
            }
        });
        // Set on the wrapper so its scroll events reach LoadMoreHelper, which carries the exposure
        // listener.
        refreshList.setOnScrollListener(loadMoreHelper);
    }

    /**
     * Builds a centred empty-state text with an icon above it, picked for the current day or night
     * theme.
     */
    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, ThemeUtils.isDayMode() ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night, 0, 0);
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    private void requestGameList(int offset) {
        // Marked busy before sending; only a reply with the matching requestId clears it.
        loading = true;
        // The reply comes back through labelCallback carrying this requestId and offset.
        BtPageModel.getInstance().requestLabelGameList(requestId, labelId, offset);
    }

    @SuppressLint("SetTextI18n")
    private void refreshDownloadCount() {
        int downloadingCount = DownloadCountsManager.getInstance().getDownloadCount();
        if (downloadingCount > 0) {
            downloadCountView.setVisibility(View.VISIBLE);
            if (downloadingCount > 99) {
                downloadCountView.setText("99+");
            } else {
                downloadCountView.setText(String.valueOf(downloadingCount));
            }
        } else {
            downloadCountView.setVisibility(View.GONE);
        }
    }
}
