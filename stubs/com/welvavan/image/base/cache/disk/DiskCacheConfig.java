// Stand-in for an outside image pipeline that no registry serves under these names:
// where the disk cache lives and how large it may grow.
package com.welvavan.image.base.cache.disk;

import android.content.Context;

import com.welvavan.image.base.cache.common.CacheEventListener;

import java.io.File;

public class DiskCacheConfig {

    private final File baseDirectoryPath;
    private final String baseDirectoryName;
    private final long maxCacheSize;
    private final CacheEventListener cacheEventListener;

    private DiskCacheConfig(Builder builder) {
        baseDirectoryPath = builder.baseDirectoryPath != null
                ? builder.baseDirectoryPath : builder.context.getCacheDir();
        baseDirectoryName = builder.baseDirectoryName;
        maxCacheSize = builder.maxCacheSize;
        cacheEventListener = builder.cacheEventListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public File getDirectory() {
        return new File(baseDirectoryPath, baseDirectoryName);
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public CacheEventListener getCacheEventListener() {
        return cacheEventListener;
    }

    public static class Builder {
        private final Context context;
        private File baseDirectoryPath;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 40L * 1024 * 1024;
        private CacheEventListener cacheEventListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setBaseDirectoryPath(File path) {
            baseDirectoryPath = path;
            return this;
        }

        public Builder setBaseDirectoryName(String name) {
            baseDirectoryName = name;
            return this;
        }

        public Builder setMaxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder setCacheLogger(CacheEventListener listener) {
            cacheEventListener = listener;
            return this;
        }

        public DiskCacheConfig build() {
            return new DiskCacheConfig(this);
        }
    }
}
