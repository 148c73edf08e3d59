/*
 * Shows a titled list of games handed in by the caller, with back, download-center and search
 * buttons and a badge counting downloads. start puts the title and list into the Intent. onCreate
 * registers three event handlers with EventNotifyCenter, then readArguments takes the values from
 * saved state if there is any and otherwise from the Intent, and initViews builds the screen from
 * them. Each registered message, and each resume, redraws the rows currently on screen so their
 * status stays current. onDestroy unregisters the handlers, and onSaveInstanceState writes back
 * the same two keys that readArguments reads.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.LabelGameAdapter;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class ZhangXinGameListActivity extends HTBaseThemeActivity {
    /**
     * Serves both as the Intent extra name and the saved-state key, so start, readArguments and
     * onSaveInstanceState must all use these same two constants.
     */
    public static final String TITLE_KEY = "key_zhangxin_title";
    public static final String GAME_LIST_KEY = "key_zhangxin_game_list";

    /**
     * Set to this in onCreate and used by the click listeners as the context for Navigator calls.
     */
    private Activity activity;
    private String title;
    /**
     * Never null once readArguments has run; the same list object is given to the adapter and
     * written out in onSaveInstanceState.
     */
    private ArrayList<GameInfo> gameList;
    private ImageView backButton;
    private TextView titleView;
    private ImageView downloadCenterButton;
    private TextView downloadingCountView;
    private ImageView searchButton;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView gameListView;
    private LabelGameAdapter adapter;

    /**
     * Builds the view BaseLoadingLayout shows in its empty state: centred text with an icon above
     * it. The icon is chosen from the day/night theme only once, at creation.
     */
    private View createEmptyView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("空空如也");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                ThemeUtils.isDayMode() ? R.drawable.ic_empty_data : R.drawable.ic_empty_data_night,
                0,
                0
        );
        emptyView.setGravity(Gravity.CENTER);
        return emptyView;
    }

    /**
     * Looks up views in activity_dsp_game_list, so it must run after setContentView and before any
     * method that uses these fields.
     */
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
     * Order matters: bindViews fills the fields the later calls use, and setupList installs the
     * custom empty view before updateLoadingState may show it. In day mode the status bar gets
     * dark icons.
     */
    private void initViews() {
        boolean isDayMode = ThemeUtils.isDayMode();
        ImmersionBar.with(this).statusBarDarkFont(isDayMode).init();
        bindViews();
        setupList();
        setClickListeners();
        updateLoadingState();
        updateDownloadingCount();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
    }

    /**
     * gameList is never null here, so the check is only about having zero items. It runs once,
     * from initViews, because the list is not changed afterwards.
     */
    private void updateLoadingState() {
        if (CollectionUtils.isEmptyCollection(gameList)) {
            loadingLayout.showEmpty();
        } else {
            loadingLayout.showContent();
        }
    }

    /**
     * Saved state is preferred so a recreated activity restores what it last showed. If a key is
     * missing, title stays null and gameList falls back to an empty list, so later code never sees
     * a null list.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(TITLE_KEY);
            gameList = savedInstanceState.getParcelableArrayList(GAME_LIST_KEY);
        } else {
            title = getIntent().getStringExtra(TITLE_KEY);
            gameList = getIntent().getParcelableArrayListExtra(GAME_LIST_KEY);
        }
        if (gameList == null) {
            gameList = new ArrayList<>();
        }
    }

    /**
     * The adapter is given the same list object, not a copy, and the custom empty view is
     * installed before any showEmpty call.
     */
    private void setupList() {
        titleView.setText(title);
        loadingLayout.setCustomView(createEmptyView());
        adapter = new LabelGameAdapter(this);
        adapter.setGames(gameList);
        gameListView.setAdapter(adapter);
    }

    /**
     * Example: a count of 5 shows "5", 120 shows "99+", and 0 or less hides the badge.
     */
    @SuppressLint("SetTextI18n")
    private void updateDownloadingCount() {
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

    /**
     * Registered under StatusCodes in onCreate. Messages 2051, 2049 and 2050 redraw the visible
     * rows, and 774 refreshes the download badge; all method arguments are ignored.
     */
    @SuppressLint("HandlerLeak")
    private final CallbackHandler virtualAppHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String infoHash, long progress) {
            // The adapter is created in setupList, after this handler is registered in onCreate,
            // so the check drops any message that comes before that.
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String infoHash, long progress) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String infoHash, long progress) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            updateDownloadingCount();
        }
    };

    /**
     * Registered under DownloadEvents; both messages ignore their arguments and just redraw the
     * visible rows.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler recordHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean blackBox, String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean blackBox) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }
    };

    /**
     * Registered under ResultCodes; each message, whatever its argument, only redraws the rows
     * currently shown through adapter.refreshVisibleItems.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String key) {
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
        public void onOrderCancel(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String key) {
            if (adapter != null) {
                adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String key) {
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

    /**
     * Launches this screen. Title and list travel as Intent extras and are read back by
     * readArguments under the same keys.
     */
    public static void start(Context context, String title, ArrayList<GameInfo> gameList) {
        Intent intent = new Intent(context, ZhangXinGameListActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(GAME_LIST_KEY, gameList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before initViews calls bindViews.
        setContentView(R.layout.activity_dsp_game_list);
        // Handlers are registered before readArguments and initViews, which is why each handler
        // checks for a null adapter.
        EventNotifyCenter.add(StatusCodes.class, virtualAppHandler);
        EventNotifyCenter.add(DownloadEvents.class, recordHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadHandler);
        // Must come before initViews because setupList reads title and gameList.
        readArguments(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three handlers registered in onCreate is removed, so EventNotifyCenter stops
        // calling into this destroyed activity.
        EventNotifyCenter.remove(virtualAppHandler);
        EventNotifyCenter.remove(recordHandler);
        EventNotifyCenter.remove(downloadHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the visible rows on return, which picks up any state change that no registered
        // message reported.
        adapter.refreshVisibleItems((ListView) gameListView.getRefreshableView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same keys that readArguments reads first when the activity is recreated.
        outState.putString(TITLE_KEY, title);
        outState.putParcelableArrayList(GAME_LIST_KEY, gameList);
    }
}
