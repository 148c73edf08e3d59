package com.welvavan.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.cache.DiskCacheManager;
import com.welvavan.framework.base.cache.StringDiskCache;
import com.welvavan.framework.base.exception.InvalidArgumentException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.utils.StorageUtils;

import java.io.File;
import java.util.List;

/**
 * The application's framework state: its context and configuration, the main-thread handler,
 * build facts (debug flag, version, channel) and the storage directories. The application sets
 * the configuration once at start (setConfig or init); everything else is read from it.
 */
public class AppContext {

    /** Whether the parallel (virtual space) support is on; set by the plugin manager. */
    public static volatile boolean parallelEnabled;

    private static final AppContext INSTANCE = new AppContext();

    private volatile AppConfig config;
    private volatile Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile File appDir;
    private volatile StringDiskCache stringDiskCache;

    protected AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
        Context ctx = config.getContext();
        if (ctx == null && config.getApplication() != null) {
            ctx = config.getApplication();
        }
        if (ctx != null) {
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public void init(AppConfig config) {
        setConfig(config);
    }

    public AppConfig getConfig() {
        return config;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public boolean isReady() {
        return isInitialized();
    }

    // ---- context and threads

    public Context getContext() {
        return context;
    }

    /** The application (the context is kept as the application context). */
    public Application getAppContext() {
        return (Application) context;
    }

    public Application getApplication() {
        return (Application) context;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getUiHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The callback runs once, on the main thread, when AsyncTaskCenter's pool has no more work.
     */
    public void setTaskCallback(AsyncTaskCenter.TaskCallback callback) {
        AsyncTaskCenter.getInstance().setTaskCallback(callback);
    }

    // ---- build facts

    /**
     * True for a debuggable build (the manifest's debuggable flag), or when the configuration
     * says debug.
     */
    public boolean isDebug() {
        AppConfig cfg = config;
        if (cfg != null && cfg.isDebug()) {
            return true;
        }
        Context ctx = context;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isDebuggable() {
        return isDebug();
    }

    public boolean isDebugBuild() {
        return isDebug();
    }

    public boolean isDebugVersion() {
        return isDebug();
    }

    /** Developer tools (developer preferences, lab features) are open on debug builds only. */
    public boolean isDeveloperMode() {
        return isDebug();
    }

    public boolean isImageLabReady() {
        return isDeveloperMode();
    }

    /** A proxy set on the device is used only by debug builds; release builds connect directly. */
    public boolean isProxyAllowed() {
        return isDebug();
    }

    /** The device identifier SDK gives an OAID from Android 10 on. */
    public boolean isSupportOaid() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public boolean isShowSpeed() {
        return true;
    }

    public boolean isShowDownloadSpeed() {
        return isShowSpeed();
    }

    public boolean isGameTopicEnabled() {
        return true;
    }

    private PackageInfo packageInfo() {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVersionCode() {
        AppConfig cfg = config;
        if (cfg != null && cfg.getVersionCode() != 0) {
            return cfg.getVersionCode();
        }
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public String getVersionName() {
        AppConfig cfg = config;
        if (cfg != null && cfg.getVersionName() != null) {
            return cfg.getVersionName();
        }
        PackageInfo info = packageInfo();
        return info != null ? info.versionName : null;
    }

    /**
     * The configured channel, else the manifest's UMENG_CHANNEL meta-data.
     */
    public String getChannel() {
        AppConfig cfg = config;
        if (cfg != null && cfg.getChannel() != null) {
            return cfg.getChannel();
        }
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            return meta != null ? meta.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- resources

    public int getDefaultPlaceholderResId() {
        AppConfig cfg = config;
        if (cfg != null && cfg.getPlaceHolder() != null) {
            Integer res = cfg.getPlaceHolder().get();
            return res != null ? res : 0;
        }
        return 0;
    }

    public int getPlaceholderRes() {
        return getDefaultPlaceholderResId();
    }

    // ---- directories

    /**
     * The storage the app writes to: external storage when it is mounted and writable, else the
     * app's files directory.
     */
    public File getRootDir() {
        return new File(StorageUtils.getBaseDir(context));
    }

    public File getStorageRoot() {
        return getRootDir();
    }

    /**
     * The app's own directory: the one set with setAppDir, else root/rootDirName/appDir.
     */
    public File getAppDir() {
        File dir = appDir;
        if (dir != null) {
            return dir;
        }
        return new File(RuntimeConfig.getRootDir(), appDirName());
    }

    public void setAppDir(File dir) {
        this.appDir = dir;
    }

    /** The directory for the app's working data (unpacked packages and the like). */
    public File getDataDir() {
        return getAppDir();
    }

    public File getCacheDir() {
        return new File(getAppDir(), "cache");
    }

    String appDirName() {
        AppConfig cfg = config;
        if (cfg != null) {
            if (cfg.getAppDir() != null) {
                return cfg.getAppDir();
            }
            if (cfg.getAppName() != null) {
                return cfg.getAppName();
            }
        }
        return "app";
    }

    // ---- storages

    public List<StorageUtils.StorageInfo> getStorages() {
        return StorageUtils.getStorageList(context);
    }

    public List<StorageUtils.StorageInfo> getStorageInfos() {
        return getStorages();
    }

    public List<StorageUtils.StorageInfo> getStorageList() {
        return getStorages();
    }

    public List<StorageUtils.StorageInfo> getSdcardList() {
        return getStorages();
    }

    /** The download folder can be chosen when there is writable storage besides the app's own. */
    public boolean canChoose() {
        for (StorageUtils.StorageInfo info : getStorages()) {
            if (!info.readonly && !info.appStorage) {
                return true;
            }
        }
        return false;
    }

    /**
     * Text cache under the app directory (caches/strings).
     */
    public StringDiskCache getStringDiskCache() throws NoAvailableDiskSpaceException, InvalidArgumentException {
        StringDiskCache cache = stringDiskCache;
        if (cache == null) {
            synchronized (this) {
                cache = stringDiskCache;
                if (cache == null) {
                    cache = new StringDiskCache(DiskCacheManager.getInstance().getDiskCache("strings"));
                    stringDiskCache = cache;
                }
            }
        }
        return cache;
    }
}
