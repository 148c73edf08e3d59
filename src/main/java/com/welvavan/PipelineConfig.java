/*
 * Holds the immutable settings of an image pipeline: context, name, memory cache, disk cache
 * config and an enabled switch. It is built only through the builder, which requires a non-null
 * context; the other settings default to null or false when their setters are not called.
 */
package com.welvavan;

import android.content.Context;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.image.base.cache.disk.DiskCacheConfig;
import com.welvavan.image.pipeline.cache.BitmapMemoryCache;

public class PipelineConfig {
    private final Context context;
    private final String name;
    private final BitmapMemoryCache memoryCache;
    private final DiskCacheConfig diskConfig;
    private final boolean enabled;


    public static PipelineConfigBuilder builder(Context context) {
        return new PipelineConfigBuilder(context);
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public BitmapMemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DiskCacheConfig getDiskConfig() {
        return diskConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class PipelineConfigBuilder {
        private final Context context;
        private String name;
        private BitmapMemoryCache memoryCache;
        private DiskCacheConfig diskConfig;
        /**
         * Defaults to false, so the pipeline is disabled unless setEnabled(true) is called.
         */
        private boolean enabled;


        public PipelineConfig build() {
            return new PipelineConfig(this);
        }

        public PipelineConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PipelineConfigBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PipelineConfigBuilder setMemoryCache(BitmapMemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public PipelineConfigBuilder setDiskConfig(DiskCacheConfig diskConfig) {
            this.diskConfig = diskConfig;
            return this;
        }

        private PipelineConfigBuilder(Context context) {
            // Null is rejected at builder creation, before any setter runs.
            this.context = Preconditions.checkNotNull(context);
        }
    }

    private PipelineConfig(PipelineConfigBuilder builder) {
        // Checked again when building, as the constructor's own guard.
        this.context = Preconditions.checkNotNull(builder.context);
        this.name = builder.name;

        this.diskConfig = builder.diskConfig;
        this.enabled = builder.enabled;

        this.memoryCache = builder.memoryCache;
    }

}
