/*
 * Shows a pull-to-refresh list of gift zone entries whose data arrives asynchronously as
 * EventNotifyCenter messages, not as return values. onCreate registers three handlers, builds the
 * list, wires its scroll listeners, then requests from start 0, and onDestroy unregisters the
 * handlers. A reply with reqtype 0 replaces giftList, and any other reqtype appends to it and
 * updates start and more for the next page. Most other handlers only redraw the adapter when
 * download, install, order or record events arrive.
 */
package com.welvavan.tencentgame.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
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
import com.welvavan.tencentgame.adapter.TenZoneGiftZoneAdapter;
import com.welvavan.tencentgame.data.TenCentZoneGiftList;
import com.welvavan.tencentgame.data.TenCentZoneGiftResultInfo;
import com.welvavan.tencentgame.dialog.GiftCodeDialog;
import com.welvavan.tencentgame.module.TencentZoneResourceModule;
import com.welvavan.tencentgame.statistics.ExposureScrollListener;
import com.welvavan.tencentgame.statistics.ZoneExposureTracker;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.LoadMoreHelper;

public class ResourceTenCenZoneGiftListActivity extends HTBaseLoadingActivity {

    private TenZoneGiftZoneAdapter adapter;
    private PullToRefreshListView listView;
    private LoadMoreHelper loadMoreHelper;
    private TenCentZoneGiftList giftList;

    /**
     * Fans one scroll stream out to both exposure listeners added in bindListeners.
     */
    private final ScrollListenerDispatcher exposureTracker = new ScrollListenerDispatcher();

    private final ZoneExposureTracker tenCentStatistics = new ZoneExposureTracker();
    private final ExposureTracker pageExposure = new ExposureTracker("腾讯专区页");

    /**
     * Registration happens before the first request, so its reply always finds a handler;
     * onDestroy removes the same three.
     */
    private void initCallbacks(Bundle savedInstanceState) {
        setBackTitle("腾讯专区礼包福利");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        EventNotifyCenter.add(StatusCodes.class, zoneCallback);
        EventNotifyCenter.add(ResultCodes.class, downloadCallback);
        EventNotifyCenter.add(DownloadEvents.class, recordCallback);

    }

    private void bindListeners() {
        //下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always asks again from start 0.
                requestGiftList();
            }
        });
        //加载更多
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before any reply giftList is null, so loading more begins at 0; afterwards it
                // uses the start from the latest reply.
                int start = giftList == null ? 0 : giftList.start;
                TencentZoneResourceModule.getInstance().requestGiftList(start);
            }

            @Override
            public boolean hasMore() {
                // With no list yet, the helper is reset and no further load is reported.
                if (giftList == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                // A positive more value from the server is taken to mean further pages exist.
                return giftList.more > 0;
            }
        });

        exposureTracker.addListener(new ExposureListViewScrollListener(pageExposure));   //页面曝光监测
        exposureTracker.addListener(new ExposureScrollListener(tenCentStatistics)); //专区曝光监测

        // loadMoreHelper is the list's scroll listener and the dispatcher is its scroll listener,
        // so one scroll stream serves paging and both exposure trackers.
        loadMoreHelper.setOnScrollListener(exposureTracker);    //曝光、加载更多状态都要监测
        listView.setOnScrollListener(loadMoreHelper);   //监测list的状态
    }

    private void initContentViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pf_gift_zone_list);
        adapter = new TenZoneGiftZoneAdapter(this);
        listView.setAdapter(adapter);
    }

    private void requestGiftList() {
        // Always the first page; paging uses the start offset in onLoadMore instead.
        TencentZoneResourceModule.getInstance().requestGiftList(0);
    }

    //重新加载
    @Override
    protected void onRetry() {
        super.onRetry();
        // The retry request goes out after the base class handles the retry.
        requestGiftList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_gift_zone_layout);
        initCallbacks(savedInstanceState);
        // initContentViews must run before bindListeners, which uses listView. The handlers are already
        // registered before the first request goes out.
        initContentViews();
        bindListeners();
        // The loading state is hidden before the request; the reply handler then calls
        // showContent, showEmpty or a toast.
        hideLoadingState();
        requestGiftList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals the notification center would keep delivering events to this
        // destroyed activity.
        EventNotifyCenter.remove(zoneCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(recordCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so status that changed while paused shows on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler zoneCallback = new CallbackHandler() {

        //预约状态回调
        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus bookStatus) {
            // Only a successful status reply changes the row for appId.
            if (bookStatus != null && bookStatus.isSucc()) {
                adapter.updateBookStatus(appId, bookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int result) {
            // The result is written as the booking status without further checks.
            adapter.updateBookStatus(appId, result);
        }

        /**
         * 登录成功回调
         */
        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo session, String accessTokenChanged) {
            // After login the adapter refreshes booking statuses for its apps.
            adapter.refreshAppBookStatus();
        }


        @EventNotifyCenter.MessageHandler(message = 4645)
        public void onTenCentZoneRecommendInfo(int reqtype, TenCentZoneGiftList recommendInfo) {
            // The refresh indicator is stopped first, whether the reply succeeded or not.
            listView.onRefreshComplete();
            if (recommendInfo != null && recommendInfo.isSucc()) {
                showContent();
                // Resetting lets the next scroll to the bottom trigger another load.
                loadMoreHelper.reset();
                // The append branch needs an earlier first-page reply to have set giftList. For
                // example, with 20 items and start 20, a reply carrying 20 items and start 40
                // leaves 40 items, and the next load asks from 40.
                if (reqtype != 0) {  //加载更多
                    giftList.start = recommendInfo.start;
                    giftList.more = recommendInfo.more;
                    giftList.infoList.addAll(recommendInfo.infoList);
                } else {
                    giftList = recommendInfo;
                }
                // The adapter always gets the whole accumulated list, not only the new page.
                adapter.setItems(giftList.infoList);
                // Both trackers rescan the visible rows, so items shown without any scrolling are
                // still counted.
                tenCentStatistics.trackListView((ListView) listView.getRefreshableView());
                pageExposure.checkListView((ListView) listView.getRefreshableView());
            } else {
                // When getLoadingState returns 0 the empty view is shown; otherwise the current
                // content stays and a toast explains the failure.
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {  //加载失败弹出提示
                    // A null reply gives "数据请求失败,请下拉刷新重试".
                    String err = (recommendInfo != null ? recommendInfo.msg : "数据请求失败") + ",请下拉刷新重试";
                    Navigator.showToastMessage(ResourceTenCenZoneGiftListActivity.this, err);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4646)
        public void onRecvGiftResultInfo(String key, TenCentZoneGiftResultInfo info) {
            // The dialog is shown before showGiftResult fills in the returned gift info.
            if (info != null && info.isSucc()) {
                GiftCodeDialog dialog = new GiftCodeDialog(ResourceTenCenZoneGiftListActivity.this);
                dialog.show();
                dialog.showGiftResult(info);
            } else {
                // A fixed message is used when the reply or its msg is null.
                String showMsg = info == null || info.msg == null ? "请求礼包失败，请联系管理员!" : info.msg;
                Navigator.showToastInfo(ResourceTenCenZoneGiftListActivity.this, showMsg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long uid) {
            // Install finished, failed and in progress all redraw rows, so row state rereads
            // install status.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long uid) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long uid) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String finishUrl) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String finishUrl) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String finishUrl) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String finishUrl) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String finishUrl) {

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

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String finishUrl) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String finishUrl) {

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

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final CallbackHandler recordCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean isSuccess, String downloadName) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean pauseAllDownloadTask) {

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
