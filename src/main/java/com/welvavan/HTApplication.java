/*
 * Sets up the app process and holds app-wide static state that screens and services read through
 * static getters. attachBaseContext installs MultiDex, raises multiDexReady for WaitingActivity,
 * and may start the parallel engine. onCreate then branches on the process: any process other than
 * the main one only configures crash logging for GameProcess and GameServerProcess. The main
 * process runs a fixed sequence on the main thread (framework and crash handler, settings,
 * activity counting, channel and product identity, server hosts, icons, caches, database, HTTP,
 * the download stream, receivers and event handlers). It then hands native library loading,
 * download and plugin setup and the crash handler's start to a background task, and many static
 * members at the end only forward to others under other names.
 */
package com.welvavan;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.getkeepsafe.relinker.ReLinker;
import com.welvavan.manager.AppConfigManager;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.audio.AudioLocalMemCache;
import com.welvavan.bbs.AppResources;
import com.welvavan.build.BuildInfo;
import com.welvavan.controller.DownloadController;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.controller.record.persistence.DownloadRecordDb;
import com.welvavan.controller.stream.core.StreamConfig;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.reader.StreamReaderFactory;
import com.welvavan.controller.stream.recorder.RecordIoFactory;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.DownloadCounts;
import com.welvavan.data.HTMsgRemind;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.db.DbManager;
import com.welvavan.db.ResDbHelper;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.db.UpgradeInfoMemCache;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.crash.CrashHandler;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ProcessUtils;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.utils.soloader.SoLibLoader;
import com.welvavan.http.AppDns;
import com.welvavan.http.OkHttpDownloader;
import com.welvavan.http.OkHttpManager;
import com.welvavan.http.other.DeviceBindHttpRequest;
import com.welvavan.http.other.UserBindHttpRequest;
import com.welvavan.hwpush.HuaweiPushManager;
import com.welvavan.logger.Logger;
import com.welvavan.mipush.MiPushManager;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.news.CheckGoodGame;
import com.welvavan.parallel.ParallelConfig;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.client.env.EnvConstants;
import com.welvavan.parallel.client.replace.ReplaceFlags;
import com.welvavan.resource.HpkUnzipHistory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.service.CloudBindState;
import com.welvavan.service.ScreenListenerHandler;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.utils.CacheUtils;
import com.welvavan.utils.GamePluginUtils;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.version.VersionMemCache;
import com.welvavan.widget.Constants;
import com.welvavan.wifi.WifiDatabase;
import com.simple.colorful.ThemeUtils;
import com.system.util.ShareHelper;
import com.system.view.service.AppLoader;
import com.system.view.service.ImageLoader;
import com.system.view.service.VideoLoader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HTApplication extends Application
{
    private static final String TAG = HTApplication.class.getSimpleName();

    public static boolean DEBUG = false;

    /**
     * Preference key under which isVersionUpgraded reads the version code stored on an earlier
     * run.
     */
    private static final String preVersionKey = "PRE_VERSION";

    /**
     * Starts as "floor"; initChannel replaces it from the "product_name" manifest metadata when
     * that is present. It picks the app icon and the home activity named in download
     * notifications, and "floor" is the only value that picks the floor variants.
     */
    public static String productName = "floor";
    /**
     * Built once when the class loads, so it is "floor_welvavan" until setMarketId runs. A later
     * setProductName does not change it.
     */
    private static String marketId = productName + "_welvavan";
    /**
     * Held only here and reached through getSpecIndex and setSpecIndex or their getGameSpecId and
     * setGameSpecId aliases.
     */
    private static int specIndex = 0;

    public static String hlxPrefix = "hlx";
    /** The scheme of the uris that hand a game file to an emulator. */
    public static final String HLX_SCHEMA = "hlx";
    /**
     * initDatabase opens exactly one of these three: the icc name for an icc game app, the tool
     * name for a game tools app, and the floor name otherwise.
     */
    public static String iccDownloadDbName = "HlxIccDownload.db";
    public static String toolDownloadDbName = "HlxToolDownload.db";
    public static String floorDbName = "HlxFloor.db";
    /** The download records have their own file: their store opens it at another schema version. */
    public static String downloadRecordDbName = "HlxDownloadRecord.db";
    /**
     * Zero until initMainProcess sets it right after initChannel, so it stays zero in other
     * processes; initStream passes it to download notifications and therefore runs after it is
     * set.
     */
    public static int appIcon = 0;
    /** Small icon of the app's notifications, set with appIcon. */
    public static int smallIcon = 0;
    /** productName under the name some request builders read; setProductName keeps both equal. */
    public static String product = productName;
    /** Native library urls and md5s (x86SoUrl, armSoUrl, x86SoMd5, armSoMd5), kept by SettingsManager. */
    public static HashMap<String, String> soMap = new HashMap<>();
    /** Requests go to the test servers when true. */
    public static boolean testMode = false;
    private static boolean pushBound = false;
    /**
     * activityCounter raises this in onActivityCreated and lowers it in onActivityDestroyed;
     * aliveHomes moves only for home screens, so it is at most aliveActivities.
     */
    private static int aliveActivities = 0;
    private static int aliveHomes = 0;
    /**
     * Starts as zero counts rather than null, so getDownloadCounts returns an object until a
     * caller stores another value.
     */
    private static DownloadCounts downloadCounts = new DownloadCounts(0, 0);

    /**
     * The message counters below are plain holders written by other code through the setters and
     * their aliases; clearMsgTip resets pendingCount to zero.
     */
    private static long classMsgCount = 0;
    private static MsgCounts msgCounts = null;
    private static String shareUrl = null;
    private static String newsShareUrl = null;
    private static int goodGameOpen = 0;
    private static int pendingCount = 0;

    /**
     * Created and registered only in the main process, then unregistered and nulled in
     * onTerminate; they stay null in any other process.
     */
    protected BroadcastReceiver bindReceiver;
    protected BroadcastReceiver checkPushReceiver;

    private static GameInfo currentGame;
    /**
     * Created in initFramework but started only at the end of runBackgroundInit, after the crash
     * log configs of both game processes have been set.
     */
    private CrashLogHandler crashHandler;

    /**
     * Set only by initXiaomiSdk, when the market id is "tool_xiaomi"; it stays null otherwise.
     */
    public static MiAppInfo appInfo;
    public static String filmHide;

    /**
     * Written by setStandardInstrumentation and read by isStandardInstrumentation; being atomic, a
     * value written on one thread is seen on the others.
     */
    public static AtomicBoolean skipIntercept = new AtomicBoolean(false);
    /**
     * Set true once MultiDex.install has returned in attachBaseContext; WaitingActivity polls it
     * through isMultiDexReady before starting its target activity.
     */
    public static AtomicBoolean multiDexReady = new AtomicBoolean(false);

    /**
     * Runs the Xiaomi game SDK setup, with vertical orientation, only for the "tool_xiaomi"
     * channel. initMainProcess calls it after initChannel has set marketId; called earlier, it
     * would compare against the default "floor_welvavan" and skip the setup.
     */
    public void initXiaomiSdk() {
        if (marketId.equals("tool_xiaomi")) {

            appInfo = new MiAppInfo();

            appInfo.setAppId("YOUR_MI_APP_ID_1");

            appInfo.setAppKey("YOUR_MI_APP_KEY_1");

            appInfo.setOrientation(ScreenOrientation.vertical);

            MiCommplatform.Init(this, appInfo);
        }
    }

    /**
     * Loads the AsyncTask class here, on the thread running initFramework, so the class is
     * initialised before any background work uses it; a failure is logged and startup goes on.
     */
    private void fixAsyncTaskClass() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            Logger.error(TAG, "FixNoClassDefFoundErrorIssue81083", ignore);
        }
    }

    /**
     * MultiDex is installed before anything else so that classes in secondary dex files resolve;
     * the flag is raised only after install returns, and the parallel engine starts after both.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        multiDexReady.set(true);
        initParallel(base);
    }

    /**
     * Does nothing unless ParallelConfig enables it. Both replace flags are set before startup,
     * and a startup failure is only logged, so the app keeps starting without the engine.
     */
    private void initParallel(Context base) {
        if (!ParallelConfig.isEnabled()) {
            return;
        }

        ReplaceFlags.replaceEnabled = true;
        ReplaceFlags.hookEnabled = true;
        try {
            ParallelCore.get().startup(base);
        } catch (Throwable e) {
            Logger.error(TAG, "Parallel engine startup throw ex", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        init();
    }

    /**
     * Only the main process runs the full setup; any other process configures the crash log files
     * for GameProcess and GameServerProcess and nothing more.
     */
    private void init() {
        if (ProcessUtils.isMainProcess(this)) {
            initMainProcess();
        } else {
            GameProcess.getInstance().configure(buildPrimaryConfig());
            GameServerProcess.getInstance().configure(buildSecondaryConfig());
        }
    }

    /**
     * Order matters here. initFramework comes first, putting the AppConfig into AppContext and
     * creating the crash handler. initChannel sets productName and marketId before the icon,
     * stream and Xiaomi SDK steps read them. The slow native and plugin work is left to
     * initInBackground at the end.
     */
    private void initMainProcess() {
        initFramework();
        AppSettings.init(getApplicationContext());
        registerActivityLifecycleCallbacks(activityCounter);

        initChannel();
        com.welvavan.gametools.ui.HTApplication.start(this);

        // Debug builds reuse the hosts chosen on a previous run; other builds always get these
        // fixed hosts.
        if (AppContext.getInstance().isDebugMode()) {
            ServerUrls.restoreLastHosts();
        } else {
            ServerUrls.setBbsHost("http://bbs.service.example");
            ServerUrls.setGameHost("http://apps.service.example");
            ServerUrls.setNewsHost("http://feed.service.example");
            ServerUrls.setHttpsHost("https://bbs.service.example");
        }

        // Example: product "floor" gives the floor icon, while "tool" or any other product gives
        // the tool icon; the notification icon follows the same choice.
        appIcon = productName.equals("floor") ?
                AppResources.DrawableRes2.floor_app_icon :
                AppResources.DrawableRes2.tool_app_icon;
        smallIcon = appIcon;

        // The result is discarded; the call is made only for what getInstance does on first use,
        // as with the other bare getInstance calls below.
        ResourcePool.getInstance();
        // Caches come before the database, the HTTP client and the stream manager; initStream also
        // needs appIcon, which is set just above.
        initCaches();
        initDatabase();
        initHttp();
        initStream();

        WifiDatabase.init();

        // Both receivers get their broadcasts through ServiceHelper, and onTerminate unregisters
        // them with the same helper.
        bindReceiver = new BindDeviceReceiver();
        checkPushReceiver = new CheckPushReceiver();
        ServiceHelper.registerBindDeviceReceiver(bindReceiver);
        ServiceHelper.registerCheckPushReceiver(checkPushReceiver);

        // Handlers for message 1036 under EventCodes and message 261 under FrameworkEvents;
        // onTerminate removes both again.
        EventNotifyCenter.add(EventCodes.class, goodGameCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadRecordCallback);
        initXiaomiSdk();

        ShareHelper.getInstance().onCreate();
        ImageLoader.getInstance().loadImages();
        AppLoader.getInstance().loadApps();
        CloudBindState.getInstance();
        DownloadCountsManager.getInstance();
        AppConfigManager.getInstance().registerCallbacks();

        ScreenListenerHandler.getInstance().startScreenListener(getApplicationContext());
        GamePluginManager.getInstance();

        // Runs last, so every main-thread step above is done before the background task starts.
        initInBackground();
    }

    /**
     * Posts runBackgroundInit to AsyncTaskCenter, so onCreate returns without waiting for native
     * libraries, the download controller or plugins.
     */
    private void initInBackground() {
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runBackgroundInit();
            }
        });
    }

    /**
     * The loader must be set before loadLibrary, and it routes loading through ReLinker. The file
     * root is set before plugin setup, GamePluginUtils is set up before GamePluginManager, and the
     * crash handler starts last, after both game processes have their crash log configs.
     */
    private void runBackgroundInit() {
        SoLibLoader.init(createSoLoader());
        SoLibLoader.loadLibrary("ApkPatchLibrary");
        DownloadController.init();
        FileUtils.setRootDir(CacheUtils.getRootDir());
        GamePluginUtils.init(this);
        GamePluginManager.getInstance().init();
        GameProcess.getInstance().configure(buildPrimaryConfig());
        GameServerProcess.getInstance().configure(buildSecondaryConfig());
        crashHandler.start();
    }

    /**
     * Config for GameServerProcess. The log directory is the root dir, then the app type, then
     * "logger" (for a tool app it ends in tool/logger); only the log prefix, crash log name and
     * old log name differ from buildPrimaryConfig, and here they come from the secondary
     * constants.
     */
    private CrashLogConfig buildSecondaryConfig() {
        CrashLogConfig config = CrashLogConfig.Builder.newBuilder()
                .setApplication(this)
                .setLogDir(AppDirs.getRootDir() + File.separator + getAppType() + File.separator + "logger")
                .setLogPrefix(EnvConstants.SECONDARY_LOG_PREFIX)
                .setCrashLogName(EnvConstants.SECONDARY_CRASH_LOG_NAME)
                .setOldLogName(EnvConstants.SECONDARY_OLD_LOG_NAME)
                .build();
        return config;
    }

    /**
     * Config for GameProcess; the log directory is built as in buildSecondaryConfig, and the
     * prefix and file names come from the primary constants.
     */
    private CrashLogConfig buildPrimaryConfig() {
        CrashLogConfig config = CrashLogConfig.Builder.newBuilder()
                .setApplication(this)
                .setLogDir(AppDirs.getRootDir() + File.separator + getAppType() + File.separator + "logger")
                .setLogPrefix(EnvConstants.PRIMARY_LOG_PREFIX)
                .setCrashLogName(EnvConstants.PRIMARY_CRASH_LOG_NAME)
                .setOldLogName(EnvConstants.PRIMARY_OLD_LOG_NAME)
                .build();
        return config;
    }

    /**
     * Builds one shared OkHttp client with all three timeouts at 15, DNS from AppDns and retry on
     * failure enabled.
     */
    private void initHttp() {
        OkHttpManager.Config2 config2 = OkHttpManager.Config2.create()
                .setTimeouts(15, 15, 15)
                .setDns(AppDns.createDns())
                .enableRetryOnFailure();
        OkHttpManager.createClient(config2);
    }

    /**
     * Notifications open the home screen: HomeActivity for the "floor" product, and otherwise the
     * tool home activity, named by a string so its class is not referenced here. The stream
     * manager gets 3 threads, a tasks-per-thread setting of 8192, the OkHttp downloader,
     * record-backed IO and the stream readers.
     */
    private void initStream() {
        String homeActivityName = productName.equals("floor") ?
                HomeActivity.class.getName() :
                "com.welvavan.ui.home.ToolHomeActivity";
        StreamConfig streamConfig = StreamConfig.Builder.newBuilder()
                .setTasksPerThread(8192)
                .setThreadCount(3)
                .setDownloader(new OkHttpDownloader())
                .setIoFactory(new RecordIoFactory())
                .setReaderFactory(new StreamReaderFactory())
                .setNotification(appIcon, homeActivityName)
                .build();
        StreamManager.init(streamConfig);
    }

    /**
     * The HUAWEI push way uses Huawei push; any other value, Xiaomi included, falls through to
     * Xiaomi push.
     */
    private void initPush() {
        Constants.PushWay model = MiuiUtils.getPushWay();
        if (model == Constants.PushWay.HUAWEI) {
            Logger.i(TAG, "init huawei push....");
            HuaweiPushManager.getInstance().init(this);
        } else {
            Logger.i(TAG, "init xiaomi push....");
            initXiaomiPush();
        }
    }

    /**
     * appVariant 2 selects the first id and key pair, and every other variant selects the second.
     */
    private void initXiaomiPush() {
        String app_id = "";
        if (AppSettings.appVariant == 2) {
            app_id = "YOUR_MI_APP_ID_1";
        } else {
            app_id = "YOUR_MI_APP_ID_2";
        }
        String APP_KEY = "";
        if (AppSettings.appVariant == 2) {
            APP_KEY = "YOUR_MI_APP_KEY_1";
        } else {
            APP_KEY = "YOUR_MI_APP_KEY_2";
        }
        MiPushManager.getInstance().register(this, app_id, APP_KEY);
    }

    /**
     * A failing hooker constructor is only logged; the result comes from
     * ActivityThreadHooker.isHooked either way.
     */
    private boolean hookActivityThread() {
        Logger.i(TAG, "activity begin activity thread hook...");
        try {
            new ActivityThreadHooker(this);
        } catch (Throwable throwable) {
            Logger.e(TAG, "ath hooker init error", throwable, null);
        }
        return ActivityThreadHooker.isHooked();
    }

    /**
     * True only when the stored version code is lower than the running one: stored 120 with
     * current 121 gives true, and equal codes give false.
     */
    private boolean isVersionUpgraded() {
        int currentVersion = AppContext.getInstance().getVersionCode();

        int preVersion = DownloadController.getPreferences().getInt(preVersionKey);
        return preVersion < currentVersion;
    }

    /**
     * Counts the live activities, and among them the home screens, for isAppRunning and
     * isHomeLaunched.
     */
    private final ActivityLifecycleCallbacks activityCounter = new ActivityLifecycleCallbacks() {
        // A home screen is a HomeActivity, or an activity whose class name is exactly the tool
        // home name; subclasses of the tool home activity do not count.
        private boolean isHome(Activity activity) {
            return activity instanceof HomeActivity
                    || "com.welvavan.ui.home.ToolHomeActivity".equals(activity.getClass().getName());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each create here is matched by the destroy callback below, so both counts return to
            // zero once every activity is gone.
            aliveActivities++;
            if (isHome(activity)) {
                aliveHomes++;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            aliveActivities--;
            if (isHome(activity)) {
                aliveHomes--;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity becomes the current one; nothing here clears it on pause or
            // stop.
            CurrentActivityManager.getInstance().setActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /**
     * A failed or empty result leaves goodGameOpen at its last value.
     */
    private CallbackHandler goodGameCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1036)
        public void onRecvFindGoodGame(boolean succ, CheckGoodGame info) {
            if (succ && info != null) {
                HTApplication.setGoodGameOpen(info.isopen);
            }
        }
    };

    /**
     * The handler takes no arguments, so every message 261 triggers the plugin cleanup, whatever
     * its payload.
     */
    private CallbackHandler downloadRecordCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 261)
        public void onRecvDownlaodRecord() {
            GamePluginUtils.cleanupOrphanPlugins();
        }
    };

    public static boolean isMultiDexReady() {
        return multiDexReady.get();
    }

    /**
     * Stores into skipIntercept, the flag that isStandardInstrumentation reads.
     */
    public static void setStandardInstrumentation(boolean standard) {
        skipIntercept.set(standard);
    }

    public static boolean isStandardInstrumentation() {
        return skipIntercept.get();
    }

    /**
     * Channel precedence: a channel already stored in SettingsManager wins, then UMENG_CHANNEL
     * metadata, then InstallChannel, and the winner is stored back. A null channel or product name
     * leaves marketId or productName at its default.
     */
    private void initChannel() {
        String channel = AndroidApkPackage.getMetaData(this, "UMENG_CHANNEL");
        if (channel == null) {
            channel = AndroidApkPackage.getMetaData(this, "InstallChannel");
        }
        if (SettingsManager.getInstance().getChannel() != null) {
            channel = SettingsManager.getInstance().getChannel();
        }
        SettingsManager.getInstance().setChannel(channel);
        setMarketId(channel);
        setProductName(AndroidApkPackage.getMetaData(this, "product_name"));
        // The build's identity: the flavor is the product and the channel's name, as marketId is built.
        String market = getMarketId();
        AppContext app = AppContext.getInstance();
        // Example: product "tool" with market "tool_xiaomi" gives "tool_xiaomi"; a market with no
        // underscore, such as "abc", makes indexOf return -1, so substring(0) gives "tool_abc".
        BuildInfo.init(getPackageName(), productName + "_" + market.substring(market.indexOf('_') + 1),
                app.getVersionName(), app.getVersionCode(), app.isDebuggable());
    }

    /**
     * Undoes what initMainProcess registered; the null checks cover processes where the receivers
     * were never made. The log appender closes last so the steps above can still log.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        EventNotifyCenter.remove(goodGameCallback);
        EventNotifyCenter.remove(downloadRecordCallback);
        if (bindReceiver != null) {
            ServiceHelper.unregisterReceiver(bindReceiver);
            bindReceiver = null;
        }
        if (checkPushReceiver != null) {
            ServiceHelper.unregisterReceiver(checkPushReceiver);
            checkPushReceiver = null;
        }
        Logger.appenderClose();
    }

    /**
     * Main process only. TRIM_MEMORY_BACKGROUND and the higher moderate and complete levels log
     * the heap and let Painter release memory; the running and UI-hidden levels are ignored.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (ProcessUtils.isMainProcess(this)) {
            if (VersionUtils.isSdkAtLeast14()) {
            }

            if (level >= TRIM_MEMORY_BACKGROUND) {
                Logger.i(TAG, "*****onTrimMemory level " + level + ", free " + Runtime.getRuntime().freeMemory()
                        + ", total " + Runtime.getRuntime().totalMemory() + "*****");
                Painter.getInstance().onLowMemory();
            }
        }
    }

    /**
     * Same release as in onTrimMemory, again for the main process only.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (ProcessUtils.isMainProcess(this)) {
            Logger.i(TAG, "*****onLowMemory level free " + Runtime.getRuntime().freeMemory()
                    + ", total " + Runtime.getRuntime().totalMemory() + "*****");
            Painter.getInstance().onLowMemory();
        }
    }

    /**
     * Example with the default names: an icc game app opens HlxIccDownload.db, a game tools app
     * opens HlxToolDownload.db and any other app opens HlxFloor.db; the icc check wins if both
     * checks hold.
     */
    private void initDatabase() {
        String dbName = floorDbName;
        if (ActivityLauncher.isIccGameApp()) {
            dbName = iccDownloadDbName;
        } else if (ActivityLauncher.isGameToolsApp()) {
            dbName = toolDownloadDbName;
        }
        DbManager.openDatabase(dbName);
        UpgradeInfoMemCache.getInstance();
    }

    /**
     * DownloadRecordDb gets its file name before DownloadRecordCache.init, which comes right after
     * it.
     */
    private void initCaches() {
        HpkUnzipHistory.getInstance();
        DownloadRecordDb.setDbName(downloadRecordDbName);
        DownloadRecordCache.init();
        VersionMemCache.getInstance();
        ResDbHelper.init();
        ResInfoMemCache.getInstance();
        AudioLocalMemCache.getInstance();
    }

    /**
     * The type names a directory under the root dir for logs and is also the AppConfig app name;
     * the icc game check comes first.
     */
    private String getAppType() {
        return ActivityLauncher.isIccGameApp(this) ? "iccgame" : ActivityLauncher.isGameToolsApp(this) ? "tool" : "floor";
    }


    /**
     * The suppliers are asked each time a value is needed, so the placeholder, the error image and
     * the brightness follow the day or night theme at that moment, not at startup.
     */
    private AppConfig buildImageConfig() {
        AppConfig.AppConfigBuilder builder = AppConfig.AppConfigBuilder.create();
        AppConfig appConfig = builder.setContext(this)
                .setAppName(getAppType())
                .setLogDir("logger")
                .setPlaceHolder(new Supplier<Integer>() {
                    @Override
                    public Integer get() {
                        return ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal :
                                AppResources.DrawableRes2.place_holder_night_normal;
                    }
                })
                .setErrHolder(new Supplier<Integer>() {
                    @Override
                    public Integer get() {
                        return ThemeUtils.isDayMode() ? AppResources.DrawableRes2.err_holder_normal :
                                AppResources.DrawableRes2.err_holder_night_normal;
                    }
                })
                .setBrightness(new Supplier<Integer>() {
                    @Override
                    public Integer get() {
                        return HTBaseThemeActivity.themeBrightness;
                    }
                }).build();
        return appConfig;
    }

    /**
     * Sets AppContext's config and a task callback that loads videos in onFinished. It starts
     * Painter with a disk cache under root dir/app dir/http-image-cache and VideoFrameExtractor
     * for thumbnails, then wires crash reporting to crash.txt with the log handler and a reporter.
     */
    private void initFramework() {
        AppContext.getInstance().setConfig(buildImageConfig());
        AppContext.getInstance().setTaskCallback(new AsyncTaskCenter.TaskCallback() {
            @Override
            public void onFinished() {
                VideoLoader.getInstance().loadVideos();
            }
        });

        PainterConfig config = PainterConfig.builder(this)
                .setDiskCachePath(AppDirs.getRootDir() + File.separator + AppDirs.getAppDir() + File.separator + "http-image-cache")
                .setThumbnailFetcher(VideoFrameExtractor.getInstance())
                .build();
        Painter.init(config);

        crashHandler = new CrashLogHandler();
        CrashHandler.getInstance()
                .init("crash.txt")
                .setListener(crashHandler)
                .setListener(new CrashReporter());

        fixAsyncTaskClass();
    }

    /**
     * Each loadLibrary call builds a ReLinker loader whose log lines go to Logger with a "relinker
     * log" prefix.
     */
    private SoLibLoader.LibraryLoader createSoLoader() {
        SoLibLoader.LibraryLoader soLibLoader = new SoLibLoader.LibraryLoader() {
            @Override
            public void loadLibrary(String libraryName) {
                ReLinker.log(new ReLinker.Logger() {
                    @Override
                    public void log(String message) {
                        Logger.i(TAG, "relinker log " + message);
                    }
                }).loadLibrary(HTApplication.this, libraryName);
            }
        };
        return soLibLoader;
    }

    public static String getProductName() {
        return productName;
    }

    /**
     * A null product is ignored; otherwise productName, product and AppBuildConfig's product all
     * take the value.
     */
    public static void setProductName(String product) {
        if (product != null) {
            HTApplication.productName = product;
            HTApplication.product = product;
            AppBuildConfig.setProduct(product);
        }
    }

    public static String getMarketId() {
        // Falls back to "floor_welvavan" if marketId is null.
        if (marketId == null) {
            return "floor_welvavan";
        } else {
            return marketId;
        }
    }

    /**
     * A null id is ignored, so the default or the last set id stays.
     */
    public static void setMarketId(String marketID) {
        if (marketID != null) {
            HTApplication.marketId = marketID;
        }
    }

    public static int getSpecIndex() {
        return specIndex;
    }

    public static void setSpecIndex(int specIndex) {
        HTApplication.specIndex = specIndex;
    }

    /**
     * Handles a bind-device broadcast: it needs a cloud_user_id extra and a nonzero model, records
     * the cloud id, then sends one device bind request unless this device is already bound to that
     * id or a bind is running.
     */
    protected class BindDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cloudUserID = intent.getStringExtra("cloud_user_id");
            int model = intent.getIntExtra("model", 0);
            Logger.i(TAG, "BindDeviceReceiver %d, %s, %s", model, cloudUserID, ClipboardUtils.getDeviceId());
            if (cloudUserID == null || model == 0) {
                return;
            }

            CloudBindState.getInstance().setCloudId(cloudUserID);

            if (CloudBindState.getInstance().isDeviceBoundTo(cloudUserID)
                    || CloudBindState.getInstance().isDeviceBinding()) {
                return;
            }

            // The binding flag is raised before the request is sent, so a second broadcast
            // arriving meanwhile returns at the check above.
            CloudBindState.getInstance().setDeviceBinding(true);

            DeviceBindHttpRequest bind = new DeviceBindHttpRequest();
            bind.setCloudId(cloudUserID);
            bind.setModel(model);
            bind.setDeviceCode(com.welvavan.framework.base.utils.ClipboardUtils.getDeviceId());
            bind.setAppType(AppSettings.appVariant);
            bind.execute();
        }
    }

    /**
     * Runs one push check. With no cloud id it reports and starts push registration. With an
     * unbound device it reports and sends a device bind, stopping there. With a bound device it
     * reports a logged-in user, binds the user if not yet bound and checks the account.
     */
    protected class CheckPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cloudId = CloudBindState.getInstance().getCloudId();
            Constants.PushWay model = MiuiUtils.getPushWay();
            if (cloudId == null) {
                Logger.i(TAG, "CheckPushReceiver pushway %d, cloudId null ", model.Value());
                StatisticsManager.getInstance().onPushNoCloudId(model.Value());
                initPush();
                return;
            }

            boolean isDeviceBind = CloudBindState.getInstance().isDeviceBoundTo(cloudId);
            boolean isUserBind = CloudBindState.getInstance().isUserBound();
            Logger.i(TAG, "CheckPushReceiver pushway %d, cloudId %s, device %s, user %s", model.Value(), cloudId, isDeviceBind ? "true" : "false", isUserBind ? "true" : "false");

            if (!isDeviceBind) {
                StatisticsManager.getInstance().onPushDeviceUnbound(model.Value());
                DeviceBindHttpRequest bind = new DeviceBindHttpRequest();
                bind.setCloudId(cloudId);
                bind.setModel(model.Value());
                bind.setDeviceCode(ClipboardUtils.getDeviceId());
                bind.setAppType(AppSettings.appVariant);
                bind.execute();
                return;
            }

            if (UserSessionManager.getInstance().isLoggedIn()) {
                StatisticsManager.getInstance().onPushLoggedIn(model.Value());
            }

            // bindDeviceIfNeeded sends nothing while logged out, so an unbound user stays unbound
            // until a later check finds a login.
            if (!isUserBind) {
                bindDeviceIfNeeded();
            }

            AccountModule.getInstance().checkAccount();
        }
    }

    public static long getClassMsgCount() {
        return classMsgCount;
    }

    public static void setClassMsgCount(long classMsgCount) {
        HTApplication.classMsgCount = classMsgCount;
    }

    public static MsgCounts getMsgCounts() {
        return msgCounts;
    }

    public static void setMsgCounts(MsgCounts msgCount) {
        HTApplication.msgCounts = msgCount;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static void setPendingCount(int newValue) {
        pendingCount = newValue;
    }

    /**
     * Sends a UserBindHttpRequest carrying the device code and app variant, and only while a user
     * is logged in.
     */
    public static void bindDeviceIfNeeded() {
        if (UserSessionManager.getInstance().isLoggedIn()) {
            UserBindHttpRequest bind = new UserBindHttpRequest();
            bind.setDeviceCode(com.welvavan.framework.base.utils.ClipboardUtils.getDeviceId());
            bind.setAppType(AppSettings.appVariant);
            bind.execute();
        }
    }

    /**
     * Only for the Xiaomi push way: gets the manager instance and clears its notifications.
     */
    public static void registerXiaomiPush() {
        Constants.PushWay model = MiuiUtils.getPushWay();
        if (model == Constants.PushWay.XIAOMI) {
            MiPushManager.getInstance();
            MiPushManager.clearNotifications(AppContext.getInstance().getAppContext());
        }
    }

    public static void setCurrentGame(GameInfo mGameInfo) {
        currentGame = mGameInfo;
    }

    public static GameInfo getCurrentGame() {
        return currentGame;
    }

    public static boolean isActivityVisible() {
        return BaseActivity.hasResumedActivity();
    }

    public static String getShareUrl() {
        return shareUrl;
    }

    public static void setShareUrl(String shareUrls) {
        shareUrl = shareUrls;
    }

    public static String getNewsShareUrl() {
        return newsShareUrl;
    }

    public static void setNewsShareUrl(String newsShareUrl) {
        HTApplication.newsShareUrl = newsShareUrl;
    }


    public static int getGoodGameOpen() {
        return goodGameOpen;
    }


    public static void setGoodGameOpen(int isOpen) {
        HTApplication.goodGameOpen = isOpen;
    }

    // The members below serve callers that name the same state differently.

    public static Context getAppContext() {
        return AppContext.getInstance().getAppContext();
    }

    /** The theme resource of the application context. */
    public static int getContextId() {
        return getAppContext().getApplicationInfo().theme;
    }

    public static int getVersionCode() {
        return AppContext.getInstance().getVersionCode();
    }

    /** The label the launcher shows for this app. */
    public static String getAppName() {
        Context context = getAppContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppDirName() {
        return AppDirs.getAppDir();
    }

    public static String getChannel() {
        return getMarketId();
    }

    public static String getChannelCode() {
        return getMarketId();
    }

    public static String getMarketID() {
        return getMarketId();
    }

    public static String getProduct() {
        return getProductName();
    }

    public static String getAppFlavor() {
        return getProductName();
    }

    public static String getFlavor() {
        return getProductName();
    }

    /**
     * getAppChannel and getCurrentUrl return the product name, not the market id that getChannel
     * and getChannelCode return.
     */
    public static String getAppChannel() {
        return getProductName();
    }

    public static String getCurrentUrl() {
        return getProductName();
    }

    public static int getNotificationIcon() {
        return smallIcon;
    }

    public static int getGameSpecId() {
        return getSpecIndex();
    }

    public static void setGameSpecId(int specId) {
        setSpecIndex(specId);
    }

    public static long getMsgCount() {
        return getClassMsgCount();
    }

    /**
     * setFollowCount writes classMsgCount, the value getMsgCount reads, while setTipCount and
     * clearMsgTip write pendingCount.
     */
    public static void setFollowCount(long count) {
        setClassMsgCount(count);
    }

    public static void setTipCount(int count) {
        setPendingCount(count);
    }

    public static void clearMsgTip() {
        setPendingCount(0);
    }

    /** Records whether the device is bound to the push service. */
    public static void setPushBound(boolean bound) {
        pushBound = bound;
    }

    public static HTMsgRemind getMsgRemind() {
        return UtilsLocalStore.shareInstance().getMsgRemind();
    }

    public static DownloadCounts getDownloadCounts() {
        return downloadCounts;
    }

    public static void setDownloadCounts(DownloadCounts counts) {
        downloadCounts = counts;
    }

    /** True while any activity of the app is alive. */
    public static boolean isAppRunning() {
        return aliveActivities > 0;
    }

    /** True while a home screen is alive. */
    public static boolean isHomeLaunched() {
        return aliveHomes > 0;
    }

    public static boolean isHomeCreated() {
        return isHomeLaunched();
    }

    public static boolean isHomeRunning() {
        return isHomeLaunched();
    }

    /** After a login, the user is bound to this device for push. */
    public static void onLoginSuccess() {
        bindDeviceIfNeeded();
    }

    /**
     * These three, like onLoginSuccess, only call bindDeviceIfNeeded.
     */
    public static void onUserLogin() {
        bindDeviceIfNeeded();
    }

    public static void notifyLogin() {
        bindDeviceIfNeeded();
    }

    public static void refreshAccountInfo() {
        bindDeviceIfNeeded();
    }
}
