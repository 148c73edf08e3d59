/*
 * Sets up the image library once per process: the first init builds a pipeline configuration from
 * PainterConfig and hands it to Initializer. The configuration combines a fixed bitmap memory
 * cache, a disk cache sized from free space, a decoder for the theme image format, a default
 * request listener, downsampling, a cache key factory and the configured thumbnail fetcher. A
 * bitmap counter tracker asks MemoryTrimRegistry to trim memory when bitmap limits are hit, and
 * onLowMemory gives callers the same trimming path.
 */
package com.welvavan;

import android.content.Context;

import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.image.base.cache.disk.DiskCacheConfig;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.image.base.imagepipeline.cache.MemoryCacheParams;
import com.welvavan.image.fresco.Initializer;
import com.welvavan.image.pipeline.core.ImagePipelineConfig;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.decoder.ImageDecoderConfig;
import com.welvavan.image.pipeline.listener.DefaultRequestListener;
import com.welvavan.image.pipeline.listener.RequestListener;
import com.welvavan.image.pipeline.memory.BitmapCounter;
import com.welvavan.image.pipeline.memory.BitmapCounterTracker;
import com.welvavan.logger.Logger;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Painter {
	private final static String TAG = "Painter";
	private static Painter instance = null;

	private final PainterConfig config;
	private ImagePipelineConfig imagePipeline;

	public static Painter getInstance() {
		// Throws with the given message when init has not yet run.
		return Preconditions.requireNotNull(instance, "Painter was not initialized!");
	}

	public static void init(PainterConfig config) {
		// Later calls are ignored, even with a different config, so the first config fixes the
		// pipeline for the process.
		if (instance == null) {
			instance = new Painter(config);
		}
	}

	private Painter(PainterConfig config) {
		this.config = Preconditions.checkNotNull(config);
		// The pipeline configuration is built here, through the lazy getter, before Initializer
		// runs.
		Initializer.initialize(this.config.getContext(), getImagePipeline(this.config.getContext()));
	}

	private ImagePipelineConfig getImagePipeline(Context context) {
		if (imagePipeline == null) {
			ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context);
			configureBitmapCache(configBuilder, context);
			configureRequestListeners(configBuilder);
			configureMemoryCache(configBuilder);
			configureImageDecoder(configBuilder);

			imagePipeline = configBuilder.build();
		}

		return imagePipeline;
	}

	private void configureImageDecoder(ImagePipelineConfig.Builder configBuilder) {
		ImageDecoderConfig imageDecoderConfig = ImageDecoderConfig.newBuilder()
				.addDecodingCapability(ThemeImage.THEME_FORMAT, ThemeImage.createHeaderChecker(), ThemeImage.createDecoder())
				.build();

		configBuilder.setImageDecoderConfig(imageDecoderConfig);
	}

	private void configureBitmapCache(ImagePipelineConfig.Builder configBuilder, Context context) {
		// CacheConfig.MEMORY_CACHE_SIZE is passed in the first and third positions and
		// Integer.MAX_VALUE in the other three.
		final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
				CacheConfig.MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE,
				CacheConfig.MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE);

		File diskCacheDir = FileUtils.getCacheDir(config.getContext(), config.getDiskCachePath());
		if (!diskCacheDir.exists()) {
			// The result of mkdirs is not checked, so a directory that cannot be created is still
			// passed to the disk cache.
			diskCacheDir.mkdirs();
		}

		// 磁盘缓存上限：可用空间的一半，最多100MB
		long maxCacheSize = Math.min(FileUtils.getAvailableSpace(diskCacheDir.getPath()) / 2, 104857600L);
		// Worked example for the cap above: 300 MB free gives min(150 MB, 104857600) = 100 MB; 40
		// MB free gives 20 MB.
		configBuilder
				.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
					@Override
					public MemoryCacheParams get() {
						return bitmapCacheParams;
					}
				})
				.setMemoryTrimRegistry(MemoryTrimRegistry.getInstance())
				.setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
						.setBaseDirectoryPath(diskCacheDir)
						.setBaseDirectoryName("images-new")
						.setCacheLogger(DiskCacheLogger.getInstance())
						.setMaxCacheSize(maxCacheSize)
						.build());
	}

	private void configureRequestListeners(ImagePipelineConfig.Builder configBuilder) {
		Set<RequestListener> requestListeners = new HashSet<RequestListener>();
		requestListeners.add(new DefaultRequestListener());

		configBuilder.setRequestListeners(requestListeners);
	}

	private void configureMemoryCache(ImagePipelineConfig.Builder configBuilder) {
		configBuilder.setDownsampleEnabled(true);
		configBuilder.setBitmapCounterTrackerSupplier(counterTracker);

		configBuilder.setCacheKeyFactory(new CacheKeyFactory());
		configBuilder.setVideoThumbnailFetcher(config.getThumbnailFetcher());
	}

	/**
	 * Each get returns a new tracker instance.
	 */
	private Supplier<BitmapCounterTracker> counterTracker = new Supplier<BitmapCounterTracker>() {
		@Override
		public BitmapCounterTracker get() {
			return createCounterTracker();
		}

		public BitmapCounterTracker createCounterTracker() {
			return new BitmapCounterTracker() {

				@Override
				public void onIncrease(BitmapCounter counter) {
					// Fires when the bitmap count reaches its maximum or the total size goes past
					// its maximum, and routes to the same trimming as onLowMemory; decreases are
					// ignored.
					if (counter.getCount() >= counter.getMaxCount()
							|| counter.getSize() > counter.getMaxSize()) {
						Logger.warn(TAG, "bitmap counter tracker increase hit to limit");
						onLowMemory();
					}
				}

				@Override
				public void onDecrease(BitmapCounter counter) {
				}
			};
		}
	};

	public void onLowMemory() {
		MemoryTrimRegistry.getInstance().onLowMemory();
	}

	public void clearMemoryCaches() {
		ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
	}
}
