/*
 * An Android screen that shows a pull-to-refresh list of games under a recommendation header,
 * filled from replies that arrive as EventNotifyCenter messages. onCreate registers three callback
 * handlers, builds the list, header and adapter, wires the refresh and load-more listeners, and
 * asks for the home list starting at 0. The home reply fills the header, the title and the first
 * game items, and stores homeList, whose start and more fields then act as the paging cursor for
 * load-more requests answered by the app-list handler. Download, install and booking events only
 * redraw visible rows. The scroll position saved in onSaveInstanceState is applied after a
 * successful home reply, and all handlers are removed in onDestroy.
 */
package com.welvavan.tencentgame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ScrollListenerDispatcher;
import com.welvavan.tencentgame.adapter.TenZoneGameInfoAdapter;
import com.welvavan.tencentgame.data.TenCentZoneAppList;
import com.welvavan.tencentgame.data.TenCentZoneHomeList;
import com.welvavan.tencentgame.data.TenCentZoneRecommendItem;
import com.welvavan.tencentgame.module.TencentZoneResourceModule;
import com.welvavan.tencentgame.statistics.ExposureScrollListener;
import com.welvavan.tencentgame.statistics.ZoneExposureTracker;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.setter.ListViewColorSetter;

public class ResourceTenCentZoneActivity extends HTBaseLoadingActivity {

    /**
     * Bundle keys for the first visible list position and the pixel offset of that row's top edge.
     */
    private static final String SCROLL_LOCATION_KEY = "LISTVIEW_SCROLL_LOCATION";
    private static final String SCROLL_TOP_KEY = "LISTVIEW_SCROLL_TOP";

    private PullToRefreshListView pullToRefreshListView;

    private TenZoneGameInfoAdapter gameInfoAdapter;
    /**
     * Latest successful home reply, null until one arrives. Its start and more fields are the
     * load-more cursor and are overwritten by app-list replies with a nonzero retCode.
     */
    private TenCentZoneHomeList homeList;
    /**
     * Last app list kept from a reply with a nonzero retCode; a reply with retCode 0 re-shows this
     * stored list instead of its own.
     */
    private TenCentZoneAppList appList;

    private LoadMoreHelper loadMoreController;
    private ZoneGameRecommendTitle recommendTitle;
    //保存listview滑动的定位
    private int scrollLocation,scrollTop;

    //统计相关
    private final ScrollListenerDispatcher exposureStatistics = new ScrollListenerDispatcher();
    /**
     * Both trackers are fed by exposureStatistics, which fans each scroll event out to one
     * listener per tracker.
     */
    private final ZoneExposureTracker zoneStatistics = new ZoneExposureTracker();
    private final ExposureTracker gameExposureStatistics = new ExposureTracker("腾讯专区页");


    /**
     * Handles StatusCodes messages: login, home and app-list replies, booking state, and install
     * progress.
     */
    private CallbackHandler dataCallback = new CallbackHandler(){

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String msg) {
            // After login, booking states may differ for the new session, so the adapter re-reads
            // them.
            gameInfoAdapter.refreshAppBookStatus();
        }

        @EventNotifyCenter.MessageHandler(message = 4643)
        public void onTenCentZoneRecommendInfo(TenCentZoneHomeList info,int start) {
            // Stops the pull spinner on both success and failure, so a failed refresh does not
            // leave it spinning.
            pullToRefreshListView.onRefreshComplete();
            if (info != null && info.isSucc()) {
                showContent();
                // Posting defers the restore until this handler has finished, that is after the
                // loop below has given the adapter its items. Without saved state both values are
                // 0 and the list shows its top.
                pullToRefreshListView.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ListView)pullToRefreshListView.getRefreshableView()).setSelectionFromTop(scrollLocation, scrollTop);
                    }
                });
                homeList = info;
                //更新banner
                recommendTitle.updateRecommendList(info.recommend_list);
                // Items with flag 202 supply the recommended game list and items with flag 102
                // supply the page title; an item can match neither and is then only used by the
                // header.
                for (TenCentZoneRecommendItem homeItem : info.recommend_list) {
                    //推荐游戏
                    if (homeItem.flag == 202) {
                        gameInfoAdapter.setGameItems(homeItem.gameListInfo,true);
                    }
                    //标题刷新
                    if (homeItem.flag == 102) {
                        setBackTitle(homeItem.title);
                    }
                }

                //开始track
                zoneStatistics.trackListView((ListView) pullToRefreshListView.getRefreshableView());
                gameExposureStatistics.checkListView((ListView) pullToRefreshListView.getRefreshableView());
            } else {
                // A loading state of 0 switches to the empty view; otherwise the current content
                // stays and a toast asks the user to pull down and retry. A null reply uses a
                // fixed fallback message.
                if (getLoadingState() == 0)
                    showEmpty();
                else {
                    String msg = (info != null ? info.msg : "数据请求失败");
                    Navigator.showToastMessage(ResourceTenCentZoneActivity.this, msg + ",请下拉刷新重试");
                }
            }
        }

        // Reply to a load-more request issued from homeList.start.
        @EventNotifyCenter.MessageHandler(message = 4644)
        public void onTenCentZoneGameInfo(int retCode, TenCentZoneAppList info) {
            pullToRefreshListView.onRefreshComplete();
            if (info != null && info.isSucc()) {
                // Clears the footer state so the next scroll to the bottom can trigger another
                // load.
                loadMoreController.reset();
                if (retCode != 0) {
                    // Copying the cursor back into homeList makes the next onLoadMore continue
                    // from where this page ended, and hasMore stop once more is 0.
                    homeList.start = info.start;
                    homeList.more = info.more;
                    appList = info;
                }
                if (appList != null) {
                    gameInfoAdapter.setGameItems(appList.app_list,false);
                }
            } else {//加载更多失败
                // The footer shows an error before the same empty-or-toast choice as the home
                // handler.
                loadMoreController.showError();
                if (getLoadingState() == 0)
                    showEmpty();
                else {
                    String msg = (info != null ? info.msg : "数据请求失败");
                    Navigator.showToastMessage(ResourceTenCentZoneActivity.this, msg + ",请下拉刷新重试");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appid, AppBookStatus status) {
            // Only successful status replies change a row; failures leave the shown state as it
            // was.
            if (status != null && status.isSucc()) {
                gameInfoAdapter.updateBookStatus(appid, status.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appid, int status) {
            // A successful booking carries its new status directly, so it is applied without a
            // check.
            gameInfoAdapter.updateBookStatus(appid, status);
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkgName, long appId) {
            // This handler can fire before initContentViews has created the adapter, hence the
            // null check.
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkgName, long appId) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkgName, long appId) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheDownloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean isInBlackList) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (gameInfoAdapter != null) {
                gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
            }
        }
    };

    private void registerEvents() {
        // A placeholder title; a home reply item with flag 102 replaces it. dmLayout and msgLayout
        // are inherited views hidden on this screen.
        setBackTitle("Spark More去发现，无限可能!");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        EventNotifyCenter.add(StatusCodes.class, dataCallback);
        EventNotifyCenter.add(ResultCodes.class, downloadCallback);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheDownloadCallback);
    }

    private void setupListeners() {
        // Pull-down always restarts from the first page; the home reply resets the paging cursor
        // through homeList.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });
        loadMoreController = new LoadMoreHelper(pullToRefreshListView.getRefreshableView());
        loadMoreController.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no home reply yet the request starts at 0.
                int start = homeList == null? 0: homeList.start;
                TencentZoneResourceModule.getInstance().requestAppList(start);
            }

            @Override
            public boolean hasMore() {
                if (homeList == null){
                    // Without homeList there is no cursor, so the footer is reset and no load is
                    // attempted.
                    loadMoreController.reset();
                    return false;
                }
                return homeList.more > 0;
            }
        });

        exposureStatistics.addListener(new ExposureListViewScrollListener(gameExposureStatistics));
        exposureStatistics.addListener(new ExposureScrollListener(zoneStatistics));

        // Scroll events flow pullToRefreshListView, then loadMoreController, then
        // exposureStatistics, then both trackers. Setting a different scroll listener on the list
        // would cut off both load-more and exposure tracking.
        loadMoreController.setOnScrollListener(exposureStatistics);
        pullToRefreshListView.setOnScrollListener(loadMoreController);
    }

    private void initContentViews() {
        // Must run before setupListeners and the theme setter, both of which read
        // pullToRefreshListView.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_ten_zone);

        recommendTitle = new ZoneGameRecommendTitle(this);

        gameInfoAdapter = new TenZoneGameInfoAdapter(this);
        // Origin labels the adapter attaches to statistics for items opened from this page.
        gameInfoAdapter.setOriginStatistics("page_tencent_zone", "", "", "", "", "首页-腾讯专区-热门游戏", "");

        // The header is added before setAdapter, since older Android ListView releases reject
        // addHeaderView after an adapter is set. Header rows shift list positions by one.
        pullToRefreshListView.getRefreshableView().addHeaderView(recommendTitle);
        pullToRefreshListView.setAdapter(gameInfoAdapter);
    }

    private void requestFirstPage() {
        // The reply arrives as message 4643 and is handled by onTenCentZoneRecommendInfo.
        TencentZoneResourceModule.getInstance().requestHomeList(0);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry reloads only the first page; homeList is replaced when the reply succeeds.
        requestFirstPage();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // Skipped when called before initContentViews has created the list and adapter. In that case no
        // list colour setter is bound.
        if ((gameInfoAdapter != null) && (pullToRefreshListView != null)) {
            ListViewColorSetter setter = new ListViewColorSetter((ViewGroup) pullToRefreshListView.getRefreshableView());
            setter.bindAdapter(gameInfoAdapter);
            builder.addSetter(setter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_tencent_zone);

        // registerEvents runs before initContentViews creates the list and adapter. This is why the
        // download and install handlers check gameInfoAdapter for null.
        registerEvents();
        initContentViews();
        // The header registers its own events only after initContentViews has created it.
        recommendTitle.registerEvents();
        setupListeners();
        // The list stays visible while the first request runs; success calls showContent, and
        // failure shows the empty view or a toast.
        hideLoadingState();
        requestFirstPage();
        if (savedInstanceState != null) {
            // These values are only used by the runnable posted in the home reply handler.
            scrollLocation = savedInstanceState.getInt(SCROLL_LOCATION_KEY);
            scrollTop = savedInstanceState.getInt(SCROLL_TOP_KEY);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all three handlers stops replies from reaching views of a destroyed activity;
        // the header releases its own resources.
        EventNotifyCenter.remove(dataCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(noopsycheDownloadCallback);
        recommendTitle.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameInfoAdapter != null) {
            // Download or install states may have changed while the screen was hidden, so visible
            // rows are redrawn and the header reloads its data.
            gameInfoAdapter.refreshVisibleItems((ListView)pullToRefreshListView.getRefreshableView());
        }
        recommendTitle.refreshData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Example: first visible position 5 with its row's top at -30 pixels stores 5 and -30, and
        // setSelectionFromTop(5, -30) later shows that row partly scrolled off as before. An empty
        // list has no child 0, so the offset falls back to 0.
        outState.putInt(SCROLL_LOCATION_KEY, ((ListView)pullToRefreshListView.getRefreshableView()).getFirstVisiblePosition());
        View firstChild = ((ListView)pullToRefreshListView.getRefreshableView()).getChildAt(0);
        outState.putInt(SCROLL_TOP_KEY, firstChild == null ? 0 : firstChild.getTop());
        super.onSaveInstanceState(outState);
    }
}
