/*
 * Keeps a count of unfinished downloads plus available app upgrades, and posts message 774 each
 * time that count is recomputed. One shared instance registers four event handlers when it is
 * built. Server upgrade results (message 771) are written to the upgrade cache off the UI thread,
 * which posts 772. That handler reloads the cache from the database and posts 773, which rebuilds
 * the upgrade lists against the installed-app snapshot. Each rebuild, and each download-database,
 * game or ring order, or message 270 event, ends in updateDownloadCount.
 */
package com.welvavan.data.topic;

import android.support.annotation.NonNull;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderResult;
import com.welvavan.db.DbCodes;
import com.welvavan.db.ResDbHelper;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadCountsManager {

    /**
     * Log tag used by the upgrade handlers below.
     */
    private String TAG = "DownloadCountsManager";
    /**
     * Created lazily by getInstance and never cleared, so the handlers are registered at most once
     * per process.
     */
    private static DownloadCountsManager instance;

    /**
     * Snapshot read only by reloadUpgradeInfos, so replacing it changes the upgrade lists only
     * after the next message 773 is handled.
     */
    private List<AndroidApkPackage.AppInfo> installedApps;
    /**
     * Holds the first kept active record for each package. It stays null until the first rebuild.
     */
    private List<UpgradeDbInfo> upgradeInfos;
    /**
     * Holds kept ignored records only for packages that have no kept active record.
     */
    private List<UpgradeDbInfo> ignoredUpgradeInfos;
    /**
     * Cleared and refilled in place, so a reference taken from getUpgradeInfoMap stays current.
     * The two lists above are replaced by new objects on every rebuild.
     */
    private Map<String,List<UpgradeDbInfo>> upgradeInfoMap = new HashMap<>();
    /**
     * Sum of the unfinished download orders and the upgradeInfos size, as last computed by
     * updateDownloadCount.
     */
    private int downloadCount = 0;

    /**
     * Field initializers, including the four handlers, run before this body, so the handlers
     * registered here are already built.
     */
    private DownloadCountsManager() {
        EventNotifyCenter.add(EventCodes.class, upgradeCallback);
        EventNotifyCenter.add(DbCodes.class, downloadCallback);
        EventNotifyCenter.add(ResultCodes.class, orderCallback);
        EventNotifyCenter.add(FrameworkEvents.class, noopsycheCallback);
        installedApps = AndroidApkPackage.getInstalledApps(AppContext.getInstance().getContext());
    }

    /**
     * Synchronized so that two first calls cannot build two instances, which would register every
     * handler twice.
     */
    public static synchronized DownloadCountsManager getInstance() {
        if (instance == null)
            instance = new DownloadCountsManager();

        return instance;
    }

    /**
     * Reloads installedApps (the constructor loads the first list, which reloadUpgradeInfos
     * iterates) and asks the server which of them have upgrades.
     */
    public void refreshInstalledApps() {
        installedApps = AndroidApkPackage.getInstalledApps(AppContext.getInstance().getContext());
        ResourceRepository.getInstance().requestPackageResources(installedApps);
    }

    /**
     * 对于InstalledApps和DB里存的UpgradeInfos，进行过滤，去除掉不需要升级的应用
     */
    private void reloadUpgradeInfos() {
        List<UpgradeDbInfo> records = UpgradeInfoMemCache.getInstance().getActiveRecords();
        List<UpgradeDbInfo> recordsIgnore = UpgradeInfoMemCache.getInstance().getIgnoredRecords();

        upgradeInfos = new ArrayList<>();
        ignoredUpgradeInfos = new ArrayList<>();
        Set<Long> delInfos = new HashSet<>();
        upgradeInfoMap.clear();
        Map<String,Integer> appMap= new HashMap<>();
        // If a package name appears twice, the later entry's version code wins.
        for (AndroidApkPackage.AppInfo appInfo : installedApps) {
            appMap.put(appInfo.packageName, appInfo.versioncode);
        }

        // A record is kept only when its package is installed at a lower version code. For
        // example, with the app installed at version 5, a record for version 7 is kept, while a
        // record for version 5, or for an app that is not installed, is queued for deletion.
        for (UpgradeDbInfo info : records) {
            Boolean toDel = true;
            if (appMap.containsKey(info.packname)) {
                int versioncode = appMap.get(info.packname);
                if (versioncode < info.versionCode)
                    toDel = false;
            }

            if (toDel) {
                delInfos.add(info.appid);
                continue;
            }

            // Only the first kept record of a package enters upgradeInfos. Later records for the
            // same package are only appended to its map list.
            if (!upgradeInfoMap.containsKey(info.packname)) {
                upgradeInfos.add(info);
                List<UpgradeDbInfo> relativeList = new ArrayList<>();
                relativeList.add(info);
                upgradeInfoMap.put(info.packname, relativeList);
            } else {
                List<UpgradeDbInfo> relativeList = upgradeInfoMap.get(info.packname);
                relativeList.add(info);
            }
        }

        // Same keep rule as for active records. If the package already has an active record, for
        // example an installed version 5 with an active record for version 7, then an ignored
        // record for version 8 joins that package's map list and stays out of ignoredUpgradeInfos.
        for (UpgradeDbInfo info : recordsIgnore) {
            Boolean toDel = true;
            if (appMap.containsKey(info.packname)) {
                int versioncode = appMap.get(info.packname);
                if (versioncode < info.versionCode)
                    toDel = false;
            }

            if (toDel) {
                delInfos.add(info.appid);
                continue;
            }

            if (!upgradeInfoMap.containsKey(info.packname)) {
                ignoredUpgradeInfos.add(info);
                List<UpgradeDbInfo> relativeList = new ArrayList<>();
                relativeList.add(info);
                upgradeInfoMap.put(info.packname, relativeList);
            } else {
                List<UpgradeDbInfo> relativeList = upgradeInfoMap.get(info.packname);
                relativeList.add(info);
            }
        }

        // Deletion happens after both loops, so the records just read are not removed while they
        // are still being iterated.
        if (!CollectionUtils.isNullOrEmpty(delInfos))
            UpgradeInfoMemCache.getInstance().deleteRecordsByIds(delInfos);

        updateDownloadCount();
    }

    /**
     * Counts download records whose resource state is not finished or unzipping and that are not
     * treated as deleted by isFileDeleted, then adds the number of upgradeable packages.
     */
    private void updateDownloadCount() {
        List<ResDbInfo> downloadDbInfos = ResDbHelper.getInstance().getAllDownloads();
        downloadCount = 0;

        // A set, so orders that are equal under Order's equals are counted once.
        Set<Order> taskInfos = new HashSet<>();
        if (downloadDbInfos != null) {
            for (ResDbInfo dbInfo : downloadDbInfos) {
                Order order = OrderFactory.createDbGameOrder(dbInfo);

                ResourceState state = ResourcePool.getInstance().getGameState(ResDbInfo.getInfo(dbInfo));
                // Excludes the successful and unzip states, and records that isFileDeleted
                // accepts.
                if (state.getState() != ResourceState.State.SUCCESS &&
                        state.getState() != ResourceState.State.UNZIP_NOT_START &&
                        state.getState() != ResourceState.State.UNZIP_START &&
                        state.getState() != ResourceState.State.UNZIP_PROGRESSING &&
                        state.getState() != ResourceState.State.UNZIP_COMPLETE &&
                        state.getState() != ResourceState.State.UNZIP_ERROR &&
                        !isFileDeleted(state, dbInfo))
                    taskInfos.add(order);
            }
        }

        // For example, three download records, of which one is SUCCESS and two are still
        // downloading, plus two entries in upgradeInfos give a count of 4.
        downloadCount += CollectionUtils.sizeOf(taskInfos);
        downloadCount += CollectionUtils.sizeOf(upgradeInfos);

        // Posted on every recount, even when the value has not changed.
        EventNotifyCenter.notifyEventUiThread(EventCodes.class, 774);
    }

    /**
     * Returns true for FILE_DELETE only when the package is installed but not at this record's
     * version code. A FILE_DELETE record for an app that is not installed returns false, so
     * updateDownloadCount still counts it. FILE_DELETE_DOWNLOAD_COMPLETE always returns true.
     */
    private boolean isFileDeleted(ResourceState state, ResDbInfo dbInfo) {
        return (state.getState() == ResourceState.State.FILE_DELETE &&
                AndroidApkPackage.isInstalled(AppContext.getInstance().getContext(), dbInfo.packname) &&
                !(AndroidApkPackage.isVersionInstalled(AppContext.getInstance().getContext(), dbInfo.packname, dbInfo.versionCode))) ||
                state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * Subtracts the current upgradeInfos size, which matches the stored count because every
     * rebuild recounts right after it replaces that list.
     */
    public int getDownloadCountExcludingUpgrades() {
        return  downloadCount - CollectionUtils.sizeOf(upgradeInfos);
    }

    public List<UpgradeDbInfo> getUpgradeInfos() {
        return upgradeInfos;
    }

    public List<UpgradeDbInfo> getIgnoredUpgradeInfos() {
        return ignoredUpgradeInfos;
    }

    public Map<String,List<UpgradeDbInfo>> getUpgradeInfoMap() {
        return upgradeInfoMap;
    }

    /**
     * Leaves the instance in place, so a later getInstance call returns it without registering the
     * handlers again.
     */
    public void unregisterCallbacks() {
        EventNotifyCenter.remove(upgradeCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(orderCallback);
        EventNotifyCenter.remove(noopsycheCallback);
    }

    private CallbackHandler upgradeCallback = new CallbackHandler() {
        // Skips both a failed request and a response that reports failure. On success it stores
        // the returned game apps and then starts the 772 to 773 reload chain.
        @EventNotifyCenter.MessageHandler(message = 771)
        public void onUpgradeInfo(boolean succ, final ResourceInfo info) {
            if (!succ || !info.isSucc())
                return;

            AsyncTaskCenter.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 升级信息写入数据库
                    UpgradeInfoMemCache.getInstance().insertRecords(UpgradeDbInfo.getDbInfos(info.gameapps));
                }
            }, new AsyncTaskCenter.Callback2() {
                @Override
                public void onCallback() {
                    Logger.v(TAG, "send EVENT_RELOAD_UPGRADE");
                    EventNotifyCenter.notifyEventUiThread(EventCodes.class, 772);
                }
            });
        }

        // Reloads the cache from the database on a background task before posting 773, so the
        // rebuild reads the stored records.
        @EventNotifyCenter.MessageHandler(message = 772)
        public void onReloadUpgradeInfo() {
            Logger.v(TAG, "enter onReloadUpgradeInfo");

            AsyncTaskCenter.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    //从数据库中重载UpgradeInfos
                    UpgradeInfoMemCache.getInstance().reloadFromDb();
                }
            }, new AsyncTaskCenter.Callback2() {
                @Override
                public void onCallback() {
                    Logger.v(TAG, "send EVENT_LOCAL_UPGRADER_INFO");
                    EventNotifyCenter.notifyEventUiThread(EventCodes.class, 773);
                }
            });
        }

        // Rebuilds the lists from the cache's active and ignored records, then recounts.
        @EventNotifyCenter.MessageHandler(message = 773)
        public void onLocalUpgradeInfo() {
            Logger.v(TAG, "enter onLocalUpgradeInfo ");

            reloadUpgradeInfos();
        }

        // Rereads the full installed-app list whichever package was installed, and asks the
        // repository for that list's upgrade resources.
        @EventNotifyCenter.MessageHandler(message = 776)
        public void onAppInstallFinish(String packName) {
            refreshInstalledApps();
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler() {
        // Messages 2 and 3 both trigger a recount, but only when the database call succeeded.
        @EventNotifyCenter.MessageHandler(message = 2)
        public void onRecvDownloadInfo(boolean succ, List<ResDbInfo> data, Object context) {
            if (!succ)
                return;

            updateDownloadCount();
        }

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean succ, long appId, Object context) {
            if (!succ)
                return;

            updateDownloadCount();
        }
    };

    private CallbackHandler orderCallback = new CallbackHandler() {
        // Only game and ring orders affect the count, so other order types are ignored here and
        // when an order finishes.
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (order.getOrderType() != Order.OrderType.GAME &&
                    order.getOrderType() != Order.OrderType.RING)
                return;

            updateDownloadCount();
        }

        @EventNotifyCenter.MessageHandler(message = 519)
        public void onOrderFinish(@NonNull Order order, @NonNull OrderResult orderState) {
            Order.OrderType orderType = order.getOrderType();
            if (orderType != Order.OrderType.GAME &&
                    orderType != Order.OrderType.RING)
                return;

            updateDownloadCount();
        }
    };

    private CallbackHandler noopsycheCallback = new CallbackHandler() {
        // Recounts whatever the value of wifiAvailable.
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean wifiAvailable) {
            updateDownloadCount();
        }
    };
}
