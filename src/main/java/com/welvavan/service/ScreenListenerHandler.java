package com.welvavan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.db.DownloadRecordDb;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that starts background upgrade downloads while the screen is off with smart download
 * on, then pauses them once the user unlocks.
 */
public class ScreenListenerHandler {

    private static final String TAG = "ScreenListenerHandler";

    private static final int STATE_SCREEN_ON = 0;
    private static final int STATE_SCREEN_OFF = 1;
    private static final int STATE_USER_PRESENT = 2;

    private static ScreenListenerHandler instance;

    private ScreenReceiver screenReceiver;

    /**
     * Starts at -1 until the first screen broadcast arrives, so the smart-download event starts
     * nothing before then.
     */
    private int screenState = -1;
    /**
     * Every enqueued upgrade is added here, even when nothing was submitted; it is cleared only on
     * unlock and only when LabFeatures is enabled.
     */
    private List<UpgradeDbInfo> pendingUpdates = new ArrayList<>();

    /**
     * 开启智能下载事件
     */
    private CallbackHandler smartDownloadCallback = new CallbackHandler() {
        // Turning smart download on while the screen is already off starts upgrades at once
        // instead of waiting for the next screen-off. Unlike the receiver path, there is no Wi-Fi
        // check here.
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveSmartDownload(final boolean on) {
            if(AppSettings.getInstance().isSmartDownloadEnabled() && on){
                if (screenState == STATE_SCREEN_OFF) {
                    triggerPendingUpdates();
                }
            }
        }
    };

    /**
     * Registered once for the life of the singleton and never removed.
     */
    private ScreenListenerHandler(){
        EventNotifyCenter.add(DownloadEvents.class, smartDownloadCallback);
    }

    /**
     * Keeps a comma-separated list of app ids. For example, "12,34" with pid 56 becomes
     * "12,34,56", and an id already present is not appended again.
     */
    private void recordUpdatedAppId(long pid){
        String str = DraftPrefs.getInstance().getString("pre_automatic_update_record", "");
        if(CollectionUtils.isEmptyText(str)){
            String idStr = String.valueOf(pid);
            DraftPrefs.getInstance().putString("pre_automatic_update_record", idStr);
        }else{
            String[] strPackages = str.split(",");
            if(!CollectionUtils.isEmptyArray(strPackages)){
                try {
                    boolean found = false;
                    for (int i = 0; i < strPackages.length; i++) {
                        long appidTmepl = Long.parseLong(strPackages[i]);
                        if (pid == appidTmepl) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        //若数据中没有包名，则把该包名放进去
                        String valuStr = str + "," + String.valueOf(pid);
                        DraftPrefs.getInstance().putString("pre_automatic_update_record", valuStr);
                    }
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "have a NumberFormatException "+e);
                    DraftPrefs.getInstance().putString("pre_automatic_update_record", String.valueOf(pid));
                }
            }else{
                String idStr = String.valueOf(pid);
                DraftPrefs.getInstance().putString("pre_automatic_update_record", idStr);
            }
        }
    }

    /**
     * Each upgrade is skipped when it is already downloading, is listed more than once for its
     * package, or is blocked.
     */
    private void triggerPendingUpdates() {
        final List<UpgradeDbInfo> updateList = UpgradeInfoMemCache.getInstance().getActiveRecords();
        if (!CollectionUtils.isEmptyList(updateList)) {
            for (UpgradeDbInfo dbInfo : updateList) {
                // incompatible holds comma-separated API levels, and the device's SDK_INT is
                // compared to them as a string.
                if (!CollectionUtils.isEmptyText(dbInfo.incompatible)) {
                    // Becomes true when the current SDK level is in the list, and such entries are
                    // not enqueued.
                    boolean isCompatible = false;
                    String[] apis = dbInfo.incompatible.split(",");
                    String currentApi = String.valueOf(Build.VERSION.SDK_INT);
                    for (int i = 0; i < apis.length; i++) {
                        if (currentApi.equals(apis[i])) {
                            isCompatible = true;
                            break;
                        }
                    }
                    //不属于黑名单，版本兼容的游戏，推送文件下载
                    if (!isCompatible && !isDownloading(dbInfo) && !hasMultipleEntries(dbInfo) && !isGameBlocked(dbInfo.appid)) {
                        enqueueDownload(dbInfo);
                    }
                } else {
                    //不属于黑名单的游戏推送文件下载
                    if (!isDownloading(dbInfo) && !hasMultipleEntries(dbInfo) && !isGameBlocked(dbInfo.appid)) {
                        enqueueDownload(dbInfo);
                    }
                }
            }
        }
    }

    /**
     * Lazy and unsynchronized, so it expects calls from a single thread.
     */
    public static ScreenListenerHandler getInstance() {
        if (instance == null) {
            instance = new ScreenListenerHandler();
        }
        return instance;
    }

    /**
     * 判断游戏是否被屏蔽
     * @param gameId 游戏Id
     * @return true 被屏蔽  false 未被屏蔽
     */
    private boolean isGameBlocked(long gameId){
        return SmartDownloadHandler.getInstance().containsGameId(gameId);
    }

    /**
     * 判断某一个应用是否在下载
     *
     * @return true 正在下载  false 未在下载
     */
    private boolean isDownloading(UpgradeDbInfo dbInfo) {
        // Without a download record the app counts as not downloading, whatever the pool state is.
        if (DownloadRecordDb.getInstance().queryRecord(dbInfo.appid) == null) {
            return false;
        }
        ResourceState state = ResourcePool.getInstance().getGameState(UpgradeDbInfo.getInfo(dbInfo));
        // With LabFeatures off this always reports false.
        if (LabFeatures.isSupported()) {
            return state.getState() == ResourceState.State.WAITING ||
                    state.getState() == ResourceState.State.PREPARE ||
                    state.getState() == ResourceState.State.DOWNLOAD_START ||
                    state.getState() == ResourceState.State.CONNECTING ||
                    state.getState() == ResourceState.State.READING;
        } else {
            return false;
        }
    }

    /**
     * 判断某一个应用是否有两个入口
     *
     * @return true  有多一个入口  false 未有多个入口
     */
    private boolean hasMultipleEntries(UpgradeDbInfo dbInfo) {
        Map<String, List<UpgradeDbInfo>> upgradeMap = DownloadCountsManager.getInstance().getUpgradeInfoMap();
        if (upgradeMap.containsKey(dbInfo.packname)) {
            List<UpgradeDbInfo> upgrades = upgradeMap.get(dbInfo.packname);
            if (upgrades != null && upgrades.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 动态注册监听Screen状态的广播
     */
    private void registerScreenReceiver(Context mContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(screenReceiver, filter);
    }

    /**
     * Added to the pending list before the LabFeatures check, so flush also visits items that were
     * never submitted.
     */
    private void enqueueDownload(final UpgradeDbInfo info) {
        pendingUpdates.add(info);
        GameInfo gameInfo = UpgradeDbInfo.getInfo(info);
        if (LabFeatures.isSupported()) {
            // Silent background download with no notification, no tip, no network check and no
            // install afterwards.
            ResourceContext context = ResourceContext.Builder.obtain()
                    .setGameInfo(gameInfo)
                    .setUpdatable(true)
                    .setShowNotify(false)
                    .setSilent(true)
                    .setForceUpdate(false)
                    .setFromCache(false)
                    .setAutoInstall(false)
                    .build();
            ResourcePool.getInstance().downloadGame(context);
            // Only ids that were actually submitted are recorded.
            recordUpdatedAppId(info.appid);
        }
    }

    /**
     * Runs on unlock. It pauses the background downloads this handler started that are still
     * active, then forgets all pending entries.
     */
    private void flushPendingUpdates() {
        if (LabFeatures.isSupported()) {
            for (final UpgradeDbInfo info : pendingUpdates) {
                GameInfo gameInfo = UpgradeDbInfo.getInfo(info);
                Order order = OrderFactory.createGameOrder(gameInfo);
                // isDownloading also requires a download record, so entries without one are left
                // untouched.
                if (order != null && isDownloading(info)) {
                    StreamManager.getInstance().cancelOrder(order, false);
                }
            }
            pendingUpdates.clear();
        }
    }

    /**
     * 定义广播，监听Screen状态
     */
    private class ScreenReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                screenState = STATE_SCREEN_ON;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                screenState = STATE_SCREEN_OFF;
                // On screen-off, upgrades start only when smart download is enabled and Wi-Fi is
                // connected.
                if (AppSettings.getInstance().isSmartDownloadEnabled() && NetworkUtils.isWifiConnected(context)) {
                    triggerPendingUpdates();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                screenState = STATE_USER_PRESENT;
                flushPendingUpdates();
            }
        }
    }

    /**
     * ScreenHandler初始化方法
     */
    public void startScreenListener(Context mContext) {
        // The receiver must exist before registering. Calling init twice registers a second
        // receiver and drops the reference to the first.
        screenReceiver = new ScreenReceiver();
        registerScreenReceiver(mContext);
    }
}
