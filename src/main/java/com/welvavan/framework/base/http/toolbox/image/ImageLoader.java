package com.welvavan.framework.base.http.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.volley.NetworkResponse;
import com.welvavan.framework.base.volley.Request;
import com.welvavan.framework.base.volley.RequestQueue;
import com.welvavan.framework.base.volley.Response;

/**
 * Loads network images through a RequestQueue, decoded to fit the asked size, and keeps the
 * decoded bitmaps in a memory cache (an eighth of the heap) shared by all loaders.
 */
public class ImageLoader {

    /**
     * Told of an image: at once when it is cached (isImmediate), else once it arrives.
     */
    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);

        void onProgress(long total, long progress);
    }

    /**
     * One image asked for: its bitmap once loaded; cancelRequest stops the load.
     */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        private Request<Bitmap> request;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void cancelRequest() {
            if (request != null) {
                request.cancel();
            }
        }
    }

    private static final LruCache<String, Bitmap> MEMORY_CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private final RequestQueue queue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(RequestQueue queue) {
        this.queue = queue;
    }

    /** Drops all decoded bitmaps kept in memory. */
    public static void clearMemoryCache() {
        MEMORY_CACHE.evictAll();
    }

    private static String cacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    /**
     * Loads the image at most maxWidth x maxHeight (0: no bound).
     */
    public ImageContainer get(final String url, final ImageListener listener, final int maxWidth, final int maxHeight) {
        final String key = cacheKey(url, maxWidth, maxHeight);
        Bitmap cached = MEMORY_CACHE.get(key);
        if (cached != null) {
            ImageContainer container = new ImageContainer(cached, url);
            listener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, url);
        listener.onResponse(container, true);
        Request<Bitmap> request = new Request<Bitmap>(Request.Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.welvavan.framework.base.volley.VolleyError error) {
                listener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
            }
        }) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                Bitmap bitmap = decode(response.data, maxWidth, maxHeight);
                if (bitmap == null) {
                    return Response.error(new VolleyError("not an image: " + url));
                }
                return Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                MEMORY_CACHE.put(key, bitmap);
                container.bitmap = bitmap;
                listener.onResponse(container, false);
            }
        };
        container.request = request;
        queue.add(request);
        return container;
    }

    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
