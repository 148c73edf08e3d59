/*
 * Keeps a process-wide list of games waiting to download, saves each newly queued game to the
 * resource database, and starts the queued downloads when an event reports Wi-Fi. Games enter the
 * list through addTask, either from callers or from errorHandler when a download order fails with
 * a NetworkException. wifiHandler and the delayed retry in errorHandler both go through
 * startPendingOnWifi, which starts each pending game and then empties the list. showWifiDialog
 * lets the user start one queued game on a mobile network at once. Each started download also
 * reports statistics on the network type and on update-page downloads.
 */
package com.welvavan.module.game;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.LinkResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderState;
import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.filter.game.NoOpGameCallback;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.settings.SettingsFeatures;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class SmartDownloadManager {

    private static final String TAG = "SmartDownloadHandler";

    /**
     * Created lazily by getInstance and never reset.
     */
    private static SmartDownloadManager instance;

    /**
     * Shared by the event handlers, the dialog and outside callers; the wrapper locks single calls
     * only, so startPendingOnWifi holds the list's own lock while it iterates and clears.
     */
    private List<GameInfo> pendingGames = Collections.synchronizedList(new ArrayList<GameInfo>());

    private SmartDownloadManager() {
        // Field initializers run before this constructor body, so both handler fields below are
        // already assigned when they are registered; this happens once because the private
        // constructor is only called from getInstance.
        EventNotifyCenter.add(FrameworkEvents.class, wifiHandler);
        EventNotifyCenter.add(ControllerCodes.class, errorHandler);
    }

    /**
     * Receives event 520 with the failed order and its state; only the first link result whose
     * throwable is a NetworkException acts, so one error queues at most one game and schedules one
     * retry.
     */
    private CallbackHandler errorHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 520)
        public void onReceiveError(@NonNull Order order, @NonNull OrderState state) {
            //网络异常时，把出错的下载加入等待列表
            List<LinkResult> linkResults = state.getLinkResults();
            for (LinkResult linkResult : linkResults) {
                Throwable throwable = linkResult.getThrowable();
                if (throwable != null && (throwable instanceof NetworkException)) {
                    Logger.i(TAG, "smart handler recv download error");
                    resumeOtherDownload(order);
                    // After 3000 ms on the main handler the Wi-Fi state is read again, and pending
                    // games start only if Wi-Fi is up by then; otherwise they wait for a later
                    // event 270 carrying true.
                    AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPendingOnWifi(NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext()));
                        }
                    }, 3000L);
                    break;
                }
            }
        }
    };

    /**
     * Event 270 carries a boolean and only true starts pending downloads; addTask and the dialog
     * post this code with false.
     */
    private CallbackHandler wifiHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveSmartDownload(boolean isWifi) {
            Logger.w(TAG, "recv wifi available " + isWifi);
            startPendingOnWifi(isWifi);
        }
    };

    /**
     * Synchronized so that concurrent first calls create and register only one instance.
     */
    public static synchronized SmartDownloadManager getInstance() {
        if (instance == null) {
            instance = new SmartDownloadManager();
        }

        return instance;
    }

    /**
     * Returns true only when the game was not already pending by equals; a duplicate returns false
     * with no database write, event or statistics, so two calls with the same GameInfo return true
     * and then false.
     */
    public boolean addTask(GameInfo info, boolean doStatistics) {
        boolean isNotExist = false;
        if (!pendingGames.contains(info)) {
            pendingGames.add(info);
            //将其保存至数据库
            insertRecord(info);
            // Posts event 270 with false, a value for which wifiHandler starts nothing.
            EventNotifyCenter.notifyEvent(FrameworkEvents.class, 270, false);
            //游戏下载统计
            if (doStatistics) {
                // The search-key event goes out only when statistics are requested and the key is
                // non-empty; resumeOtherDownload passes false, so automatic requeues are not
                // counted.
                if (!CollectionUtils.isNullOrEmpty(info.searchGameKey)) {
                    EventNotifyCenter.notifyEvent(EventCodes.class,
                            1795, info.searchGameKey);
                }
            }
            isNotExist = true;
        }
        return isNotExist;
    }

    /**
     * 数据库中还没有记录时，把等待下载的游戏添加到数据库
     */
    private void insertRecord(GameInfo info) {
        ResDbInfo tempInfo = ResDbHelper.getInstance().queryByAppId(info.appid);
        if (tempInfo == null) {
            ResDbInfo dbInfo = ResDbInfo.getDbInfo(info);
            // A new row gets download status 0 and the file name derived from the game; an
            // existing row for the same appid is left untouched, keeping its status.
            dbInfo.downloadStatus = 0;
            dbInfo.actualName = GameInfo.getFileName(info);
            ResDbHelper.getInstance().insert(dbInfo);
        }
    }

    /**
     * Removes from the in-memory list only; the database row written by insertRecord stays.
     */
    public boolean removeTask(GameInfo gameInfo) {
        return pendingGames.remove(gameInfo);
    }

    /**
     * Matches by appid rather than equals, so a different GameInfo object with the same appid
     * counts as pending.
     */
    public boolean isDownloading(@NonNull GameInfo gameInfo) {
        return containsApp(gameInfo.appid);
    }

    public boolean containsApp(long appid) {
        return findByAppId(appid) != null;
    }

    /**
     * Linear scan returning the first pending game with this appid, or null when none matches.
     */
    public GameInfo findByAppId(long appid) {
        for (GameInfo gameInfo : pendingGames) {
            if (gameInfo.appid == appid) {
                return gameInfo;
            }
        }
        return null;
    }

    /**
     * Get a copy for pending list
     */
    public List<GameInfo> getPendingList() {
        // The ArrayList constructor copies through toArray, which the synchronized wrapper locks,
        // so the snapshot is consistent and later changes to either list do not reach the other.
        return new ArrayList<>(pendingGames);
    }

    public int getPendingCount() {
        return pendingGames.size();
    }

    /**
     * 弹窗提示wifi下载
     */
    public void showWifiDialog(final Activity context, final GameInfo info) {
        String tipMsg = "该应用已选择无线网络下自动下载，是否继续使用移动网络下载？";
        String txtConfirm = "下载";

        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.dialog_alert, null);
        TextView msg = (TextView) layout.findViewById(AppResources.IdRes2.alert_msg);
        msg.setText(tipMsg);
        TextView cancel = (TextView) layout.findViewById(AppResources.IdRes2.tv_cancel);
        TextView commit = (TextView) layout.findViewById(AppResources.IdRes2.tv_confirm);
        commit.setText(txtConfirm);
        dialog.setContentView(layout);
        // Showing is skipped for a finishing activity; the click listeners below are attached
        // either way.
        if (!context.isFinishing()) {
            dialog.show();
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no connection the dialog just closes with a toast and the game stays
                // pending; otherwise it starts on any network, leaves the pending list, and event
                // 270 is posted with false.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ActivityLauncher.showToastInfo(context, "当前没有网络，请稍后重试!");
                    return;
                }

                //直接开始任务
                startDownload(info);
                //从等待列表移除
                pendingGames.remove(info);
                //通知等待列表已变化
                EventNotifyCenter.notifyEvent(FrameworkEvents.class, 270, false);
            }
        });
    }

    /**
     * Null info does nothing. The request is issued only when SettingsFeatures.isSupported()
     * returns true, but statistics are reported in both cases.
     */
    private void startDownload(GameInfo info) {
        if (info != null) {
            if (SettingsFeatures.isSupported()) {
                // These requests do not require Wi-Fi.
                ResourceContext request = ResourceContext.Builder.obtain()
                        .setGameInfo(info)
                        .setWifiOnly(false)
                        .build();
                // A new DownloadCallback per request turns resource-unavailable and low-space
                // events into toasts.
                ResourcePool.getInstance().downloadGameFiltered(request, new DownloadCallback(info));
            }
            reportStatistics(info);
        }
    }

    /**
     * Sends bizname smart on Wi-Fi, mob on another connection and nothing without a network; the
     * update report depends only on tongjiPage being app_update_page.
     */
    private void reportStatistics(GameInfo info) {
        if (NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext())) {
            reportBizName("smart");
        } else if (NetworkUtils.isNetworkConnected(AppContext.getInstance().getAppContext())) {
            reportBizName("mob");
        }
        if ("app_update_page".equals(info.tongjiPage)) {
            reportUpdate(info);
        }
    }

    //统计点击游戏下载的情况
    public void reportBizName(String bizname) {
        Properties properties = new Properties();
        properties.put("bizname", bizname);
        StatisticsManager.getInstance().sendBizEvent(properties);
        Logger.v(TAG, "properties json " + properties);
    }

    //统计更新下载的情况
    private void reportUpdate(GameInfo info) {
        // The update-count event is sent on every call, while the detailed update event needs
        // package name, version and title all non-null; appid goes in as a long, which Properties
        // accepts as a Hashtable of objects.
        Properties tongjiStart = StatisticsManager.createProperties("update-count");
        StatisticsManager.getInstance().reportUpdateCount(tongjiStart);
        if (info != null && info.packname != null && info.appversion != null && info.getAppTitle() != null) {
            Properties properties = StatisticsManager.createProperties("update");
            properties.put("packagename", info.packname);
            properties.put("versioncode", info.appversion);
            properties.put("title", info.getAppTitle());
            properties.put("appid", info.appid);
            Logger.v(TAG, "properties json" + properties);
            StatisticsManager.getInstance().reportUpdate(properties);
        }
    }

    /**
     * 下载出现网络异常时，把该出错的暂停或失败下载加入等待列表
     */
    private void resumeOtherDownload(Order errorOrder) {
        // Walks every database record but queues at most one: the record whose order equals
        // errorOrder, that is not an MP4, RMVB or MP3 file, that is paused or in error, and only
        // while Wi-Fi is not connected.
        List<ResDbInfo> dbInfos = ResDbHelper.getInstance().queryAll();
        for (ResDbInfo dbInfo : dbInfos) {
            Order order = OrderFactory.createDbGameOrder(dbInfo);
            // Records that yield no order are skipped.
            if (order == null) {
                continue;
            }
            if (order.getFileType() == FileType.MP4 || order.getFileType() == FileType.RMVB || order.getFileType() == FileType.MP3) {
                continue;
            }
            ResourceState state = ResourcePool.getInstance().getGameState(ResDbInfo.getInfo(dbInfo));
            if (state.getState() == ResourceState.State.DOWNLOAD_PAUSE
                    || state.getState() == ResourceState.State.DOWNLOAD_ERROR) {
                // Every other paused or errored record is left alone; only the failing order is
                // requeued.
                if (!order.equals(errorOrder)) {
                    continue;
                }
                //wifi可用时不必等待
                if (NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext())
                        && NetworkUtils.isNetworkConnected(AppContext.getInstance().getAppContext())) {
                    continue;
                }

                GameInfo gameInfo = ResDbInfo.getInfo(dbInfo);
                // The loop stops after the first successful add; if the game is already pending,
                // addTask returns false and the scan continues.
                if (addTask(gameInfo, false)) {
                    Logger.i(TAG, "add intelligent download url " + errorOrder.getLink().getUrl());
                    break;
                }
            }
        }
    }


    /**
     * Does nothing when isWifi is false. Holding the list lock across the loop and clear keeps
     * other threads from adding in between, so a game added meanwhile is not cleared without being
     * started.
     */
    private void startPendingOnWifi(boolean isWifi) {
        if (isWifi) {
            Logger.w(TAG, "download smart waiting game  " + CollectionUtils.sizeOf(pendingGames));
            synchronized (pendingGames) {
                for (GameInfo gameInfo : pendingGames) {
                    startDownload(gameInfo);
                }
                pendingGames.clear();
            }
        }
    }


    /**
     * Shows toasts for an unavailable resource and for too little space (onProgress, sent by the
     * disk-space check with need and free space). Every other event keeps the behaviour of
     * NoOpGameCallback; the filter chain has no event that calls onStart.
     */
    private class DownloadCallback extends NoOpGameCallback {

        /**
         * The game this callback was created for; the overridden methods also receive the game as
         * a parameter.
         */
        private final GameInfo gameInfo;

        private DownloadCallback(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
        }

        @Override
        public void onResourceUnavailable(GameInfo gameInfo) {
            ActivityLauncher.showToastError(AppContext.getInstance().getAppContext(), "该资源已经下架");
        }

        public void onStart(GameInfo gameInfo) {
            ActivityLauncher.showToastError(AppContext.getInstance().getAppContext(), "当前没有网络，请稍后重试!");
        }

        @Override
        public void onProgress(GameInfo gameInfo, long needSpace, long availableSpace) {
            Logger.w(TAG, "手机空间不足，无法下载  need space: " + needSpace + "  availableSpace :"
                    + availableSpace);
            ActivityLauncher.showToastError(AppContext.getInstance().getAppContext(), "空间不足了，请清理空间再下载");
        }
    }

}
