/*
 * Starts and tracks downloads of games, app versions, rings and plain orders through
 * StreamManager, as one eagerly built singleton. Each typed download first runs a fresh filter
 * chain that may place an Order into a holder. Only when an order is placed does it start, with a
 * DataSubscriber running on the default executor. Game results feed taskRegistry and the per-link
 * byte totals gathered by syncOrderStates. Finished package files update the resource database and
 * may lead to an install. The constructor registers callbackHandler with EventNotifyCenter for
 * ResultCodes messages about checksums, finished installs and unzip errors.
 */
package com.welvavan.resource;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.LinkStat;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.controller.stream.order.OrderStateHub;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSubscriber;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.GameInstallDataMigrateManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.filter.CompositeFilter;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.resource.filter.game.GameFilterChain;
import com.welvavan.resource.filter.game.NoOpGameCallback;
import com.welvavan.resource.filter.ring.EmptyRingFilter;
import com.welvavan.resource.filter.ring.RingFilterChain;
import com.welvavan.resource.filter.ring.RingFilterListener;
import com.welvavan.resource.filter.version.VersionFilterChain;
import com.welvavan.resource.filter.version.VersionFilterListener;
import com.welvavan.resource.filter.version.VersionNoopListener;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ToastUtil;
import com.welvavan.version.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResourcePool {

    private static final String TAG = "ResourcePool";
    /**
     * Built when the class loads, so the handler registration in the constructor happens on first
     * use of ResourcePool.
     */
    private static final ResourcePool INSTANCE = new ResourcePool();
    /**
     * Receives start, finish and byte-list updates for game orders only. It is a composite that
     * holds QualityTracker, and more listeners can be added to it.
     */
    private OrderListener taskRegistry;
    /**
     * A ResourceTracker that is told only about game downloads that fail. No other download path
     * reaches it.
     */
    private OrderListener failedOrderHandler;

    private ResourcePool() {
        // Field initializers run before the constructor body, so callbackHandler is already set
        // when it is registered here.
        EventNotifyCenter.add(ResultCodes.class, callbackHandler);
        this.failedOrderHandler = new ResourceTracker();

        CompositeResourceListener listener = new CompositeResourceListener();
        listener.addListener(QualityTracker.getInstance());
        this.taskRegistry = listener;
    }

    public static ResourcePool getInstance() {
        return INSTANCE;
    }


    @Nullable
    public ResourceState getOrderState(@NonNull Order order) {
        // Returns null when the supplier has no state for this order; game, ring, version and
        // package lookups below are declared non-null instead.
        return ResourceStateSupplier.getStateFromOrder(order);
    }

    public boolean isOrderReady(@NonNull Order order) {
        return ResourceStateSupplier.isOrderStateAvailable(order);
    }

    /**
     * Starts an order without any filter chain and only logs the outcome. It touches neither the
     * database nor taskRegistry, and on success nothing is installed.
     */
    public void downloadOrderFile(Order order) {
        StreamManager.getInstance().startOrder(order).subscribe(new DataSubscriber<File>() {

            @Override
            public void onNewResult(DataSource<File> dataSource) {
                // Success and failure take the finished state from the hub, while cancellation
                // only looks it up with findOrderState. This same split appears in every
                // subscriber in this class.
                OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                Logger.info(TAG, "order download success, orderState = " + orderState);
                dataSource.close();
            }

            @Override
            public void onFailure(DataSource<File> dataSource) {
                OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                Logger.error(TAG, "order download failed, orderState = " + orderState);
                dataSource.close();
            }

            @Override
            public void onCancellation(DataSource<File> dataSource) {
                OrderRunState orderState = OrderStateHub.getInstance().findOrderState(order);
                Logger.warn(TAG, "order cancel, orderState = " + orderState);
                dataSource.close();
            }

            @Override
            public void onProgressUpdate(DataSource<File> dataSource) {
                // Each progress tick posts event 514 with the link URL on the UI thread, so
                // listeners can match the update by URL.
                EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 514, order.getLink().getUrl());
            }

        }, ExecutorProvider.getDefaultExecutor());
    }


    @NonNull
    public ResourceState getGameState(@NonNull GameInfo gameInfo) {
        return ResourceStateSupplier.getGameResourceState(gameInfo);
    }

    @NonNull
    public ResourceState getRingState(@NonNull RingInfo ringInfo) {
        return ResourceStateSupplier.getRingResourceState(ringInfo);
    }

    @NonNull
    public ResourceState getVersionState(@NonNull VersionInfo versionInfo) {
        return ResourceStateSupplier.getVersionResourceState(versionInfo);
    }

    @NonNull
    public ResourceState getStateByPackage(@NonNull String pkgName) {
        return ResourceStateSupplier.getDownloadResourceState(pkgName);
    }


    /**
     * Passes a null callback, so downloadGameFiltered falls back to a NoOpGameCallback.
     */
    public <T extends GameFilterCallback> void downloadGame(final ResourceContext resourceContext) {
        downloadGameFiltered(resourceContext, null);
    }

    public <T extends GameFilterCallback> void downloadGameFiltered(final ResourceContext resourceContext, @Nullable T callback) {
        // A new chain is built for each call, so no filter state carries over between downloads.
        CompositeFilter<ResourceContext, ResourceOrder, GameFilterCallback> filter = new GameFilterChain();

        ResourceOrder game = new ResourceOrder();
        // The chain decides whether the game may download by filling in the ResourceOrder. When
        // nothing is assigned, no download starts and only a warning is logged.
        filter.accept(resourceContext, game, callback == null ? new NoOpGameCallback() : callback);
        if (game.isAssigned()) {
            final Order order = game.getOrder();
            // Both events are posted before the download starts: first the game and database info,
            // then the order itself.
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20789, resourceContext.getGameInfo(), resourceContext.getResDbInfo());
            EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 513, order);

            StreamManager.getInstance().startOrder(order).subscribe(new DataSubscriber<File>() {

                @Override
                public void onNewResult(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                    // The result file is read here, before the data source is closed further down.
                    onOrderDownloaded(order, resourceContext, dataSource.getResult());
                    // Start and finish are reported together, only once the order has ended. Every
                    // game outcome, including failure and cancellation, sends this same pair.
                    taskRegistry.onOrderStart(order, orderState);
                    taskRegistry.onOrderFinish(order, orderState);
                    // With true, the byte totals collected since the last sync go to taskRegistry
                    // along with the notify flag.
                    syncOrderStates(true);
                    Logger.info(TAG, "game download success, orderState = " + orderState);
                    dataSource.close();
                    // Event 519 goes out last, after the database update, the listener calls and
                    // the close.
                    EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 519, order, orderState);
                }

                @Override
                public void onFailure(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                    taskRegistry.onOrderStart(order, orderState);
                    taskRegistry.onOrderFinish(order, orderState);
                    // Failure is the only outcome that also reaches failedOrderHandler.
                    failedOrderHandler.onOrderFinish(order, orderState);

                    syncOrderStates(true);
                    Logger.error(TAG, "game download failed, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onCancellation(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().findOrderState(order);
                    taskRegistry.onOrderStart(order, orderState);
                    taskRegistry.onOrderFinish(order, orderState);
                    syncOrderStates(true);
                    Logger.warn(TAG, "game download cancel, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onProgressUpdate(DataSource<File> dataSource) {
                    // Progress pushes the bytes gathered so far to taskRegistry with the notify
                    // flag set to false.
                    syncOrderStates(false);
                }

            }, ExecutorProvider.getDefaultExecutor());
        } else {
            Logger.warn(TAG, "game not begin or pause download");
        }
    }

    /**
     * Acts only on the four package file types; any other type is ignored. For those types a null
     * resFile throws a NullPointerException at getAbsolutePath.
     */
    private void onOrderDownloaded(Order order, ResourceContext resourceContext, File resFile) {
        FileType type = order.getFileType();
        if (type == FileType.APK_OR_RPK || type == FileType.HPK || type == FileType.ZIP || type == FileType.XAPK_OR_APKS) {
            // 下载成功
            boolean autoInstall = resourceContext.isAutoInstall();
            // The signature MD5 is stored under the game's appid before the database row is
            // updated.
            ResDbManager.getInstance().saveSignatureMd5(resourceContext.getGameInfo().appid, order.getSignatureMd5());
            updateDbInfoForUrl(order.getLink().getUrl(), resFile.getAbsolutePath(), order.getSignatureMd5(), autoInstall, resourceContext.getGameInfo());
            EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 768, order.getLink().getUrl());
        }
    }

    /**
     * Merges the new bytes from every changed order state into one LinkStat per link. Each
     * original stat is cloned and then reset, so the next call sees only bytes added after this
     * one. Example: if state A reports 300 bytes and state B 200 bytes on link L, L ends up as one
     * entry of 500 bytes.
     */
    private void syncOrderStates(boolean notifyListeners) {
        Set<OrderRunState> orderStates = OrderStateHub.getInstance().getChangedStates();
        Map<Link, LinkStat> linkStats = new HashMap();

        for (OrderRunState orderState : orderStates) {
            Map<Link, LinkStat> statMap = orderState.getIncreaseBytes();
            for (Link link : statMap.keySet()) {
                LinkStat stat = statMap.get(link);
                // The clone must be taken before reset, or the bytes read in this pass would be
                // zeroed before they are counted.
                LinkStat clone = stat.clone();
                stat.reset();

                LinkStat existerStat = linkStats.get(link);
                if (existerStat != null) {
                    // A link already in the map keeps its first clone, and later states only add
                    // their bytes to it.
                    existerStat.addBytes(clone.getTotalBytes());
                } else {
                    linkStats.put(link, clone);
                }
            }
        }
        // Clears the states handled in this pass from the hub's changed set.
        OrderStateHub.getInstance().removeChangedStates(orderStates);

        List<LinkStat> list = new ArrayList<>(linkStats.values());
        taskRegistry.onOrderListChanged(list, notifyListeners);
    }

    public <T extends VersionFilterListener> void downloadVersion(final VersionResourceContext versionResourceContext) {
        // On success this callback takes the finished state itself, since the subscriber in
        // downloadVersionFiltered does not, and then installs the file at the given path.
        FileReadyCallback fileReadyCallback = new FileReadyCallback() {

            @Override
            public void onFileReady(Order order, String absolutePath) {
                OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                AppInstallHelper.getInstance().installApk(AppContext.getInstance().getAppContext(), absolutePath);
                Logger.info(TAG, "version download success, orderState = " + orderState);
            }

        };
        downloadVersionFiltered(versionResourceContext, fileReadyCallback, null);
    }

    public <T extends VersionFilterListener> void downloadVersionFiltered(VersionResourceContext versionResourceContext, FileReadyCallback fileReadyCallback, T listener) {
        CompositeFilter<VersionResourceContext, OrderSlot, VersionFilterListener> filter = new VersionFilterChain();

        OrderSlot slot = new OrderSlot();
        // A null listener is replaced with a VersionNoopListener. The chain fills the slot only if
        // the version may download.
        filter.accept(versionResourceContext, slot, listener == null ? new VersionNoopListener() : listener);
        if (slot.hasOrder()) {
            final Order order = slot.getOrder();
            StreamManager.getInstance().startOrder(order).subscribe(new DataSubscriber<File>() {

                @Override
                public void onNewResult(DataSource<File> dataSource) {
                    File file = dataSource.getResult();
                    // When the result is null the callback is skipped, so the finished state is
                    // not taken and nothing is installed.
                    if (file != null) {
                        fileReadyCallback.onFileReady(order, file.getAbsolutePath());
                    }
                    dataSource.close();
                }

                @Override
                public void onFailure(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                    Logger.error(TAG, "version download failed, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onCancellation(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().findOrderState(order);
                    Logger.warn(TAG, "version download cancel, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onProgressUpdate(DataSource<File> dataSource) {
                    EventNotifyCenter.notifyEventUiThread(ResultCodes.class, 514, order.getLink().getUrl());
                }

            }, ExecutorProvider.getDefaultExecutor());
        } else {
            Logger.warn(TAG, "version not begin or pause download");
        }
    }

    /**
     * The filter is run with an EmptyRingFilter when no listener is given. Only success and
     * failure post event 4359; cancellation only logs, and progress is ignored.
     */
    public <T extends RingFilterListener> void downloadRing(final String ringId, final RingResourceContext context, @Nullable T listener) {
        CompositeFilter<RingResourceContext, OrderHolder, RingFilterListener> filter = new RingFilterChain();

        OrderHolder holder = new OrderHolder();
        filter.accept(context, holder, listener == null ? new EmptyRingFilter() : listener);

        if (holder.hasOrder()) {
            final Order order = holder.getOrder();
            StreamManager.getInstance().startOrder(order).subscribe(new DataSubscriber<File>() {

                @Override
                public void onNewResult(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                    // The Boolean marks success, and the ring id, ring info and result file go
                    // along with it so the receiver can tell the rings apart.
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4359, Boolean.TRUE, ringId, context.getRingInfo(), dataSource.getResult());
                    Logger.info(TAG, "ring download success, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onFailure(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().takeFinishedState(order);
                    // Failure posts the same event with FALSE and passes whatever
                    // dataSource.getResult() returns.
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4359, Boolean.FALSE, ringId, context.getRingInfo(), dataSource.getResult());
                    Logger.error(TAG, "ring download failed, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onCancellation(DataSource<File> dataSource) {
                    OrderRunState orderState = OrderStateHub.getInstance().findOrderState(order);
                    Logger.warn(TAG, "ring download cancel, orderState = " + orderState);
                    dataSource.close();
                }

                @Override
                public void onProgressUpdate(DataSource<File> dataSource) {}

            }, ExecutorProvider.getDefaultExecutor());
        } else {
            Logger.warn(TAG, "ring not begin or pause download");
        }
    }

    /**
     * Scans every database record and updates only the first one that contains the URL, recording
     * the URL as downloadingUrl. If no record matches, nothing changes.
     */
    private void updateDbInfoForUrl(String url, String file, String md5, boolean autoInstall, GameInfo gameInfo) {
        for (ResDbInfo info : ResDbManager.getInstance().getAll()) {
            if (info.contains(url)) {
                info.downloadingUrl = url;
                ResDbManager.getInstance().update(info);
                // The install check runs only when the context is not set to auto-install.
                if (!autoInstall) {
                    handleInstalledPackage(info, file, md5, gameInfo);
                }
                break;
            }
        }
    }

    /**
     * Chooses between installing, event 4639 and event 2048. A package that is not installed is
     * installed right away. An installed one whose signature matches, or reads as empty, is
     * installed only if its version code is no higher than the record's. Example: installed 12
     * against record 10 posts 4639; installed 10 against 10 installs. A different signature posts
     * 2048 with the record.
     */
    private void handleInstalledPackage(ResDbInfo info, String filePath, String md5, GameInfo gameInfo) {
        Context context = AppContext.getInstance().getAppContext();
        boolean installed = AndroidApkPackage.isPackageInstalled(context, info.packname);
        if (!installed) {
            openOrInstallApk(filePath, gameInfo);
            return;
        }

        String targetMd5 = AndroidApkPackage.getSignatureMd5(context, info.packname);
        // An empty installed signature counts the same as a matching one, so the version check
        // alone decides.
        if (CollectionUtils.isEmpty(targetMd5) || targetMd5.equals(md5)) {
            int targetVersioncode = AndroidApkPackage.getVersionCode(context, info.packname);
            if (targetVersioncode <= info.versionCode) {
                openOrInstallApk(filePath, gameInfo);
                return;
            }

            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4639, gameInfo);
        } else {
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 2048, info);
        }
    }

    private void openOrInstallApk(String resFile, GameInfo gameInfo) {
        // The type comes from the game info, not from the order's file type.
        FileType type = OrderFactory.toFileType(OrderFactory.resolveDownFileType(gameInfo));

        if (type == FileType.XAPK_OR_APKS) {
            // XAPK_OR_APKS packages are handed off through event 20737 with the file path; every
            // other type goes straight to the APK installer.
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20737, resFile);
        } else {
            Context context = AppContext.getInstance().getAppContext();
            AppInstallHelper.getInstance().installApk(context, resFile);
        }
    }


    /**
     * EventNotifyCenter calls the handlers below by the message number in each annotation.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 275)
        public void onFileChecksumConsistent(String orgFileMd5, String fileMd5) {
            Logger.error(TAG, "onFileChecksumConsistent fileName = " + orgFileMd5 + ", url = " + fileMd5);
            StatisticsManager.getInstance().reportChecksumConsistent(orgFileMd5, fileMd5);
        }

        @EventNotifyCenter.MessageHandler(message = 272)
        public void onInstallApkComplete(ResDbInfo resDbInfo) {
            // A package with a data dir to migrate is queued and the app is told right away.
            if (GameInstallDataMigrateManager.hasMigrateDir(resDbInfo.packname)) {
                GameInstallDataMigrateManager.getInstance().addPackage(resDbInfo.packname);
                GameInstallDataMigrateManager.notifyMigrate(resDbInfo.packname);
                ToastUtil.showToast("请点击\"完成\"返回");
            }

            // The game state is rebuilt from the database record to find the completed file. It is
            // deleted only if it exists and the delete-after-install setting is on.
            ResourceState resourceState = ResourcePool.this.getGameState(ResDbInfo.getInfo(resDbInfo));
            File file = resourceState.getCompletedFile();
            boolean needDelete = AppSettings.getInstance().isDeleteApkAfterInstall();
            if (file != null && file.exists() && needDelete) {
                FileUtils.deleteFile(file);
                Logger.info(TAG, "delete installed apk file successfully");
                // Each deletion is confirmed with a toast that shows the app title.
                Navigator.showToastResource(String.format("%s安装包已删除", resDbInfo.apptitle), AppContext.getInstance().getAppContext().getResources().getColor(R.color.white));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 273)
        public void onHpkUnzipError(String zipPath, Throwable cause) {
            Logger.error(TAG, "onHpkUnzipError url = " + zipPath);
            if (cause instanceof NoAvailableDiskSpaceException) {
                NoAvailableDiskSpaceException exception = (NoAvailableDiskSpaceException) cause;
                Navigator.showToastMessage(AppContext.getInstance().getAppContext(), "解压失败，空间不够啦！需要" + FileSizeUtils.formatSize(exception.getSize()));
            }
        }

    };


    /**
     * Called from a version download's success path on the default executor, and only with a
     * non-null file path. The implementation takes the finished order state itself if it needs it.
     */
    public interface FileReadyCallback {

        void onFileReady(Order order, String file);

    }

}
