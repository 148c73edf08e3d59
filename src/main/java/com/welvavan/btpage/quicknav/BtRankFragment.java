/*
 * Shows one game ranking in a pull-to-refresh list, paging its entries from BtPageModel and, for
 * the rising rank, injecting one DSP game from CooperationGameProducerManager. The rank comes in
 * through newInstance arguments and is restored in onCreate, and its type plus creation time form
 * requestTag, which both requests carry so that replies with any other tag are dropped.
 * onCreateView registers the three handlers, builds the views and wires retry, pull-refresh and
 * load-more; lazyLoadData starts the first page; onDestroyView unregisters. Page replies reach
 * rankHandler, which updates nextStart, hasMore and loading, while recordHandler and
 * downloadHandler only redraw the visible rows.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.RankGameAdapter;
import com.welvavan.btpage.model.BtPageModel;
import com.welvavan.btpage.model.GetRankInfoResult;
import com.welvavan.btpage.model.GetRankListResult;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.cooperationproducer.adapter.RankGameDSPAdapter;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

public class BtRankFragment extends BaseThemeFragment {

    private static final String RANK_ARG_KEY = "bt_rank";
    /**
     * Start offset of the first page; a reply whose start equals this replaces the whole list
     * instead of appending to it.
     */
    private static final int PAGE_FIRST = 0;

    /**
     * Set in onCreate before any view exists; initViews, requestRankList and the click statistics
     * all read its type, title or rule, so onCreate must run first.
     */
    private GetRankInfoResult.BtRank rank;
    private RankGameDSPAdapter adapter;
    private LoadMoreHelper loadMoreListener;

    /**
     * Built once per instance from rank type and creation time, for example type 3 gives "3-"
     * followed by the current milliseconds, so two fragments for the same rank still get different
     * tags.
     */
    private String requestTag;
    /**
     * Captured in onCreate from getActivity; initViews casts it to Activity for the adapter, so it
     * must be a real Activity.
     */
    private Context activity;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView refreshListView;
    private ExposureTracker exposureTracker;

    /**
     * Paging state: nextStart comes from the server reply, hasMore from its more flag, and loading
     * is true from requestRankList until the tagged reply arrives.
     */
    private int nextStart = PAGE_FIRST;
    private boolean hasMore = false;
    private boolean loading = false;
    private boolean isRisingRank = false;

    /**
     * Built in code, and the day or night drawable is chosen once when the view is created, not
     * when the theme later changes.
     */
    private View createEmptyView() {
        TextView empty = new TextView(getContext());
        empty.setText("空空如也");
        empty.setCompoundDrawablesWithIntrinsicBounds(
                0,
                ThemeUtils.isDayMode()
                        ? R.drawable.ic_empty_data
                        : R.drawable.ic_empty_data_night,
                0,
                0);
        empty.setGravity(Gravity.CENTER);
        return empty;
    }

    /**
     * The rank travels as a Parcelable under RANK_ARG_KEY; initRank and onSaveInstanceState use
     * the same key, so all three must stay in step.
     */
    public static BtRankFragment newInstance(@NonNull GetRankInfoResult.BtRank rank) {
        Bundle args = new Bundle();
        args.putParcelable(RANK_ARG_KEY, rank);

        BtRankFragment fragment = new BtRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each handler is keyed by a different event class; paired with unregisterCallbacks in
     * onDestroyView, so the handlers are active only while the view exists.
     */
    private void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, rankHandler);
        EventNotifyCenter.add(DownloadEvents.class, recordHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadHandler);
    }

    private void initRank(Bundle savedInstanceState) {
        // Saved state wins over arguments; both hold the same rank, written by onSaveInstanceState
        // and newInstance.
        if (savedInstanceState != null) {
            rank = savedInstanceState.getParcelable(RANK_ARG_KEY);
        } else {
            rank = getArguments().getParcelable(RANK_ARG_KEY);
        }

        // type 5 is the rising rank, which also loads DSP games
        isRisingRank = rank.type == 5;
        requestTag = rank.type + "-" + System.currentTimeMillis();
    }

    private void initViews(View root) {
        loadingLayout = root.findViewById(R.id.base_loading_layout);
        refreshListView = root.findViewById(R.id.list);

        // Header inflated without a parent and filled with the rank's rule; it is added before
        // setAdapter, which older ListView versions require.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_bt_rank_header, null);
        TextView tvRankIntro = headerView.findViewById(R.id.tv_rank_intro);
        tvRankIntro.setText(rank.rule);
        refreshListView.getRefreshableView().addHeaderView(headerView);

        loadingLayout.setCustomView(createEmptyView());
        // The list stays hidden behind the loading page until the first reply calls showContent,
        // showEmpty or showFailedPage.
        loadingLayout.showLoadingPage();

        adapter = new RankGameDSPAdapter((Activity) activity);
        adapter.setBookFrom(14);
        adapter.setTongjiPage("page_bt_ranking");
        adapter.setOriginStatistics("page_bt_ranking", rank.title, "", "", "", "", "");
        // Both callbacks report the origin as rank title and game title joined by a dash, for
        // example "Hot" and "Foo" give "Hot-Foo".
        adapter.setGameClickListener(new RankGameAdapter.GameClickListener() {
            @Override
            public void onGameLongClick(GameInfo gameInfo) {
                String origin = rank.title + "-" + gameInfo.getAppTitle();
                StatisticsManager.getInstance().statisticsLongClick(origin);
            }

            @Override
            public void onGameClick(GameInfo gameInfo) {
                String origin = rank.title + "-" + gameInfo.getAppTitle();
                StatisticsManager.getInstance().statisticsClick(origin);
            }
        });

        refreshListView.setAdapter(adapter);

        // The helper wraps the inner ListView; the exposure listener is handed to it so scrolling
        // still feeds the exposure tracker.
        loadMoreListener = new LoadMoreHelper(refreshListView.getRefreshableView());
        loadMoreListener.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));
    }

    /**
     * Marks a request in flight before sending it; the reply is expected in onReceiveBtRankList,
     * matched by requestTag and echoing this start.
     */
    private void requestRankList(int start) {
        loading = true;
        BtPageModel.getInstance().requestRankList(requestTag, rank.type, start);
    }

    private void unregisterCallbacks() {
        EventNotifyCenter.remove(rankHandler);
        EventNotifyCenter.remove(recordHandler);
        EventNotifyCenter.remove(downloadHandler);
    }

    /**
     * Ignores null, failed or empty bid lists and injects only the first bid into the list.
     */
    private void updateBidStatus(DSPGameListInfo info) {
        if (info == null || !info.isSuccess() || !CollectionUtils.isNotEmpty(info.bidList)) {
            return;
        }
        adapter.setInjectedGame(info.bidList.get(0), refreshListView.getRefreshableView());
    }

    /**
     * Retry and pull-to-refresh both restart from the first page, while load-more continues from
     * the server-supplied nextStart.
     */
    private void bindListeners() {
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                requestRankList(PAGE_FIRST);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestRankList(PAGE_FIRST);
            }
        });

        loadMoreListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestRankList(nextStart);
            }

            @Override
            public boolean hasMore() {
                // While a page is in flight this reports no more data, so scrolling cannot fire a
                // second request for the same offset.
                if (loading) {
                    return false;
                }
                return hasMore;
            }
        });

        refreshListView.setOnScrollListener(loadMoreListener);
    }

    /**
     * Shows the loading page again and asks for the first page; the rising rank also asks for a
     * DSP scene with the same tag, so its reply passes the check in onRefreshDownloadingCount.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        loadingLayout.showLoadingPage();
        requestRankList(PAGE_FIRST);
        if (isRisingRank) {
            CooperationGameProducerManager.getInstance().requestScene(requestTag, CooperationGameProducerManager.DSPGameSceneType.PAGE_RISING_RANK, 1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A tracker is obtained only when the host implements ExposureTrackerProvider; otherwise
        // the field stays unset.
        if (context instanceof ExposureTrackerProvider) {
            exposureTracker = ((ExposureTrackerProvider) context).getTracker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before initRank so the context is ready for initViews later.
        activity = getActivity();
        initRank(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bt_rank, null);

        // Handlers are registered before the adapter exists; several of them check adapter for
        // null for that window.
        registerCallbacks();
        initViews(root);
        bindListeners();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws visible rows so download or book states that changed while paused show
        // correctly.
        adapter.refreshVisibleItems(refreshListView.getRefreshableView());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(RANK_ARG_KEY, rank);
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler rankHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String s) {
            adapter.syncBookedGames();
        }

        @EventNotifyCenter.MessageHandler(message = 16900)
        public void onReceiveBtRankList(boolean success,
                                        GetRankListResult info,
                                        String tag,
                                        int start) {
            // Replies tagged for another fragment or an earlier instance are skipped without
            // touching the paging state.
            if (!requestTag.equals(tag)) {
                return;
            }

            // Cleared before the success check, so a failure also stops the refresh spinner and
            // unblocks load-more.
            loading = false;
            refreshListView.onRefreshComplete();

            if (success) {
                // The offset comes from the server rather than being counted locally; a more value
                // of 1 sets hasMore, 0 clears it.
                nextStart = info.start;
                hasMore = info.more > 0;

                // A first-page reply replaces the list or shows the empty view; a later page is
                // appended and the load-more helper is reset so it can fire again.
                if (start == PAGE_FIRST) {
                    if (CollectionUtils.isEmpty(info.app_list)) {
                        loadingLayout.showEmpty();
                    } else {
                        adapter.setGames(info.app_list);
                        loadingLayout.showContent();
                    }
                } else {
                    adapter.appendGames(info.app_list);
                    loadMoreListener.reset();
                }

                // Exposure is rechecked after every successful page because new rows may now be on
                // screen.
                exposureTracker.checkListView(refreshListView.getRefreshableView());
            } else {
                // A first-page failure shows the full failed page when the loading layout reports
                // state 0; in any other state a toast shows the server message, or the fallback
                // string when info is null.
                if (start == PAGE_FIRST) {
                    if (loadingLayout.getState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        String msg = info != null ? info.msg : getString(R.string.loading_failed_please_retry);
                        ToastUtil.showShortWithContext(getContext(), msg);
                    }
                } else {
                    // A later page failing leaves the loaded rows in place and only shows the
                    // error in the load-more helper.
                    loadMoreListener.showError();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus result) {
            if (result != null && result.isSucc()) {
                adapter.updateBookStatus(appId, result.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int code) {
            adapter.updateBookStatus(appId, code);
        }

        @EventNotifyCenter.MessageHandler(message = 20743)
        public void onRefreshDownloadingCount(String callbackRequestId, DSPGameListInfo info) {
            if (!requestTag.equals(callbackRequestId)) {
                return;
            }

            updateBidStatus(info);
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String url, long installedGameId) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String url, long installedGameId) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String s, long l) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler recordHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean isTaskDownload, String appUrl) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean flag) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems(refreshListView.getRefreshableView());
            }
        }
    };
}
