/*
 * Lazily creates one DiskLruCache per directory name under the app directory's caches folder and
 * reuses it on later requests, through a holder-class singleton.
 */
package com.welvavan.framework.base.cache;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class DiskCacheManager {

    private Map<String, DiskLruCache> diskCaches = new Hashtable<>();

    public static DiskCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized so that concurrent first requests for one name create a single cache rather
     * than two.
     */
    public synchronized DiskLruCache getDiskCache(String pathName) {
        if(EmptyUtils.isNullOrEmpty(pathName)) {
            throw new IllegalArgumentException("dir name should not be null");
        }
        // The MD5 of the name only keys the map; the directory itself uses the raw name.
        String path = MD5Utils.md5OfString(pathName);

        DiskLruCache diskLruCache = diskCaches.get(path);
        if (diskLruCache == null) {
            File diskCacheDir = new File(AppContext.getInstance().getAppDir(), "caches" + File.separator + pathName);
            diskLruCache = new DiskLruCache(0.05F, diskCacheDir.getAbsolutePath());
            diskCaches.put(path, diskLruCache);
        }
        return diskLruCache;
    }

    private static class SingletonHolder {
        static final DiskCacheManager INSTANCE = new DiskCacheManager();
    }

}
