// Stand-in for an outside image pipeline that no registry serves under these names:
// the process-wide pipeline and its caches, set up once by Initializer.
package com.welvavan.image.pipeline.core;

import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.cache.disk.DiskCache;
import com.welvavan.image.base.cache.disk.FileCache;
import com.welvavan.image.base.imagepipeline.animated.factory.AnimatedFactory;
import com.welvavan.image.base.imagepipeline.cache.BitmapMemoryCache;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;

public class ImagePipelineFactory {

    private static ImagePipelineFactory instance;

    private final ImagePipelineConfig config;
    private final com.welvavan.image.pipeline.cache.BitmapMemoryCache bitmapMemoryCache;
    private final DiskCache diskCache;
    private ImagePipeline imagePipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        this.config = config;
        bitmapMemoryCache = new com.welvavan.image.pipeline.cache.BitmapMemoryCache(
                config.getBitmapMemoryCacheParamsSupplier());
        if (config.getMemoryTrimmableRegistry() != null) {
            config.getMemoryTrimmableRegistry().registerMemoryTrimmable(bitmapMemoryCache);
        }
        diskCache = new DiskCache(config.getMainDiskCacheConfig());
    }

    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return instance;
    }

    public synchronized ImagePipeline getImagePipeline() {
        if (imagePipeline == null) {
            imagePipeline = new ImagePipeline(config, bitmapMemoryCache, diskCache);
        }
        return imagePipeline;
    }

    public BitmapMemoryCache<CacheKey, CloseableImage> getBitmapMemoryCache() {
        return bitmapMemoryCache;
    }

    public BitmapMemoryCache<CacheKey, CloseableImage> getBitmapCountingMemoryCache() {
        return bitmapMemoryCache;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public FileCache getMainFileCache() {
        return diskCache;
    }

    /** The animated-image module; this pipeline has none, so null. */
    public AnimatedFactory getAnimatedFactory() {
        return null;
    }

    /** Same as getAnimatedFactory. */
    public AnimatedFactory getAnimatedDrawableFactory() {
        return getAnimatedFactory();
    }

    /** Same as getAnimatedFactory. */
    public AnimatedFactory getDrawableFactory() {
        return getAnimatedFactory();
    }
}
