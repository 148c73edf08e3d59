// Stand-in for an outside image pipeline that no registry serves under these names:
// fetches images on background threads: network images through the disk cache (HttpURLConnection),
// local ones from files, content, assets and resources; decodes them with the configured extra
// decoders or BitmapFactory (sampled down to the requested size, rotated as the file's EXIF says),
// applies the postprocessor and keeps the result in the memory cache.
package com.welvavan.image.pipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import com.welvavan.ImageExtractor;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.base.cache.disk.DiskCache;
import com.welvavan.image.base.imagepipeline.cache.BitmapMemoryCache;
import com.welvavan.image.base.imagepipeline.cache.MemoryCacheParams;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;
import com.welvavan.image.base.imagepipeline.image.CloseableImage;
import com.welvavan.image.base.imagepipeline.image.CloseableStaticBitmap;
import com.welvavan.image.base.imagepipeline.image.EncodedImage;
import com.welvavan.image.base.imagepipeline.image.ImageInfo;
import com.welvavan.image.base.imagepipeline.image.ImmutableQualityInfo;
import com.welvavan.image.core.common.references.CloseableReference;
import com.welvavan.image.core.common.references.ResourceReleaser;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.ImageDataSource;
import com.welvavan.image.core.datasource.SettableDataSource;
import com.welvavan.image.pipeline.cache.CacheKeyFactory;
import com.welvavan.image.pipeline.cache.EncodedMemoryCache;
import com.welvavan.image.pipeline.decoder.ImageDecoderConfig;
import com.welvavan.image.pipeline.listener.RequestListener;
import com.welvavan.image.pipeline.memory.BitmapCounter;
import com.welvavan.image.pipeline.request.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ImagePipeline {

    private static final AtomicLong REQUEST_IDS = new AtomicLong();
    private static final int MAX_REDIRECTS = 5;

    private final ImagePipelineConfig config;
    private final Context context;
    private final BitmapMemoryCache<CacheKey, CloseableImage> memoryCache;
    private final DiskCache diskCache;
    private final CacheKeyFactory keyFactory;
    private final EncodedMemoryCache encodedMemoryCache;
    private final BitmapCounter bitmapCounter;
    private final ResourceReleaser<Bitmap> bitmapReleaser;
    private final ExecutorService executor;

    ImagePipeline(ImagePipelineConfig config, BitmapMemoryCache<CacheKey, CloseableImage> memoryCache,
            DiskCache diskCache) {
        this.config = config;
        this.context = config.getContext();
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.keyFactory = config.getCacheKeyFactory();
        this.encodedMemoryCache = new EncodedMemoryCache(keyFactory);
        MemoryCacheParams params = config.getBitmapMemoryCacheParamsSupplier().get();
        bitmapCounter = new BitmapCounter(params.maxCacheEntries, params.maxCacheSize,
                config.getBitmapCounterTrackerSupplier() == null ? null
                        : config.getBitmapCounterTrackerSupplier().get());
        bitmapReleaser = new ResourceReleaser<Bitmap>() {
            @Override
            public void release(Bitmap bitmap) {
                bitmapCounter.decrease(bitmap);
                bitmap.recycle();
            }
        };
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "image-pipeline-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public CacheKeyFactory getCacheKeyFactory() {
        return keyFactory;
    }

    public EncodedMemoryCache getEncodedMemoryCache() {
        return encodedMemoryCache;
    }

    public void clearMemoryCaches() {
        memoryCache.clear();
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(ImageRequest request,
            Object callerContext) {
        return fetchDecodedImage(request, callerContext, ImageRequest.RequestLevel.FULL_FETCH);
    }

    /**
     * The decoded image of the request; a level other than FULL_FETCH stops at the caches and
     * finishes with no result on a miss.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request,
            Object callerContext, final ImageRequest.RequestLevel level) {
        final SettableDataSource<CloseableReference<CloseableImage>> source =
                new SettableDataSource<CloseableReference<CloseableImage>>();
        if (request == null) {
            source.setFailure(new NullPointerException("no image request"));
            return source;
        }
        final String id = onStart(request, callerContext);
        final CacheKey key = request.getPostprocessor() != null
                ? keyFactory.getPostprocessedBitmapCacheKey(request, callerContext)
                : keyFactory.getBitmapCacheKey(request, callerContext);
        CloseableReference<CloseableImage> cached = memoryCache.get(key);
        if (cached != null || level == ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE
                || level == ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE) {
            source.setResult(cached, true);
            onSuccess(request, id);
            return source;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (source.isClosed()) {
                    return;
                }
                try {
                    CloseableImage image = decode(request, level, source);
                    CloseableReference<CloseableImage> ref = image == null ? null : CloseableReference.of(image);
                    memoryCache.put(key, ref);
                    source.setResult(ref, true);
                    onSuccess(request, id);
                } catch (Throwable t) {
                    source.setFailure(t);
                    onFailure(request, id, t);
                }
            }
        });
        return source;
    }

    /** Fetches the encoded image (into the disk cache for network images) and reads its size. */
    public DataSource<ImageInfo> fetchImage(final ImageRequest request, Object callerContext) {
        final SettableDataSource<ImageInfo> source = new SettableDataSource<ImageInfo>();
        final String id = onStart(request, callerContext);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = fetchEncoded(request, ImageRequest.RequestLevel.FULL_FETCH, source);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        throw new IOException("not an image: " + request.getSourceUri());
                    }
                    source.setResult(new ImageInfo(options.outWidth, options.outHeight), true);
                    onSuccess(request, id);
                } catch (Throwable t) {
                    source.setFailure(t);
                    onFailure(request, id, t);
                }
            }
        });
        return source;
    }

    /** Fetches a network image into the disk cache without decoding it. */
    public DataSource<Void> prefetch(ImageRequest request, Object callerContext) {
        return prefetchToDisk(request, callerContext);
    }

    /** Same as prefetch. */
    public ImageDataSource<Void> prefetchImage(ImageRequest request, Object callerContext) {
        return prefetchToDisk(request, callerContext);
    }

    private SettableDataSource<Void> prefetchToDisk(final ImageRequest request, Object callerContext) {
        final SettableDataSource<Void> source = new SettableDataSource<Void>();
        final String id = onStart(request, callerContext);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isNetwork(request.getSourceUri())) {
                        fetchEncoded(request, ImageRequest.RequestLevel.FULL_FETCH, source);
                    }
                    source.setResult(null, true);
                    onSuccess(request, id);
                } catch (Throwable t) {
                    source.setFailure(t);
                    onFailure(request, id, t);
                }
            }
        });
        return source;
    }

    private CloseableImage decode(ImageRequest request, ImageRequest.RequestLevel level,
            SettableDataSource<?> source) throws IOException {
        Uri uri = request.getSourceUri();
        Bitmap frame = videoFrame(uri);
        if (frame != null) {
            return wrap(frame, rotation(request, 0), request);
        }
        byte[] bytes = fetchEncoded(request, level, source);
        if (bytes == null) {
            return null;
        }
        for (ImageDecoderConfig.Capability capability : config.getImageDecoderConfig().getCapabilities()) {
            int headerSize = Math.min(capability.checker.getHeaderSize(), bytes.length);
            if (capability.checker.determineFormat(Arrays.copyOf(bytes, headerSize), headerSize) != null) {
                CloseableImage image = capability.decoder.decode(new EncodedImage(bytes), bytes.length,
                        ImmutableQualityInfo.FULL_QUALITY, request.getImageDecodeOptions());
                if (image == null) {
                    throw new IOException("cannot decode " + capability.format + " image " + uri);
                }
                return image;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, request.getResizeOptions());
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + uri);
        }
        return wrap(bitmap, rotation(request, exifRotation(bytes)), request);
    }

    private CloseableImage wrap(Bitmap bitmap, int rotation, ImageRequest request) {
        if (request.getPostprocessor() != null) {
            Bitmap processed = request.getPostprocessor().process(bitmap);
            if (processed != bitmap) {
                bitmap.recycle();
                bitmap = processed;
            }
        }
        bitmapCounter.increase(bitmap);
        return new CloseableStaticBitmap(bitmap, bitmapReleaser, ImmutableQualityInfo.FULL_QUALITY, rotation);
    }

    private static int sampleSize(int width, int height, ResizeOptions resize) {
        int sample = 1;
        if (resize == null || resize.width <= 0 || resize.height <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= resize.width && height / (sample * 2) >= resize.height) {
            sample *= 2;
        }
        return sample;
    }

    private static int rotation(ImageRequest request, int fileRotation) {
        int extra = request.getImageOptions() == null ? 0 : request.getImageOptions().rotationAngle;
        return ((fileRotation + extra) % 360 + 360) % 360;
    }

    private static int exifRotation(byte[] bytes) {
        try {
            int orientation = new ExifInterface(new ByteArrayInputStream(bytes))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private Bitmap videoFrame(Uri uri) {
        ImageExtractor extractor = config.getVideoThumbnailFetcher();
        String scheme = uri.getScheme();
        if (extractor == null || (scheme != null && !"file".equals(scheme)) || uri.getPath() == null) {
            return null;
        }
        String type = URLConnection.guessContentTypeFromName(uri.getPath());
        return type != null && type.startsWith("video/") ? extractor.extractFrame(uri.getPath()) : null;
    }

    private static boolean isNetwork(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        return scheme.equals("http") || scheme.equals("https");
    }

    /** The encoded bytes; null when the level forbids the network and the disk cache misses. */
    private byte[] fetchEncoded(ImageRequest request, ImageRequest.RequestLevel level,
            SettableDataSource<?> source) throws IOException {
        Uri uri = request.getSourceUri();
        if (!isNetwork(uri)) {
            return readAll(openLocal(uri), -1, null);
        }
        CacheKey key = keyFactory.getEncodedCacheKey(request, null);
        BinaryResource cached = diskCache.getResource(key);
        if (cached != null) {
            return readAll(cached.openStream(), -1, null);
        }
        if (level != ImageRequest.RequestLevel.FULL_FETCH) {
            return null;
        }
        byte[] bytes = download(uri, source);
        diskCache.insert(key, bytes);
        return bytes;
    }

    private InputStream openLocal(Uri uri) throws IOException {
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase(Locale.US);
        String path = uri.getPath();
        switch (scheme) {
            case "file":
                return new FileInputStream(path);
            case "content":
            case "android.resource":
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                return in;
            case "asset":
                return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            case "res":
                return context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
            case "data":
                String data = uri.toString();
                String payload = data.substring(data.indexOf(',') + 1);
                byte[] bytes = data.substring(0, data.indexOf(',') + 1).contains(";base64")
                        ? Base64.decode(payload, Base64.DEFAULT) : Uri.decode(payload).getBytes("UTF-8");
                return new ByteArrayInputStream(bytes);
            default:
                throw new IOException("unsupported image uri " + uri);
        }
    }

    private static byte[] download(Uri uri, SettableDataSource<?> source) throws IOException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400 && redirects < MAX_REDIRECTS
                    && connection.getHeaderField("Location") != null) {
                url = new URL(url, connection.getHeaderField("Location"));
                connection.disconnect();
                continue;
            }
            try {
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + uri);
                }
                return readAll(connection.getInputStream(), connection.getContentLength(), source);
            } finally {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in, long total, SettableDataSource<?> source) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? (int) total : 16384);
            byte[] buffer = new byte[16384];
            long read = 0;
            int lastPercent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                if (source != null && total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        source.setProgress(Math.min(percent, 99) / 100f);
                    }
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private String onStart(ImageRequest request, Object callerContext) {
        String id = String.valueOf(REQUEST_IDS.getAndIncrement());
        for (RequestListener listener : config.getRequestListeners()) {
            listener.onRequestStart(request, callerContext, id);
        }
        return id;
    }

    private void onSuccess(ImageRequest request, String id) {
        for (RequestListener listener : config.getRequestListeners()) {
            listener.onRequestSuccess(request, id);
        }
    }

    private void onFailure(ImageRequest request, String id, Throwable t) {
        for (RequestListener listener : config.getRequestListeners()) {
            listener.onRequestFailure(request, id, t);
        }
    }
}
