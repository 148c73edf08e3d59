package com.welvavan.gametools.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.welvavan.framework.base.utils.HashUtils;
import com.welvavan.gametools.utils.FileUtils;
import com.welvavan.gametools.widget.ImageLoadListener;
import com.welvavan.gametools.widget.NetImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads pictures into NetImageViews: from memory, then from the sd card cache, then from the
 * network, reporting download progress to the view's ImageLoadListener. A view shows only the
 * picture it asked for last.
 */
public class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Future<?>> pending = new HashMap<String, Future<?>>();
	private final Map<NetImageView, String> wanted = new java.util.WeakHashMap<NetImageView, String>();

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * @param defaultRes shown until the picture is there, 0 for none
	 * @param radius     corner radius in pixels, 0 for square corners
	 */
	public void display(NetImageView view, int defaultRes, String url, float radius) {
		load(view, defaultRes, url, HashUtils.hash(url), radius);
	}

	/**
	 * Like display, with the picture cached under key instead of its url.
	 */
	public void displayWithKey(NetImageView view, String url, String key, int defaultRes) {
		load(view, defaultRes, url, key, 0);
	}

	public void cancel(String url) {
		synchronized (pending) {
			Future<?> task = pending.remove(url);
			if (task != null) {
				task.cancel(true);
			}
		}
	}

	private void load(final NetImageView view, int defaultRes, final String url, final String key,
			final float radius) {
		if (url == null || url.length() == 0) {
			synchronized (wanted) {
				wanted.remove(view);
			}
			return;
		}
		final String cacheKey = key + "_" + radius;
		Bitmap cached = memoryCache.get(cacheKey);
		synchronized (wanted) {
			wanted.put(view, cacheKey);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (defaultRes != 0) {
			view.setImageResource(defaultRes);
		}
		final ImageLoadListener listener = view.getOnImageLoadProgress();
		if (listener != null) {
			listener.onLoadStart();
		}
		Future<?> task = executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fetch(url, key, listener);
				if (bitmap != null && radius > 0) {
					bitmap = round(bitmap, radius);
				}
				if (bitmap != null) {
					memoryCache.put(cacheKey, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (pending) {
							pending.remove(url);
						}
						String last;
						synchronized (wanted) {
							last = wanted.get(view);
						}
						if (result != null && cacheKey.equals(last)) {
							view.setImageBitmap(result);
						}
						if (listener != null) {
							listener.onLoadFinish(result);
						}
					}
				});
			}
		});
		synchronized (pending) {
			pending.put(url, task);
		}
	}

	private Bitmap fetch(String url, String key, final ImageLoadListener listener) {
		String cacheFile = FileUtils.GetFileCacheName(key);
		byte[] bytes = FileUtils.getBytesFromSD(cacheFile);
		if (bytes == null) {
			bytes = download(url, listener);
			if (bytes == null) {
				return null;
			}
			FileUtils.saveBytesToSD(cacheFile, bytes);
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private byte[] download(String url, final ImageLoadListener listener) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			int lastPercent = -1;
			while ((n = in.read(buf)) > 0) {
				if (Thread.currentThread().isInterrupted()) {
					in.close();
					return null;
				}
				out.write(buf, 0, n);
				if (listener != null && total > 0) {
					final int percent = (int) (out.size() * 100L / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onLoadProgress(percent);
							}
						});
					}
				}
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Bitmap round(Bitmap source, float radius) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return output;
	}
}
