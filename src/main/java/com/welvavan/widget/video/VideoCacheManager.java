/*
 * Wraps one lazily built HttpProxyCacheServer that caches streamed video on disk, sized by free
 * external storage. Construction picks the cache size, prepares the cache directory and builds the
 * proxy; getProxyUrl routes a URL through the proxy only when a nonzero size was chosen, and the
 * static listener helpers forward to that same proxy.
 */
package com.welvavan.widget.video;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.welvavan.StoragePaths;
import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.io.File;

public final class VideoCacheManager {
    private static final String TAG = "VideoCache";

    private final HttpProxyCacheServer proxy;
    private final long cacheSizeBytes;

    /**
     * Holder idiom: the instance is created on first access to this nested class, which the JVM
     * initializes exactly once.
     */
    private static final class VideoCacheHolder {
        private final static VideoCacheManager instance = new VideoCacheManager();
    }

    /**
     * 2^30 fits in an int, so this int product is exact before it is widened to long.
     */
    private static final long ONE_GB = 1024 * 1024 * 1024;
    private static final long TEN_GB = ONE_GB * 10l;
    private static final long FIFTY_GB = ONE_GB * 50l;

    private VideoCacheManager() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(AppContext.getInstance().getContext());

        cacheSizeBytes = computeCacheSize();
        if (cacheSizeBytes > 0) {
            builder.maxCacheSize(cacheSizeBytes);
        }

        // A plain file at the cache path is deleted before mkdir, which creates only the last path
        // level; if no directory exists afterwards, the builder keeps its default location.
        File diskCacheDir = new File(StoragePaths.getVideoCacheDir());
        if (diskCacheDir.exists() && diskCacheDir.isFile()) {
            boolean success = diskCacheDir.delete();
            if (!success) {
                Logger.error(TAG, "delete file which have the same name with video cache dir failed!");
            }
        }
        if (!diskCacheDir.exists()) {
            boolean success = diskCacheDir.mkdir();
            if (!success) {
                Logger.error(TAG, "cannot make video cache dir!");
            }
        }
        if (diskCacheDir.exists() && diskCacheDir.isDirectory()) {
            builder.cacheDirectory(diskCacheDir);
        }

        this.proxy = builder.build();
    }

    // Cache size depends on free external storage; 0 disables proxying.
    private long computeCacheSize() {
        long availableBytes;
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = fs.getAvailableBytes();
        } else {
            // The cast comes before the multiply so block count times block size cannot overflow
            // int.
            availableBytes = fs.getAvailableBlocks() * (long) fs.getBlockSize();
        }

        // Example: 5 GB free gives 0, 20 GB gives ONE_GB >> 1 (512 MB), 60 GB gives 1 GB.
        if (availableBytes < TEN_GB) {
            return 0;
        }

        if (availableBytes < FIFTY_GB) {
            return ONE_GB >> 1;
        }

        return ONE_GB;
    }

    public static String getProxyUrl(String originalUrl) {
        VideoCacheManager mgr = VideoCacheHolder.instance;

        // With size 0 the original URL is returned unchanged, though the proxy is still built and
        // getProxy still returns it.
        if (mgr.cacheSizeBytes > 0) {
            return mgr.proxy.getProxyUrl(originalUrl);
        }

        return originalUrl;
    }

    public static HttpProxyCacheServer getProxy() {
        return VideoCacheHolder.instance.proxy;
    }

    public static void registerListener(CacheListener listener, String videoUrl) {
        getProxy().registerCacheListener(listener, videoUrl);
    }

    public static void unregisterListener(CacheListener listener) {
        getProxy().unregisterCacheListener(listener);
    }

    public static void unregisterUrlListener(CacheListener listener, String url) {
        getProxy().unregisterCacheListener(listener, url);
    }
}
