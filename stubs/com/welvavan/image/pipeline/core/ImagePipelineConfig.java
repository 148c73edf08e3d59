// Stand-in for an outside image pipeline that no registry serves under these names:
// the pipeline's settings (caches, decoders, listeners).
package com.welvavan.image.pipeline.core;

import android.content.Context;

import com.welvavan.ImageExtractor;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.cache.disk.DiskCacheConfig;
import com.welvavan.image.base.imagepipeline.cache.MemoryCacheParams;
import com.welvavan.image.core.common.memory.MemoryTrimmableRegistry;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.image.pipeline.decoder.ImageDecoderConfig;
import com.welvavan.image.pipeline.listener.RequestListener;
import com.welvavan.image.pipeline.memory.BitmapCounterTracker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImagePipelineConfig {

    private final Context context;
    private final Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
    private final MemoryTrimmableRegistry memoryTrimmableRegistry;
    private final DiskCacheConfig mainDiskCacheConfig;
    private final Set<RequestListener> requestListeners;
    private final Supplier<BitmapCounterTracker> bitmapCounterTrackerSupplier;
    private final CacheKeyFactory cacheKeyFactory;
    private final ImageExtractor videoThumbnailFetcher;
    private final ImageDecoderConfig imageDecoderConfig;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
        bitmapMemoryCacheParamsSupplier = builder.bitmapMemoryCacheParamsSupplier != null
                ? builder.bitmapMemoryCacheParamsSupplier : defaultMemoryCacheParams();
        memoryTrimmableRegistry = builder.memoryTrimmableRegistry;
        mainDiskCacheConfig = builder.mainDiskCacheConfig != null
                ? builder.mainDiskCacheConfig : DiskCacheConfig.newBuilder(context).build();
        requestListeners = Collections.unmodifiableSet(new HashSet<RequestListener>(builder.requestListeners));
        bitmapCounterTrackerSupplier = builder.bitmapCounterTrackerSupplier;
        cacheKeyFactory = builder.cacheKeyFactory != null ? builder.cacheKeyFactory : new CacheKeyFactory();
        videoThumbnailFetcher = builder.videoThumbnailFetcher;
        imageDecoderConfig = builder.imageDecoderConfig != null
                ? builder.imageDecoderConfig : ImageDecoderConfig.newBuilder().build();
    }

    private static Supplier<MemoryCacheParams> defaultMemoryCacheParams() {
        final int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, Integer.MAX_VALUE);
        final MemoryCacheParams params = new MemoryCacheParams(size, 256, size, Integer.MAX_VALUE, size);
        return new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return params;
            }
        };
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public Supplier<MemoryCacheParams> getBitmapMemoryCacheParamsSupplier() {
        return bitmapMemoryCacheParamsSupplier;
    }

    public MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
        return memoryTrimmableRegistry;
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mainDiskCacheConfig;
    }

    public Set<RequestListener> getRequestListeners() {
        return requestListeners;
    }

    public Supplier<BitmapCounterTracker> getBitmapCounterTrackerSupplier() {
        return bitmapCounterTrackerSupplier;
    }

    public CacheKeyFactory getCacheKeyFactory() {
        return cacheKeyFactory;
    }

    public ImageExtractor getVideoThumbnailFetcher() {
        return videoThumbnailFetcher;
    }

    public ImageDecoderConfig getImageDecoderConfig() {
        return imageDecoderConfig;
    }

    public static class Builder {
        private final Context context;
        private Supplier<MemoryCacheParams> bitmapMemoryCacheParamsSupplier;
        private MemoryTrimmableRegistry memoryTrimmableRegistry;
        private DiskCacheConfig mainDiskCacheConfig;
        private Set<RequestListener> requestListeners = new HashSet<RequestListener>();
        private Supplier<BitmapCounterTracker> bitmapCounterTrackerSupplier;
        private CacheKeyFactory cacheKeyFactory;
        private ImageExtractor videoThumbnailFetcher;
        private ImageDecoderConfig imageDecoderConfig;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            bitmapMemoryCacheParamsSupplier = supplier;
            return this;
        }

        public Builder setMemoryTrimRegistry(MemoryTrimmableRegistry registry) {
            memoryTrimmableRegistry = registry;
            return this;
        }

        public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
            mainDiskCacheConfig = config;
            return this;
        }

        public Builder setRequestListeners(Set<RequestListener> listeners) {
            requestListeners = listeners;
            return this;
        }

        /** The stand-in always samples images down to the size a request asks for. */
        public Builder setDownsampleEnabled(boolean enabled) {
            return this;
        }

        public Builder setBitmapCounterTrackerSupplier(Supplier<BitmapCounterTracker> supplier) {
            bitmapCounterTrackerSupplier = supplier;
            return this;
        }

        public Builder setCacheKeyFactory(CacheKeyFactory factory) {
            cacheKeyFactory = factory;
            return this;
        }

        /** Makes the still shown for local video files. */
        public Builder setVideoThumbnailFetcher(ImageExtractor fetcher) {
            videoThumbnailFetcher = fetcher;
            return this;
        }

        public Builder setImageDecoderConfig(ImageDecoderConfig config) {
            imageDecoderConfig = config;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
