/*
 * Lists game download orders in one pager page, in groups handed to DownloadOrderAdapter.
 * reloadOrders reads every ResDbInfo from ResDbManager, classifyOrders sorts them into waiting
 * infos, pending orders and installed orders, and then either the empty view is shown or the
 * groups, together with SmartDownloadHandler's waiting games, are handed to the adapter. Database,
 * virtual-app and order-lifecycle events rebuild the lists, while progress-style events only
 * redraw rows, unzip progress at most once per 2000 ms. Handlers are registered in onCreate, but
 * reloadOrders needs listView, emptyView and adapter from onCreateView.
 */
package com.welvavan.ui.download;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.DbEvents;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.widget.listview.InnerListView;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载管理页中展示游戏订单的碎片
 */
public class GameOrderFragment extends BaseThemeFragment {

    // 日志标签
    private static final String TAG = "GameOrderFragment";

    // 根视图
    private View rootView;

    // 展示的listView
    private InnerListView listView;

    // 适配订单数据
    private DownloadOrderAdapter adapter;

    // 空视图
    private RelativeLayout emptyView;

    // 所有游戏资源数据
    private List<ResDbInfo> allResDbInfos = new ArrayList<>();

    // 所有订单数据
    private List<Order> allOrders = new ArrayList<>();

    // 待处理的订单
    private List<Order> pendingOrders = new ArrayList<>();

    // 已完成的订单
    private List<Order> installedOrders = new ArrayList<>();

    // 等待中的资源信息
    private List<ResDbInfo> waitingInfos = new ArrayList<>();

    // 监听列表上次更新的时间
    private long lastNotifyTime = 0;
    // 监听重新加载订单列表时间
    private long lastRefreshTime = 0;


    /**
     * Takes no arguments and sets no bundle; the page needs no input.
     */
    public static GameOrderFragment newInstance() {
        GameOrderFragment fragment = new GameOrderFragment();
        return fragment;
    }


    /**
     * Static, so it needs the caller's Context for the package lookups; true when the file is
     * deleted but the package is installed and not upgradeable, or the state is
     * FILE_DELETE_DOWNLOAD_COMPLETE.
     */
    private static boolean isDeletedInstalledOrder(Context context, ResourceState state, ResDbInfo resDbInfo) {
        // 游戏已删除且已安装
        boolean deletedInstalledOrder = state.getState() == ResourceState.State.FILE_DELETE &&
                AndroidApkPackage.isPackageInstalled(context, resDbInfo.packname) &&
                !AndroidApkPackage.isUpgradeable(context, resDbInfo.packname, resDbInfo.versionCode);

        boolean deletedExistedOrder = state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE;

        return deletedInstalledOrder || deletedExistedOrder;
    }

    /**
     * Public and static, so other classes can test an order without a fragment; SUCCESS, any unzip
     * stage including UNZIP_ERROR, or a deleted case counts as finished.
     */
    public static boolean isFinishedOrder(Context context, ResourceState state, ResDbInfo resDbInfo) {
        return state.getState() == ResourceState.State.SUCCESS ||
                state.getState() == ResourceState.State.UNZIP_NOT_START ||
                state.getState() == ResourceState.State.UNZIP_START ||
                state.getState() == ResourceState.State.UNZIP_PROGRESSING ||
                state.getState() == ResourceState.State.UNZIP_COMPLETE ||
                state.getState() == ResourceState.State.UNZIP_ERROR ||
                isDeletedInstalledOrder(context, state, resDbInfo);
    }


    /**
     * 清空所有列表数据
     */
    private void clearLists() {
        // waitingInfos is not cleared here; classifyOrders clears it at its own start.
        allResDbInfos.clear();
        allOrders.clear();
        pendingOrders.clear();
        installedOrders.clear();
    }


    /**
     * 分类订单列表
     *
     * @param resourceInfo 数据库中所有的资源信息
     */
    private void classifyOrders(List<ResDbInfo> resourceInfo) {
        // Cleared here so each reload starts the waiting list from nothing.
        waitingInfos.clear();

        for (ResDbInfo resDbInfo : resourceInfo) {
            // 创建一个订单
            Order order = OrderFactory.createDbGameOrder(resDbInfo);
            // 获取资源信息
            GameInfo gameInfo = ResDbInfo.getInfo(resDbInfo);
            ResourceState state = ResourcePool.getInstance().getGameState(gameInfo);
            if (order != null) {
                // Types 1 and 2 never enter allOrders; they can only become waiting entries.
                switch (resDbInfo.downFileType){
                    case 1: //软件
                    case 2: //Obb资源
                        // 都不是游戏，则直接在全部列表里忽略它
                        if (state.getDownloadTotal() == 0 && // 没有下载进度
                                !SmartDownloadHandler.getInstance().containsGameId(resDbInfo.appid)){
                            // 将它加入待下载列表
                            waitingInfos.add(resDbInfo);
                        }
                        break;

                    default:
                        // 将它放入订单列表
                        allOrders.add(order);

                        // Finished orders go to installedOrders; an unfinished order goes to
                        // pendingOrders only when the smart download queue does not hold it,
                        // otherwise it stays in allOrders alone.
                        if (isFinishedOrder(getContext(), state, resDbInfo)) {
                            // 已完成的游戏订单
                            installedOrders.add(order);
                        } else if (!SmartDownloadHandler.getInstance().containsGame(ResDbInfo.getInfo(resDbInfo))) {
                            // 未在智能下载队列中
                            pendingOrders.add(order);
                        }

                        break;
                }
            } else {
                // 没有找到对应的任务，进入待下载列表
                if (state.getDownloadTotal() == 0 && // 没有下载进度
                        !SmartDownloadHandler.getInstance().containsGameId(resDbInfo.appid)) {
                    // 未在智能下载队列中
                    waitingInfos.add(resDbInfo);
                }
            }
        }
    }


    private void reloadOrders() {
        clearLists();

        // The full database list is kept in allResDbInfos and later handed to the adapter with
        // setLocalInfos.
        allResDbInfos.addAll(ResDbManager.getInstance().getAllInfos());
        // 分类订单信息
        classifyOrders(allResDbInfos);

        // Checking allOrders also covers pending and installed orders, since both are drawn from
        // it; the empty view shows only when smart waiting games, waiting infos and game orders
        // are all empty.
        if (CollectionUtils.isEmptyCollection(SmartDownloadHandler.getInstance().getWaitingGames()) &&
                CollectionUtils.isEmptyCollection(waitingInfos) &&
                CollectionUtils.isEmptyCollection(allOrders)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            adapter.setLocalInfos(allResDbInfos);

            // Both lists are rebuilt on every reload, so a single reverse gives reverse database
            // order each time; [A, B, C] becomes [C, B, A].
            Collections.reverse(pendingOrders);
            Collections.reverse(installedOrders);

            // Groups are passed in the order smart waiting games, waiting infos, pending,
            // installed.
            adapter.setData(
                    SmartDownloadHandler.getInstance().getWaitingGames(),
                    waitingInfos,
                    pendingOrders,
                    installedOrders, true);
        }
    }


    /**
     * 收到手动通知监听数据库的更新回调
     */
    private CallbackHandler resDbCallback = new CallbackHandler() {

        // These database messages ignore their arguments and rebuild every list from the database.
        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean success, long appId, Object obj) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 1)
        public void onRecvSaveInfo(boolean success, ResDbInfo info, Object obj) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 4)
        public void onRecvUpdateDownloadStatus(boolean success, long appId, int status, Object obj) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 5)
        public void onRecvUpdatePath(boolean success, long appId, String filePath, Object obj) {
            // Logs the path update before the full reload.
            Logger.info(TAG, "onRecvUpdatePath succ = " + success + ", appid = " + appId + ", filepath = " + filePath);
            reloadOrders();
        }
    };


    /**
     * 监听虚拟应用事件
     */
    private CallbackHandler virtualAppCallback = new CallbackHandler() {

        // Virtual-app install events rebuild the lists, since an install can change an order's
        // finished state.
        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkg, long appId) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkg, long appId) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkg, long appId) {
            reloadOrders();
        }
    };


    /**
     * 监听事件中心的下载相关回调
     */
    private CallbackHandler noopsycheCallback = new CallbackHandler() {
        // 监听事件中心的下载订单更新数据事件
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            reloadOrders();
        }
    };


    /**
     * 监听订单事件变化
     */
    private CallbackHandler orderCallback = new CallbackHandler() {

        // Order-lifecycle messages (513, 518, 517, 515) change which group an order belongs to, so
        // they reload fully.
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String resourcetTag) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String resourcetTag) {
            reloadOrders();
        }


        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String resourcetTag) {
            reloadOrders();
        }


        // The following messages only redraw rows from the adapter's current data and do not
        // reclassify.
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String tag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String resourcetTag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String resourcetTag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String tag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String tag) {
            // Unzip progress can arrive often, so it goes through the 2000 ms throttle.
            throttledNotifyChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String tag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String resourcetTag) {
            adapter.notifyDataSetChanged();
        }


        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            adapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onThemeApplied(int themeStyle) {
        super.onThemeApplied(themeStyle);
        // The adapter is null until onCreateView runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // A group setter bound to the adapter is added only once the adapter exists.
        if (adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView);
            setter.bindAdapter(adapter);
            builder.addSetter(setter);
        }
        builder.textColor((TextView) rootView.findViewById(R.id.tip1), R.attr.textColorTertiaryNew)
                .textColor((TextView) rootView.findViewById(R.id.tip2), R.attr.textColorTertiaryNew)
                .compoundDrawable(R.id.tip1, R.attr.backgroundDownloadGameEmpty, 0);
    }


    /**
     * The first call always redraws and records the time; later calls redraw only if more than
     * 2000 ms have passed, and calls in between are dropped with no trailing redraw, e.g. redraws
     * at 0 and 2100 ms, skipped at 1500 ms.
     */
    public void throttledNotifyChanged() {
        if (lastNotifyTime == 0) {
            adapter.notifyDataSetChanged();
            lastNotifyTime = SystemClock.elapsedRealtime();
        } else {
            long now = SystemClock.elapsedRealtime();
            if (now - lastNotifyTime > 2000) {
                lastNotifyTime = now;
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Same throttle as throttledNotifyChanged with its own timestamp, applied to full reloads; 0
     * marks the first call.
     */
    public void throttledReloadOrders() {
        if (lastRefreshTime == 0) {
            reloadOrders();
            lastRefreshTime = SystemClock.elapsedRealtime();
        } else {
            long now = SystemClock.elapsedRealtime();
            if (now - lastRefreshTime > 2000) {
                lastRefreshTime = now;
                reloadOrders();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate, before views exist; each is removed in onDestroy.
        EventNotifyCenter.add(DbEvents.class, resDbCallback);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheCallback);
        EventNotifyCenter.add(StatusCodes.class, virtualAppCallback);
        EventNotifyCenter.add(ResultCodes.class, orderCallback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_download_center, container, false);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.noResTip);
        listView = (InnerListView) rootView.findViewById(R.id.listViewData);
        // The adapter is created before reloadOrders, which calls setLocalInfos and setData on it.
        adapter = new DownloadOrderAdapter(getActivity());
        listView.setAdapter(adapter);

        // 基于订单列表刷新数据
        reloadOrders();

        rootView.findViewById(R.id.btnGoRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the home index to 0, logs, then closes the hosting activity.
                PushMessageClient.sendSetHomeIdx(0);
                StatisticsManager.getInstance().logEvent("click_download_manager_begin_explore");
                getActivity().finish();
            }
        });

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // All four handlers added in onCreate are removed here.
        EventNotifyCenter.remove(resDbCallback);
        EventNotifyCenter.remove(virtualAppCallback);
        EventNotifyCenter.remove(noopsycheCallback);
        EventNotifyCenter.remove(orderCallback);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws on resume so rows reflect state changes made while the page was not shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
