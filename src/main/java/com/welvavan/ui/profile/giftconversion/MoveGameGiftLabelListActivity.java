/*
 * Lists the games of one gift-game recommendation in a swipe-to-refresh list with the download and
 * booking controls of GameDownloadItemAdapter. Pages are requested from ProfileManager tagged with
 * requestTag. The reply (message 1292) is accepted only when its request id matches, and it then
 * replaces or extends moveInfo before going to the adapter. Booking events patch one app's status,
 * while login, download, unzip, order and virtual-install events from three notification sources
 * just re-bind the rows.
 */
package com.welvavan.ui.profile.giftconversion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.profile.giftconversion.GiftGameRecommendMoveInfo;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

public class MoveGameGiftLabelListActivity extends HTBaseLoadingActivity {

    /**
     * Serves as the key both for the launching intent and for the saved instance state, so the
     * recommend id survives activity recreation.
     */
    public static final String EXTRA_GIFT_GAME_RECOMMEND_ID = "PARAM_GIFT_GAME_RECOMMEND_ID";

    private Context context;

    private SwipeRefreshLayout swipeRefresh;

    private ListView listView;

    private GameDownloadItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    /**
     * Holds the pages gathered since the last start-0 reply; it stays null until the first
     * successful one, which hasMore checks.
     */
    private GiftGameRecommendMoveInfo moveInfo;
    private long giftGameRecommendId;
    /**
     * Per-instance tag built from the creation time in milliseconds; the list handler ignores
     * replies carrying any other request id.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    @SuppressLint("HandlerLeak")
    private CallbackHandler recommendCallback = new CallbackHandler() {

        /**
         * 登录成功后刷新列表
         */
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String account) {
            adapter.notifyDataSetChanged();
        }

        /**
         * 预约节点状态
         */
        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(final long appId, final AppBookStatus bookStatus) {
            // Only a non-null, successful status is applied; otherwise the row keeps its booking
            // state.
            if (bookStatus != null && bookStatus.isSucc()) {
                adapter.updateBookStatus(appId, bookStatus.getBookStatus());
            }
        }

        /**
         * 预约成功
         */
        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(final long appId, final int status) {
            adapter.updateBookStatus(appId, status);
        }

        /**
         * 礼包游戏页更多列表
         */
        @EventNotifyCenter.MessageHandler(message = 1292)
        public void onRecvRecommendGiftGameMoveListResult(String requestId, int start, GiftGameRecommendMoveInfo data) {
            // Replies to requests made elsewhere are dropped before any view is touched.
            if (!requestTag.equals(requestId)) {
                return;
            }
            swipeRefresh.setRefreshing(false);
            // Reset on every accepted reply, success or failure, so the helper can trigger again;
            // a failed later page then sets its error state below.
            loadMoreHelper.reset();

            if (data != null && data.isSucc()) {

                // A later page copies the paging cursor and more flag and appends its apps,
                // relying on moveInfo from an earlier page; the appended reply's own title is not
                // used. start 0 replaces moveInfo outright.
                if (start != 0) {
                    moveInfo.start = data.start;
                    moveInfo.more = data.more;
                    moveInfo.app_list.addAll(data.app_list);
                } else {
                    moveInfo = data;
                }

                // The empty-string fallback only feeds the statistics call; setBackTitle receives
                // recommendTitle as it is, null included.
                String title = "";
                if (CollectionUtils.isNotEmptyString(moveInfo.recommendTitle)) {
                    title = moveInfo.recommendTitle;
                }
                setBackTitle(moveInfo.recommendTitle);
                adapter.setOriginStatistics("page_label", "", title, "", "");
                adapter.setTongjiPage("礼包推荐游戏页更多列表");
                adapter.updateData(moveInfo.app_list, null, true);

                // showContent runs only while the loading state is 0.
                if (getLoadingState() == 0) {
                    showContent();
                }
            } else {
                // A failed later page marks the load-more helper as failed. Then, with loading
                // state 0, the empty view is shown; otherwise a toast gives the server message, or
                // the generic retry string when data or its message is empty.
                if (start != 0) {
                    loadMoreHelper.showError();
                }
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    String fail = context.getString(R.string.loading_failed_please_retry);
                    String msg = data != null && CollectionUtils.isNotEmptyString(data.msg) ? data.msg : fail;
                    ToastUtil.showShortWithContext(context, msg);
                }
            }
        }

        // The install events, like every download handler below, ignore their arguments and only
        // re-bind the rows when the adapter exists.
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

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String apkname) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String apkname) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String downloadId) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String apkname) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String apkname) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String apkname) {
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
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String id) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }


        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String id) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String id) {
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
    };

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_gift_game_recommend_list);
        context = this;
        // A fresh launch reads the id from the intent; a recreated activity reads the value
        // onSaveInstanceState stored. A missing value gives 0 in both cases.
        if (save == null) {
            giftGameRecommendId = getIntent().getLongExtra(EXTRA_GIFT_GAME_RECOMMEND_ID, 0);
        } else {
            giftGameRecommendId = save.getLong(EXTRA_GIFT_GAME_RECOMMEND_ID, 0);
        }

        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three handlers added in registerEvents is removed, so events stop reaching
        // this activity once it is destroyed.
        EventNotifyCenter.remove(recommendCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(noopsycheCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds every row whenever the activity comes back to the front.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        save.putLong(EXTRA_GIFT_GAME_RECOMMEND_ID, giftGameRecommendId);
    }

    /**
     * setupAdapter must run before setupListeners because it creates loadMoreHelper, and events
     * are registered before the first request so its reply is not missed.
     */
    private void initAll() {
        hideViews();
        findViews();
        setupAdapter();
        setupListeners();
        registerEvents();
        loadRecommendList(0);
        hideLoadingState();
    }

    private void findViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.list);
    }

    /**
     * Each handler listens on its own event class: list and booking replies on StatusCodes,
     * download and order progress on ResultCodes, and the single event 270 on DownloadEvents.
     */
    private void registerEvents() {
        EventNotifyCenter.add(StatusCodes.class, recommendCallback);
        EventNotifyCenter.add(ResultCodes.class, downloadCallback);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheCallback);
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadRecommendList(0);
            }
        });
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // hasMore normally guarantees moveInfo here; the null fallback restarts from page
                // 0.
                int start = moveInfo == null ? 0 : moveInfo.start;
                loadRecommendList(start);
            }

            @Override
            public boolean hasMore() {
                // Without a successful first page there is no cursor, so the helper is reset and
                // reports nothing more to load.
                if (moveInfo == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return moveInfo.more > 0;
                }
            }
        });
        listView.setOnScrollListener(loadMoreHelper);
    }

    private void hideViews() {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        adapter = new GameDownloadItemAdapter(this, "gift_game_recommend_move_list");
        listView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreHelper(listView);
    }

    private void loadRecommendList(int start) {
        // Page size is fixed at 20; requestTag lets the reply handler recognise the response as
        // this instance's.
        ProfileManager.getInstance().requestGiftRecommendMove(requestTag, giftGameRecommendId, start, 20);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry always restarts from the first page, and the start-0 reply replaces moveInfo.
        loadRecommendList(0);
    }
}
