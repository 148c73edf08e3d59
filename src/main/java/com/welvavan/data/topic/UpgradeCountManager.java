/*
 * Keeps a count of pending game downloads plus available app upgrades, along with the upgrade
 * records behind it, and updates both from EventNotifyCenter events. A server upgrade result runs
 * through a chain of events: onUpgradeInfo stores the records, onReloadUpgradeInfo reloads
 * UpgradeInfoMemCache, and onLocalUpgradeInfo calls reloadUpgradeInfo, which filters the records
 * against the packages cached by refreshApkPackages. Download and order events only trigger a
 * recount. Each recount broadcasts 774 on the UI thread. Until refreshApkPackages has filled
 * apkPackages, reloads produce empty upgrade lists.
 */
package com.welvavan.data.topic;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderResult;
import com.welvavan.db.DbEvents;
import com.welvavan.db.ResDbManager;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.module.home.ResourceInfo;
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

public class UpgradeCountManager {

    private String tag = "DownloadCountsManager";

    private static UpgradeCountManager instance;
    /**
     * Ignored-cache records still newer than the installed app, one per package, and only for
     * packages that have no active record.
     */
    private List<UpgradeDbInfo> localUpgradeInfos;
    /**
     * Active-cache records newer than the installed version, first one per package. Their count is
     * included in downloadCount.
     */
    private List<UpgradeDbInfo> dbUpgradeInfos;
    /**
     * Maps each package name to every kept record for it, with active records before ignored ones.
     * It is cleared and rebuilt on each reload.
     */
    private Map<String, List<UpgradeDbInfo>> upgradeMap = new HashMap<>();
    /**
     * Installed packages from the last refreshApkPackages call. The field stays null while the
     * platform flag is off.
     */
    private List<AndroidApkPackage.PackageVersion> apkPackages;
    private int downloadCount = 0;

    @SuppressLint("HandlerLeak")
    private CallbackHandler upgradeHandler = new CallbackHandler() {

        // Re-reads the installed packages with pushRequest true and requests package resources
        // again. The upgrade lists are not rebuilt by this handler.
        @EventNotifyCenter.MessageHandler(message = 776)
        public void onAppInstallFinish(String packname) {
            refreshApkPackages(true);
        }

        @EventNotifyCenter.MessageHandler(message = 773)
        public void onLocalUpgradeInfo() {
            Logger.info(tag, "enter onLocalUpgradeInfo ");
            reloadUpgradeInfo();
        }

        // Reloads the cache from the database and sends 773 from the callback, so
        // onLocalUpgradeInfo runs only after the reload is done.
        @EventNotifyCenter.MessageHandler(message = 772)
        public void onReloadUpgradeInfo() {
            Logger.info(tag, "enter onReloadUpgradeInfo");
            AsyncTaskCenter.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    UpgradeInfoMemCache.getInstance().reloadFromDb();
                }

            }, new AsyncTaskCenter.Callback2() {
                @Override
                public void onCallback() {
                    Logger.info(tag, "send EVENT_LOCAL_UPGRADER_INFO");
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 773);
                }
            });
        }

        // Acts only when both the event and the ResourceInfo report success. The gameapps are
        // converted and inserted before 772 is sent.
        @EventNotifyCenter.MessageHandler(message = 771)
        public void onUpgradeInfo(boolean success, final ResourceInfo resourceInfo) {
            if (success && resourceInfo.isSucc()) {
                AsyncTaskCenter.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        UpgradeInfoMemCache.getInstance().insertRecords(
                                UpgradeDbInfo.getDbInfos(resourceInfo.gameapps));
                    }
                }, new AsyncTaskCenter.Callback2() {
                    @Override
                    public void onCallback() {
                        // the reload handler in turn sends the local upgrade info event
                        Logger.info(tag, "send EVENT_RELOAD_UPGRADE");
                        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 772);
                    }
                });
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {
        // Both download-database events recount only on success; the two overloads differ only in
        // their payload.
        @EventNotifyCenter.MessageHandler(message = 2)
        public void onRecvDownloadInfo(boolean succ, List<ResDbInfo> info, Object exData) {
            if (succ) {
                updateDownloadCount();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onRecvDownloadInfo(boolean succ, long recid, Object exData) {
            if (succ) {
                updateDownloadCount();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler orderHandler = new CallbackHandler() {

        // Only GAME and RING orders change the count; other order types are ignored both here and
        // on prepare.
        @EventNotifyCenter.MessageHandler(message = 519)
        public void onOrderFinish(@NonNull Order order, @NonNull OrderResult result) {
            final Order.OrderType type = order.getOrderType();
            if ((type == Order.OrderType.GAME) || (type == Order.OrderType.RING)) {
                updateDownloadCount();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(final Order order) {
            if ((order.getOrderType() == Order.OrderType.GAME) || (order.getOrderType() == Order.OrderType.RING)) {
                updateDownloadCount();
            }
        }

    };

    private CallbackHandler noopsycheHandler = new CallbackHandler() {

        // Recounts regardless of succ.
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean succ) {
            updateDownloadCount();
        }

    };

    /**
     * Registers all four handlers at construction, so events are handled from the first
     * getInstance call until release.
     */
    private UpgradeCountManager() {
        EventNotifyCenter.add(StatusCodes.class, upgradeHandler);
        EventNotifyCenter.add(DbEvents.class, downloadHandler);
        EventNotifyCenter.add(com.welvavan.controller.ResultCodes.class, orderHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheHandler);
    }

    public static synchronized UpgradeCountManager getInstance() {
        if (instance == null) {
            instance = new UpgradeCountManager();
        }
        return instance;
    }

    /**
     * Counts download records that are neither finished, nor in any unzip state, nor missing their
     * file, deduplicated through a HashSet of Orders, then adds the active upgrade count. Example:
     * four records, one SUCCESS and one UNZIP_START, plus two active upgrades give 2 + 2 = 4.
     */
    private void updateDownloadCount() {
        List<ResDbInfo> allResDbInfo = ResDbManager.getInstance().getAllResDbInfo();
        // Reset before summing, so repeated events recompute the total instead of adding to it.
        downloadCount = 0;
        Set<Order> newdata = new HashSet<>();
        if (allResDbInfo != null) {
            for (ResDbInfo dbInfo : allResDbInfo) {
                Order dbGameOrder = OrderFactory.createDbGameOrder(dbInfo);

                ResourceState resState = ResourcePool.getInstance().getGameState(ResDbInfo.getInfo(dbInfo));
                if ((resState.getState() == ResourceState.State.SUCCESS)
                        || (resState.getState() == ResourceState.State.UNZIP_NOT_START)
                        || (resState.getState() == ResourceState.State.UNZIP_START)
                        || (resState.getState() == ResourceState.State.UNZIP_PROGRESSING)
                        || (resState.getState() == ResourceState.State.UNZIP_COMPLETE)
                        || (resState.getState() == ResourceState.State.UNZIP_ERROR)
                        || isFileMissing(resState, dbInfo)) {
                    continue;
                }
                newdata.add(dbGameOrder);
            }
        }
        // Orders that are equal under Order.equals count once.
        downloadCount += CollectionUtils.sizeOf(newdata);
        downloadCount += CollectionUtils.sizeOf(dbUpgradeInfos);
        // Sent after every recount, including the one that ends reloadUpgradeInfo.
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 774);
    }

    /**
     * A record is kept only if its package is installed at a lower versionCode than the record's:
     * with version 10 installed, a record for 12 is kept, while a record for 10 or for a package
     * not installed is marked for deletion. Fresh lists are assigned rather than cleared, so a
     * list fetched from a getter earlier keeps its old contents.
     */
    private void reloadUpgradeInfo() {
        List<UpgradeDbInfo> dbInfos = UpgradeInfoMemCache.getInstance().getActiveRecords();
        List<UpgradeDbInfo> localInfos = UpgradeInfoMemCache.getInstance().getIgnoredRecords();

        dbUpgradeInfos = new ArrayList<>();
        localUpgradeInfos = new ArrayList<>();

        Set<Long> delIds = new HashSet<>();
        upgradeMap.clear();

        Map<String, Integer> installMap = new HashMap<>();
        if (apkPackages != null) {
            for (AndroidApkPackage.PackageVersion packageInfo : apkPackages) {
                installMap.put(packageInfo.packageName, packageInfo.versionCode);
            }
        }

        for (UpgradeDbInfo dbInfo : dbInfos) {
            // records of apps that are not installed are deleted as well
            boolean del = true;
            if (installMap.containsKey(dbInfo.packname)) {
                if (installMap.get(dbInfo.packname) < dbInfo.versionCode) {
                    del = false;
                } else {
                    del = true;
                }
            }

            if (del) {
                delIds.add(dbInfo.appid);
                continue;
            }

            // Only the first kept record per package enters dbUpgradeInfos; later records for the
            // same package are added only to its upgradeMap list.
            if (!upgradeMap.containsKey(dbInfo.packname)) {
                dbUpgradeInfos.add(dbInfo);
                List<UpgradeDbInfo> list = new ArrayList<>();
                list.add(dbInfo);
                upgradeMap.put(dbInfo.packname, list);
            } else {
                upgradeMap.get(dbInfo.packname).add(dbInfo);
            }
        }

        for (UpgradeDbInfo localInfo : localInfos) {
            boolean del = true;
            if (installMap.containsKey(localInfo.packname)) {
                if (installMap.get(localInfo.packname) < localInfo.versionCode) {
                    del = false;
                } else {
                    del = true;
                }
            }

            if (del) {
                delIds.add(localInfo.appid);
                continue;
            }

            // An ignored record whose package already has an active record joins that package's
            // list and stays out of localUpgradeInfos.
            if (!upgradeMap.containsKey(localInfo.packname)) {
                localUpgradeInfos.add(localInfo);
                List<UpgradeDbInfo> list = new ArrayList<>();
                list.add(localInfo);
                upgradeMap.put(localInfo.packname, list);
            } else {
                upgradeMap.get(localInfo.packname).add(localInfo);
            }
        }

        // While apkPackages is null every record looked uninstalled, so deletion is skipped,
        // though the lists built above are still empty.
        if (apkPackages != null && !CollectionUtils.isEmptyCollection(delIds)) {
            UpgradeInfoMemCache.getInstance().deleteRecordsByIds(delIds);
        }

        updateDownloadCount();
    }

    /**
     * Subtracts the same upgrade count that updateDownloadCount added, leaving only the pending
     * downloads.
     */
    public int getAvailableCount() {
        return downloadCount - CollectionUtils.sizeOf(dbUpgradeInfos);
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public List<UpgradeDbInfo> getLocalUpgradeInfos() {
        return localUpgradeInfos;
    }

    public Map<String, List<UpgradeDbInfo>> getUpgradeMap() {
        return upgradeMap;
    }

    public List<UpgradeDbInfo> getDbUpgradeInfos() {
        return dbUpgradeInfos;
    }

    /**
     * Unregisters the four handlers. The singleton instance is kept, so getInstance afterwards
     * returns this same object with no handlers registered.
     */
    public void release() {
        EventNotifyCenter.remove(upgradeHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(orderHandler);
        EventNotifyCenter.remove(noopsycheHandler);
    }

    /**
     * Returns without changes unless the platform flag is on. pushRequest is passed through to
     * getInstalledPackages, and the resulting list is also handed to ResourceRepository.
     */
    public void refreshApkPackages(boolean pushRequest) {
        if (!GlobalSwitchManager.isPlatformFlag()) {
            return;
        }
        apkPackages = AndroidApkPackage.getInstalledPackages(AppContext.getInstance().getContext(), pushRequest);
        ResourceRepository.getInstance().requestPackageResources(apkPackages);
    }

    /**
     * Returns true, which leaves the record out of the count, for FILE_DELETE_DOWNLOAD_COMPLETE,
     * or for FILE_DELETE when the package is installed but not at the record's versionCode. A
     * FILE_DELETE record whose package is not installed is still counted.
     */
    private boolean isFileMissing(ResourceState state, ResDbInfo dbInfo) {
        boolean missingFile = false;
        if (state.getState() == ResourceState.State.FILE_DELETE) {
            if (AndroidApkPackage.isPackageInstalled(AppContext.getInstance().getContext(), dbInfo.packname)) {
                boolean ret = AndroidApkPackage.isPackageVersionInstalled(AppContext.getInstance().getContext(),
                        dbInfo.packname, dbInfo.versionCode);
                if (!ret) {
                    missingFile = true;
                }
            }
        } else if (state.getState() == ResourceState.State.FILE_DELETE_DOWNLOAD_COMPLETE) {
            missingFile = true;
        }
        return missingFile;
    }
}
