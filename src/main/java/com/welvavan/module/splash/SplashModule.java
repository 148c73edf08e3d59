/*
 * Fetches a splash description from the server, stores it in SplashPref, prefetches its image
 * through the image pipeline, and later serves both back for display. requestSplash drives the
 * network side: on a valid reply it saves the info and then calls prefetch. getCachedSplash reads
 * the saved info and returns it only inside its time window; getCachedBitmap builds on that and
 * decodes the image straight from the main disk cache via loadBitmapFromDiskCache. reportClick
 * sends a click record whose reply is ignored. A bitmap is therefore returned only after an
 * earlier requestSplash saved the info and its image reached the disk cache.
 */
package com.welvavan.module.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.IoUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.JsonRequestDataSource;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.cache.disk.FileCache;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.DataSourceSubscriber;
import com.welvavan.image.core.datasource.DataSubscriber;
import com.welvavan.image.fresco.ImagePipelineProvider;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.image.pipeline.request.ImageRequestBuilder;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自开屏获取/展示模块
 */
public class SplashModule {

    private static final String TAG = "SplashModule";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization runs once, so every caller gets the same object.
     */
    private static class SingletonHolder {
        static final SplashModule instance = new SplashModule();
    }

    public static SplashModule getInstance() {
        return SplashModule.SingletonHolder.instance;
    }

    public void requestSplash() {
        HttpRequest request = CommonParams.createFormParams().setUrl(ServerUrls.startupImgUrl).build();
        JsonRequestDataSource<SplashPack> source = HttpTaskFactory.create(request, SplashPack.class);
        source.subscribe(new BaseDataSubscriber<SplashPack>() {
            @Override
            protected void onNewResultImpl(com.welvavan.framework.base.datasource.DataSource<SplashPack> dataSource) {
                SplashPack result = dataSource.getResult();
                // A successful reply without a splash body counts as failure, so nothing is saved
                // and no prefetch starts.
                boolean succ = (result != null) && result.isSucc() && (result.splash != null);

                if (succ) {
                    Logger.i(TAG, "request splash success " + result.splash);
                    // The info is saved before the image prefetch starts; if the prefetch fails,
                    // getCachedSplash still returns the info but getCachedBitmap finds no disk
                    // entry and returns null.
                    SplashPref.getInstance().saveSplashInfo(result.splash);
                    // Passing null selects defaultPrefetchListener, which only logs the outcome.
                    prefetch(result.splash.imgUrl, null);
                } else {
                    // result may be null here; string concatenation then prints "null".
                    Logger.e(TAG, "request splash not right " + result);
                }
            }

            @Override
            protected void onFailureImpl(com.welvavan.framework.base.datasource.DataSource<SplashPack> dataSource) {
                Logger.e(TAG, "request splash err " + dataSource.getFailure());
            }
        }, ExecutorPools.defaultExecutor());
    }

    //====== 开屏点击上报 ======//

    public void reportClick(long id, boolean isIgnore) {
        // isIgnore true sends the click type "ignore" and false sends "count"; both values travel
        // as query parameters.
        HttpRequest request = CommonParams
                .createFormParams()
                .setUrl(ServerUrls.startupRecordClickUrl)
                .addQueryParam("id", String.valueOf(id))
                .addQueryParam("startup_click_type", isIgnore ? "ignore" : "count")
                .build();

        JsonRequestDataSource<SimpleBaseInfo> source = HttpTaskFactory.create(request, SimpleBaseInfo.class);
        source.subscribe(new BaseDataSubscriber<SimpleBaseInfo>() {
            // The reply body is not used; only failures are logged.
            @Override
            protected void onNewResultImpl(com.welvavan.framework.base.datasource.DataSource<SimpleBaseInfo> dataSource) {
            }

            @Override
            protected void onFailureImpl(com.welvavan.framework.base.datasource.DataSource<SimpleBaseInfo> dataSource) {
                Logger.e(TAG, "request splash statistics err " + dataSource.getFailure());
            }
        }, ExecutorPools.defaultExecutor());
    }

    //====== 开屏本地缓存获取/图片预加载 ======//

    @Nullable
    public SplashInfo getCachedSplash() {
        SplashInfo splash = SplashPref.getInstance().getSplashInfo();
        Logger.i(TAG, "cache splash " + splash);
        if (splash == null) {
            return null;
        }

        // Current time is taken in seconds, so the window check assumes startTime and duration are
        // in seconds too.
        long current = System.currentTimeMillis() / 1000;
        long splashBegin = splash.startTime;
        long splashEnd = splash.startTime + splash.duration;

        // The window is half-open: with startTime 1000 and duration 60, seconds 1000 through 1059
        // return the splash and 1060 returns null.
        if (current < splashBegin || current >= splashEnd) {
            Logger.w(TAG, "cache splash is out of date, " + current);
            return null;
        }

        // 开屏有效时间之内
        return splash;
    }

    @Nullable
    public Bitmap getCachedBitmap() {
        SplashInfo splash = getCachedSplash();
        if (splash == null) {
            return null;
        }

        // The image is read and decoded on the calling thread from disk only; no network request
        // is made here.
        Bitmap bitmap = loadBitmapFromDiskCache(splash.imgUrl);
        Logger.i(TAG, "load cache splash bitmap success " + bitmap);

        return bitmap;
    }

    /**
     * Shared listener used whenever prefetch receives no subscriber; it only logs.
     */
    private static DataSourceSubscriber defaultPrefetchListener = new DataSubscriber() {
        @Override
        protected void onNewResultImpl(DataSource dataSource) {
            Logger.i(TAG, "prefetch splash succ " + dataSource);
        }

        @Override
        protected void onFailureImpl(DataSource dataSource) {
            Logger.e(TAG, "prefetch splash failed " + dataSource);
        }
    };

    public static void prefetch(@NonNull String url, DataSourceSubscriber dataSubscriber) {
        // A null url fails here, before any image request is built.
        Preconditions.checkNotNull(url);

        if (dataSubscriber == null)
            dataSubscriber = defaultPrefetchListener;

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(ImageUrlUtils.toUri(url));
        builder.setProgressiveRenderingEnabled(false);
        final ImageRequest request = builder.build();

        final DataSource<Void> dataSource = ImagePipelineProvider.getImagePipeline().prefetch(request, null);
        // Subscriber callbacks run on the default executor pool, not on the caller's thread.
        dataSource.subscribe(dataSubscriber, ExecutorPools.defaultExecutor());
    }

    public static Bitmap loadBitmapFromDiskCache(String url) {
        final ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        ImageRequest request = ImageRequest.fromUri(url);
        // The encoded cache key is derived from the same URL the prefetch used, so the lookup
        // targets the entry the prefetch wrote.
        CacheKey cacheKey = imagePipeline.getCacheKeyFactory().getEncodedCacheKey(request, null);

        final FileCache mainBufferedDiskCache = ImagePipelineFactory.getInstance().getMainFileCache();
        // A null resource means the URL has no entry in the main disk cache.
        BinaryResource binaryResource = mainBufferedDiskCache.getResource(cacheKey);

        if (binaryResource == null) {
            Logger.e(TAG, "binary source is NULL");
            mainBufferedDiskCache.remove(cacheKey);
            return null;
        }

        InputStream is = null;
        try {
            is = binaryResource.openStream();
            // decodeStream returns null for data it cannot decode, so callers get null for both
            // missing and undecodable images.
            return (is != null) ? BitmapFactory.decodeStream(is) : null;
        } catch (IOException e) {
            Logger.e(TAG, "decode disk cache err");
            return null;
        } finally {
            // Runs on every path, including when openStream threw or returned null, so the stream
            // is closed in each case.
            IoUtils.closeQuietly(is);
        }
    }

}
