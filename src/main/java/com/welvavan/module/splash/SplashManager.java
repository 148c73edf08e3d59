/*
 * Manages the launch splash. requestSplash fetches the current entry, stores it through SplashPref
 * and prefetches its image through the image pipeline. On later launches, getCachedSplash returns
 * the stored entry only while it is inside its display window. The bitmap loaders then decode its
 * image straight from the pipeline's disk cache, without a network fetch. Entry state lives only
 * in SplashPref, so the singleton holds no fields of its own.
 */
package com.welvavan.module.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.utils.IoUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.cache.disk.DiskCache;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.DataSubscriber;
import com.welvavan.image.core.datasource.ImageDataSource;
import com.welvavan.image.fresco.FrescoController;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class SplashManager {

	private static final String TAG = "SplashModule";

	/**
	 * The holder class is loaded only on first getInstance, so the singleton is created lazily and
	 * thread-safely by class initialization.
	 */
	private static class InstanceHolder {
		static final SplashManager INSTANCE = new SplashManager();
	}

	public static SplashManager getInstance() {
		return SplashManager.InstanceHolder.INSTANCE;
	}

	/**
	 * Default prefetch listener, used when a caller passes null; it only logs the outcome.
	 */
	private static DataSubscriber prefetchListener = new BaseDataSubscriber() {
		@Override
		protected void onFailureImpl(ImageDataSource dataSource) {
			Logger.error(TAG, "prefetch splash failed " + dataSource);
		}

		@Override
		protected void onNewResultImpl(ImageDataSource dataSource) {
			Logger.verbose(TAG, "prefetch splash succ " + dataSource);
		}
	};

	/**
	 * Looks the URL up in the pipeline's disk cache using the same cache key the pipeline derives
	 * for that request. This does blocking file I/O and returns null on a cache miss, a failed
	 * open or an image that cannot be decoded.
	 */
	public static Bitmap loadBitmapFromCache(String url) {
		ImagePipeline pipeline = ImagePipelineFactory.getInstance().getImagePipeline();
		ImageRequest request = ImageRequest.fromUri(url);
		CacheKeyFactory keyFactory = pipeline.getCacheKeyFactory();
		CacheKey key = keyFactory.getDiskCacheKey(request, null);
		DiskCache diskCache = ImagePipelineFactory.getInstance().getDiskCache();
		BinaryResource resource = diskCache.getResource(key);

		if (resource == null) {
			Logger.error(TAG, "binary source is NULL");
			// On a miss, the key is also removed from the disk cache before null is returned.
			diskCache.remove(key);
			return null;
		}


		InputStream inputStream = null;
		try {
			inputStream = resource.openStream();
			if (inputStream != null) {
				// BitmapFactory.decodeStream returns null for data it cannot decode, so callers
				// must handle null even after a cache hit.
				return BitmapFactory.decodeStream(inputStream);
			}
		} catch (IOException e) {
			Logger.error(TAG, "decode disk cache err");
		} finally {
			// Runs on every path, including early return and exception; closeQuietly takes a null
			// stream when openStream was never reached.
			IoUtils.closeQuietly(inputStream);
		}
		return null;
	}

	/**
	 * Fails fast on a null url. The fetch is handed to FrescoController's prefetch, and the
	 * outcome goes only to the listener on the default executor.
	 */
	public static void prefetch(@NonNull String url, DataSubscriber onHttpResultListener) {
		Preconditions.checkNotNull(url);
		if (onHttpResultListener == null) {
			onHttpResultListener = prefetchListener;
		}
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(UriUtils.parse(url));
		builder.setOptionEnabled(false);
		ImageRequest request = builder.build();
		FrescoController.getInstance().prefetchImage(request, null).addSubscriber(onHttpResultListener, ExecutorFactory.defaultExecutor());
	}


    public void loadSplashBitmapAsync(AsyncTaskCenter.ResultCallback<Bitmap> callback) {
        // Returns without running the callback when there is no valid splash, so the callback is
        // not a reliable completion signal.
        final SplashInfo splash = getCachedSplash();
        if (splash == null) {
            return;
        }

        AsyncTaskCenter.getInstance().submitOnNewThread(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // The disk read and decode run on a new thread, keeping blocking I/O off the
                // caller's thread; the bitmap, possibly null, goes to the callback.
                return loadBitmapFromCache(splash.imgUrl);
            }
        }, callback);
    }

	/**
	 * Synchronous version of loadSplashBitmapAsync; it blocks the calling thread on disk I/O and
	 * decoding.
	 */
	public Bitmap loadCachedBitmap() {
		SplashInfo cacheInfo = getCachedSplash();
		if (cacheInfo == null) {
			return null;
		}

		Bitmap bmp = loadBitmapFromCache(cacheInfo.imgUrl);
		Logger.verbose(TAG, "load cache splash bitmap success " + bmp);
		return bmp;
	}



	/**
	 * Returns the stored entry only inside a half-open window in seconds. For example, startTime
	 * 1000 and duration 300 are valid for now from 1000 to 1299, and give null at 1300 or at 999.
	 */
	public SplashInfo getCachedSplash() {
		SplashInfo info = SplashPref.getInstance().getSplashInfo();
		Logger.verbose(TAG, "cache splash " + info);

		if (info == null) {
			return null;
		}

		// 判断是否还在有效期限内
		long now = System.currentTimeMillis() / 1000;

		if (now >= info.startTime && now < (info.startTime + info.duration)) {
			return info;
		} else {
			Logger.warn(TAG, "cache splash is out of date, " + now);
			return null;
		}
	}


	public void requestSplash() {
		HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.startupImgUrl)
				.addQueries(DeviceNumberManager.getInstance().buildSignParams());

		HttpDataSourceFactory.createJsonDataSource(param.build(), SplashPack.class)
				.subscribe(new DataSourceSubscriber<SplashPack>() {
					@Override
					protected void onFailureImpl(@NonNull DataSource<SplashPack> dataSource) {
						Logger.error(TAG, "request splash err " + dataSource.getFailureCause());
					}

					@Override
					protected void onNewResultImpl(@NonNull DataSource<SplashPack> dataSource) {
						SplashPack splashPack = dataSource.getResult();
						boolean result = splashPack != null && splashPack.isSucc();

						// Requires both a parsed body and its success flag; a failed response
						// leaves the stored splash untouched.
						if (result) {
							Logger.info(TAG, "request splash success " + splashPack.splash);
							// 持久化
							SplashPref.getInstance().saveSplashInfo(splashPack.splash);
							if (splashPack.splash != null) {
								// Prefetches only when there is an entry; the null check also
								// protects the imgUrl access.
								prefetch(splashPack.splash.imgUrl, null);
							}
						} else {
							Logger.error(TAG, "request splash not right " + splashPack);
						}
					}
				}, ExecutorFactory.defaultExecutor());
	}

	/**
	 * Reports an interaction for splash id, sending "ignore" when ignore is true and "count"
	 * otherwise; the response body is not used.
	 */
	public void reportStatistics(long id, boolean ignore) {
		HttpRequest.HttpRequestBuilder param = CommonParams.defaultParams().url(ServerUrls.startupRecordClickUrl)
				.addExtraParam("id", String.valueOf(id)).addExtraParam("startup_click_type", ignore ? "ignore" : "count");


		HttpDataSourceFactory.createJsonDataSource(param.build(), SimpleBaseInfo.class)
				.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
					@Override
					protected void onFailureImpl(@NonNull DataSource<SimpleBaseInfo> dataSource) {
						Logger.error(TAG, "request splash statistics err " + dataSource.getFailureCause());
					}

					@Override
					protected void onNewResultImpl(@NonNull DataSource<SimpleBaseInfo> dataSource) {
					}
				}, ExecutorFactory.defaultExecutor());
	}

}
