/*
 * Shows the list of games for one scene type and keeps each row's download state current. The
 * title and scene type arrive as Intent extras through start, or from saved state after
 * recreation. onCreate registers three event handlers, then requestGameList asks
 * CooperationGameProducerManager for the list. The result comes back through downloadHandler,
 * which accepts only replies carrying this screen's requestId and fills the adapter. Download,
 * record and install events then redraw the visible rows, and onDestroy unregisters the three
 * handlers.
 */
package com.welvavan.cooperationproducer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.welvavan.btpage.adapter.DSPGameAdapter;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:
 * 游戏列表入口
 */
public class DSPGameListActivity extends HTBaseThemeActivity {

    public static final String KEY_TITLE = "key_dsp_title";
    public static final String KEY_SCENE_TYPE = "key_dsp_scene_type";

    /**
     * Holds this activity so that the anonymous listeners and handlers can pass it as a Context to
     * navigation and toasts.
     */
    private Activity activity;
    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadingCountView;
    private ImageView searchButton;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView gameListView;
    private LoadMoreHelper listHelper;
    private DSPGameAdapter adapter;

    private String title;
    private int sceneType;
    /**
     * Derived from sceneType in readArguments; this is the value sent with each list request.
     */
    private CooperationGameProducerManager.DSPGameSceneType gameSceneType;
    /**
     * Set once when the instance is created and sent with every request, so replies meant for
     * another screen can be told apart and ignored.
     */
    private String requestId = String.valueOf(System.currentTimeMillis());

    /**
     * Callers use this to open the screen; readArguments reads these extras when there is no saved
     * state.
     */
    public static void start(Context context, String title, int sceneType) {
        Intent intent = new Intent(context, DSPGameListActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SCENE_TYPE, sceneType);
        context.startActivity(intent);
    }

    /**
     * Installed as the loading layout's custom view in setupAdapter; the icon depends on the
     * night-mode flag.
     */
    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");
        boolean isNightTheme = ThemeUtils.isNightMode();
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0,
                isNightTheme ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night, 0, 0);
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadingCountView = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        gameListView = (PullToRefreshListView) findViewById(R.id.lv_game_list);
    }

    /**
     * The order matters: bindViews must run first because every later step uses the views, and
     * setupAdapter shows the loading page before the first request goes out.
     */
    private void initUi() {
        boolean isNight = ThemeUtils.isNightMode();
        ImmersionBar.with(this)
                .statusBarDarkFont(isNight)
                .init();

        bindViews();
        setupAdapter();
        bindListeners();
        requestGameList();
        refreshDownloadingCount();
    }

    /**
     * Retry and pull-to-refresh both go through requestGameList, so they repeat the initial
     * request with the same requestId.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSPGameListActivity.this.finish();
            }
        });
        downloadCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(activity, 0, false);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBtSearch(activity);
            }
        });
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                requestGameList();
            }
        });
        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGameList();
            }
        });
    }

    /**
     * No page offset is passed, so every call asks for the same single page of ten.
     */
    private void requestGameList() {
        /**
         * 接口参数，每页加载数量
         */
        final int B_EVER_PAGE = 10;
        CooperationGameProducerManager.getInstance().requestScene(requestId, gameSceneType, B_EVER_PAGE);
    }

    /**
     * Saved state takes precedence over the Intent, and both use the keys written by
     * onSaveInstanceState. A missing scene type defaults to 0. This must run before initUi, which
     * reads title and gameSceneType.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            title = args.getString(KEY_TITLE);
            sceneType = args.getInt(KEY_SCENE_TYPE, 0);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
            sceneType = getIntent().getIntExtra(KEY_SCENE_TYPE, 0);
        }
        gameSceneType = CooperationGameProducerManager.getInstance().sceneTypeOf(sceneType);
    }

    /**
     * The loading page is shown here, before any request, so the list is hidden until
     * downloadHandler decides between content, empty and failure.
     */
    private void setupAdapter() {
        // 初始化 title
        titleView.setText(title);
        // 初始化 empty view
        loadingLayout.setCustomView(createEmptyView());
        // 默认 loading
        loadingLayout.showLoadingPage();
        adapter = new DSPGameAdapter(this);
        gameListView.setAdapter(adapter);
    }

    /**
     * The badge is hidden when the count is 0 or less; for example, 42 shows "42" and 150 shows
     * "99+".
     */
    @SuppressLint("SetTextI18n")
    private void refreshDownloadingCount() {
        final int MAX_DOWNLOADING_SHOW_COUNT = 99;
        int downloadingCount = DownloadCountsManager.getInstance().getDownloadCount();
        if (downloadingCount > 0) {
            downloadingCountView.setVisibility(View.VISIBLE);
            if (downloadingCount <= MAX_DOWNLOADING_SHOW_COUNT) {
                downloadingCountView.setText(String.valueOf(downloadingCount));
            } else {
                downloadingCountView.setText(MAX_DOWNLOADING_SHOW_COUNT + "+");
            }
        } else {
            downloadingCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Registered under StatusCodes in onCreate. Handlers here and below can fire before initUi
     * creates the adapter, because registration happens first, which is why they check for null.
     */
    @SuppressLint("HandlerLeak")
    private final CallbackHandler downloadHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 20743)
        public void onRefreshDownloadingCount(String requestId, DSPGameListInfo info) {
            // Drops replies to requests made by any other instance of this screen.
            if (!DSPGameListActivity.this.requestId.equals(requestId)) {
                return;
            }
            // Stops the pull-to-refresh indicator whatever the outcome, so a failed refresh does
            // not leave it spinning.
            gameListView.onRefreshComplete();
            if (info != null && info.isSuccess()) {
                List<GameInfo> games = new ArrayList<>();
                // Keyed by appid, so the adapter can find the original DSP entry for each
                // converted game. If two entries share an appid, both games stay in the list but
                // the map keeps only the later entry.
                Map<Long, DSPGameListInfo.DSPGameInfo> gameInfoMap = new HashMap<>();
                for (int idx = 0; idx < CollectionUtils.sizeOf(info.bidList); idx++) {
                    DSPGameListInfo.DSPGameInfo dspGameInfo = info.bidList.get(idx);
                    GameInfo game = DSPGameListInfo.covertToGameInfo(dspGameInfo);
                    games.add(game);
                    gameInfoMap.put(game.appid, dspGameInfo);
                }
                // A successful reply with no entries shows the empty view rather than an empty
                // list.
                if (CollectionUtils.isEmptyCollection(games)) {
                    loadingLayout.showEmpty();
                } else {
                    adapter.setGamesWithInfo(games, gameInfoMap);
                    loadingLayout.showContent();
                }
            } else {
                // When the layout reports state 0, a full failure page with retry replaces it; in
                // any other state only a toast appears and the layout is left as it is.
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                } else {
                    ToastUtil.showShortWithContext(activity, "加载失败！请重试");
                }
            }
        }

        // Recounts the downloads for the badge whenever message 774 arrives.
        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            refreshDownloadingCount();
        }

        // The three install-status handlers ignore the package name and game id and simply redraw
        // the visible rows.
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String appPackageName, long gameId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String appPackageName, long gameId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String appPackageName, long gameId) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

    };

    /**
     * Registered under DownloadEvents; both handlers only redraw the visible rows and ignore their
     * arguments.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler recordHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean del, String url) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean en) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

    };


    /**
     * Registered under ResultCodes. Every handler here ignores its argument, whether a task key or
     * an Order, and only redraws the visible rows, so any download task event refreshes the list.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler taskHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String taskKey) {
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

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String taskKey) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String taskKey) {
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
        activity = this;
        setContentView(R.layout.activity_dsp_game_list);
        // Handlers are registered before the arguments are read and before the views exist; each
        // must be removed in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, downloadHandler);
        EventNotifyCenter.add(DownloadEvents.class, recordHandler);
        EventNotifyCenter.add(ResultCodes.class, taskHandler);

        // Passes the saved state, which is null on first launch, so readArguments then falls back
        // to the Intent.
        readArguments(savedInstanceState);
        initUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handlers ends event delivery to this destroyed activity; without this,
        // later events would still reach its views.
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(recordHandler);
        EventNotifyCenter.remove(taskHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No null check is needed because onCreate always creates the adapter through initUi
        // before onResume runs. This catches download changes made while the screen was in the
        // background.
        adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These are the values readArguments reads back from the Bundle after the activity is
        // recreated.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_SCENE_TYPE, sceneType);
    }
}
