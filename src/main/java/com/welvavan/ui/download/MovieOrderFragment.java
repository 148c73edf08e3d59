/*
 * Lists the movie download orders kept in the local resource database, split into unfinished and
 * finished by each resource's current state. reloadOrders clears the cached lists, queries every
 * record, filters and classifies them, then either feeds the adapter or shows the empty tip. The
 * four event handlers registered in onCreate and removed in onDestroy trigger that reload on
 * database, download and install events, while task events only redraw the existing rows. Download
 * progress reloads and unzip progress redraws go through two-second throttles so frequent events
 * do not rebuild or redraw the list each time.
 */
package com.welvavan.ui.download;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.controller.TaskEvent;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbEvent;
import com.welvavan.db.ResDbDao;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.DownloadEvent;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.MessageIds;
import com.welvavan.module.game.GameModule;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourceOrders;
import com.welvavan.resource.ResourceStateManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.ThemeApplier;
import com.simple.colorful.setter.ViewGroupSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影预约列表
 */
public class MovieOrderFragment extends BaseThemeFragment {

    private static final String TAG = "MovieOrderFragment";

    private View rootView;

    private RelativeLayout emptyTipLayout;
    private InnerListView listView;
    private DownloadOrderAdapter orderAdapter;
    /**
     * The four lists are reused between reloads: clearCache empties them first and classifyOrders
     * fills them again.
     */
    private List<ResDbInfo> resDbInfos = new ArrayList<>();
    private List<Order> allOrders = new ArrayList<>();
    private List<Order> unfinishedOrders = new ArrayList<>();
    private List<Order> finishedOrders = new ArrayList<>();
    /**
     * Chooses where the empty-tip button leads; nothing shown here sets it to true.
     */
    private boolean hasMovieOrderRes = false;
    /**
     * Zero means no throttled call has run yet; both timestamps come from
     * SystemClock.elapsedRealtime.
     */
    private long lastNotifyTime = 0l;
    private long lastReloadTime = 0l;

    public static MovieOrderFragment newInstance() {
        return new MovieOrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events keep arriving while the
        // fragment exists, even when its view is not shown.
        EventNotifyCenter.add(DbEvent.class, downloadDbCallback);
        EventNotifyCenter.add(DownloadEvent.class, downloadCallback);
        EventNotifyCenter.add(MessageIds.class, appInstallCallback);
        EventNotifyCenter.add(TaskEvent.class, taskCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(BbsResources.layout.activity_download_center, container, false);
        emptyTipLayout = (RelativeLayout) rootView.findViewById(BbsResources.id.noResTip);
        listView = (InnerListView) rootView.findViewById(BbsResources.id.listViewData);
        orderAdapter = new DownloadOrderAdapter(getActivity());
        listView.setAdapter(orderAdapter);

        rootView.findViewById(BbsResources.id.btnGoRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either branch ends by finishing the host activity after starting the next
                // screen.
                if (hasMovieOrderRes) {
                    AdNavigator.startResourceCenter(MovieOrderFragment.this.getActivity(), 0);
                } else {
                    AdNavigator.startCategory(getActivity(), 1L, 36L, "电影");
                }
                getActivity().finish();
            }
        });

        // The first load runs once the list view and adapter exist, so the first pass can fill the
        // adapter.
        reloadOrders();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(downloadDbCallback);
        EventNotifyCenter.remove(appInstallCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderAdapter != null) {
            // Redraws rows without querying the database again, so states that changed while the
            // fragment was hidden show up.
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void reloadOrders() {
        // Clearing first keeps repeated reloads from adding the same orders twice.
        clearCache();
        resDbInfos.addAll(ResDbDao.getInstance().queryAll());
        classifyOrders(resDbInfos);
        // When no record qualified, the list is hidden and the tip shown instead; the adapter
        // keeps whatever it held before.
        if (StringUtils.isEmpty(allOrders)) {
            listView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTipLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            orderAdapter.setLocalInfos(resDbInfos);
            // The adapter gets the raw database records plus both order lists; the first two
            // arguments are passed as null.
            orderAdapter.setData(null, null, unfinishedOrders, finishedOrders, true);
        }
    }

    private void classifyOrders(List<ResDbInfo> dbInfos){
        for (ResDbInfo dbInfo : dbInfos) {
            // Records that ResourceOrders cannot turn into an order are skipped before any
            // filtering.
            Order order = ResourceOrders.fromDbInfo(dbInfo);
            if (order == null) {
                continue;
            }
            // Only downFileType 1 or 2 counts as an order here; records of any other type are left
            // out of all three lists.
            if (dbInfo.downFileType == 1 || dbInfo.downFileType == 2) {
                allOrders.add(order);
                ResourceState state = ResourceStateManager.getInstance().getResourceState(ResDbInfo.getInfo(dbInfo));
                // A resource whose state is SUCCESS goes to finished; every other state, including
                // in-progress or failed, goes to unfinished.
                if (state.getState() == ResourceState.State.SUCCESS) {
                    finishedOrders.add(order);
                } else {
                    unfinishedOrders.add(order);
                }
            }
        }
    }

    /**
     * All four install and download message handlers here simply rebuild the whole list from the
     * database.
     */
    private CallbackHandler appInstallCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 534)
        public void onWapDownload(String appid, String url, String name) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkgName, long resId) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkgName, long resId) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkgName, long resId) {
            reloadOrders();
        }
    };

    /**
     * Database events that report saved records, changed status or a changed path each rebuild the
     * list from the database.
     */
    private CallbackHandler downloadDbCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 2)
        public void onRecvDownloadInfo(boolean isSucc, List<ResDbInfo> entries, Object userData) {
        }

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean isSucc, long resourceId, Object userData) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean isSucc, ResDbInfo entry, Object userData) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 4)
        public void onRecvUpdateDownloadStatus(boolean isSucc, long resourceId, int status, Object userData) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 5)
        public void onRecvUpdatePath(boolean isSucc, long resourceId, String path, Object userData) {
            reloadOrders();
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progressInfo) {
            // Progress arrives often during a download, so it goes through the two-second reload
            // throttle instead of reloading each time.
            reloadOrdersThrottled();
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object userData) {
            reloadOrders();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            reloadOrders();
        }
    };

    // 任务刷新回调事件
    private CallbackHandler taskCallback = new CallbackHandler() {
        // Task events leave the order lists unchanged and only redraw the rows, so the adapter can
        // read each task's latest state.
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        // 排队任务
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        // 准备任务
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String key) {
            // Unzip progress is frequent, so it uses the throttled redraw; the other task events
            // redraw at once.
            notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        // 下载完成
        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String key) {
            orderAdapter.notifyDataSetChanged();
        }

        // 刷新
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            orderAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The first call redraws at once; after that a call redraws only if more than 2000 ms have
     * passed since the last redraw, and calls in between are dropped, not deferred. Example: a
     * redraw at 10000 ms, a call at 11500 is dropped and a call at 12100 redraws.
     */
    public void notifyDataSetChanged() {
        if (lastNotifyTime == 0l) {
            this.orderAdapter.notifyDataSetChanged();
            lastNotifyTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            if (curr - lastNotifyTime > 2000) {
                lastNotifyTime = curr;
                this.orderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same two-second rule as notifyDataSetChanged but for full reloads, with its own timestamp,
     * so throttled redraws and throttled reloads do not block each other.
     */
    public void reloadOrdersThrottled() {
        if (lastReloadTime == 0l) {
            reloadOrders();
            lastReloadTime = SystemClock.elapsedRealtime();
        } else {
            long curr = SystemClock.elapsedRealtime();
            if (curr - lastReloadTime > 2000) {
                lastReloadTime = curr;
                reloadOrders();
            }
        }
    }

    /**
     * The database records are cleared along with the orders, since the adapter is given
     * resDbInfos again on each reload.
     */
    private void clearCache() {
        resDbInfos.clear();
        allOrders.clear();
        unfinishedOrders.clear();
        finishedOrders.clear();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        if (this.orderAdapter != null) {
            // Binding the adapter lets the theme switcher recolor list rows as well as the
            // fragment's fixed views.
            ViewGroupSetter viewGroupSetter = new ViewGroupSetter(listView);
            viewGroupSetter.bindAdapter(this.orderAdapter);
            builder.addSetter(viewGroupSetter);
        }

        Button btnGoRes = (Button) rootView.findViewById(BbsResources.id.btnGoRes);
        builder.textColor((TextView) rootView.findViewById(BbsResources.id.tip1), android.R.attr.textColorSecondary)
                .textColor((TextView) rootView.findViewById(BbsResources.id.tip2), android.R.attr.textColorSecondary)
                .textColor(btnGoRes, android.R.attr.textColorPrimaryInverse)
                .backgroundColor(BbsResources.id.noResTip, BbsResources.attr.splitColorDim3)
                .background(btnGoRes, BbsResources.attr.backgroundButtonSolidGreen);
    }

    @Override
    protected void onThemeApplied(int mode) {
        super.onThemeApplied(mode);

        if (this.orderAdapter != null) {
            // Redraws the rows after a theme change so views built by the adapter use the new
            // colors.
            this.orderAdapter.notifyDataSetChanged();
        }
    }
}
