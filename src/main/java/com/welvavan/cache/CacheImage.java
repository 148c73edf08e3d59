/*
 * Loads bitmaps for NetImageView widgets from the memory cache, then from disk files, then from
 * the network, and delivers results through a Handler. loadImage and loadImageByProgess check the
 * memory cache at once. On a miss, loadImageFromNetwork weakly registers the view in the shared
 * imageViews list and starts at most one background task per URL at a time, tracked in imageUrls.
 * LoadHandler later sets the bitmap on each live view whose extend tag still equals the URL.
 * Rounded variants are cached under the URL plus the hex form of the radius. Creating the
 * singleton starts the disk purge.
 */
package com.welvavan.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvavan.HTApplication;
import com.welvavan.http.base.HttpFile;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsImage;
import com.welvavan.utils.UtilsThreadPool;
import com.welvavan.widget.NetImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理异步下载请求，从网络和本地缓存获取Bitmap数据
 * 
 */
public class CacheImage {

	/**
	 * Holds views waiting for any URL; LoadHandler drops an entry once its view receives the
	 * bitmap or has been collected.
	 */
	private static List<WeakReference<NetImageView>> imageViews = Collections
			.synchronizedList(new LinkedList<WeakReference<NetImageView>>());

	/**
	 * Holds URLs with a task in flight; a second request for the same URL only registers its view
	 * and reuses the running download.
	 */
	private static List<String> imageUrls = Collections
			.synchronizedList(new ArrayList<String>());

	private static CacheImage uniqueInstance = null;

	private CacheManager<String, Bitmap> cache = new CacheLruBitmap(
			HTApplication.getAppContext());

	/**
	 * Building the single instance also starts the delayed purge of old image files.
	 */
	private CacheImage() {
		DiskFileClean.clean();
	}

	public static CacheImage shareInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CacheImage();
		}

		return uniqueInstance;
	}

	public Bitmap getBitmapFromCache(String url) {

		Bitmap bmp = cache.get(url);

		return bmp;
	}

	private Bitmap getRoundedBitmapFromCache(String url, Bitmap bitmap,
			float roundPx) {
		Bitmap roundBitmap;
		// Each radius gets its own entry: radius 8.0f gives key url + "0x1.0p3"; the plain bitmap
		// stays cached under url alone.
		roundBitmap = cache.get(url + Float.toHexString(roundPx));
		if (roundBitmap == null) {
			roundBitmap = UtilsImage.getRoundedCornerBitmap(bitmap, roundPx);
			cache.put(url + Float.toHexString(roundPx), roundBitmap);
		}
		return roundBitmap;
	}

	/**
	 * Off the calling thread, recycles and evicts the entry for the URL, or only the rounded entry
	 * when roundPx is positive, leaving the plain bitmap cached.
	 */
	public void recycle(final String url, final float roundPx) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Bitmap bmp;
				String key = url;

				if (roundPx > 0) {
					key = url + Float.toHexString(roundPx);
				}

				bmp = cache.get(key);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				cache.remove(key);
				System.gc();
				Log.i("recycle bitmap", key);
			}
		};

		UtilsThreadPool.execute(runnable);
	}

	public void oomClear() {
		cache.clean();
		System.gc();
	}

	/**
	 * Decodes the file that UtilsFile maps the URL to and puts a successful result in the memory
	 * cache so later lookups hit; returns null when the file is absent or undecodable.
	 */
	public Bitmap getBitmapFromDisk(String url) {
		String filePath;
		byte[] data = null;
		Bitmap bitmap = null;

		filePath = UtilsFile.getImageFilePathByUrl(url);

		if (UtilsFile.isExist(filePath)) {
			data = UtilsFile.getBytesFromSD(filePath);
			if (data != null)
				bitmap = UtilsImage.decodeByteArray(data);
		}

		if (bitmap != null) {
			cache.put(url, bitmap);
		}

		return bitmap;
	}

	public void loadImage(NetImageView imageView, int defaultResid,
			String urlString, float roundPx) {
		Bitmap bitmap;

		// Tagging the view with the URL lets a later async result be applied only if the view
		// still wants this URL.
		imageView.setExtendTag(urlString);

		if (defaultResid != 0) {
			imageView.setImageResource(defaultResid);
		}

		bitmap = getBitmapFromCache(urlString);

		if (bitmap != null) {
			Bitmap roundBitmap = null;
			if (roundPx > 0) {
				roundBitmap = getRoundedBitmapFromCache(urlString, bitmap,
						roundPx);
				imageView.setImageBitmap(roundBitmap);
			} else {
				imageView.setImageBitmap(bitmap);
			}

			// An empty tag marks the view as served, so a pending LoadHandler for this URL will
			// skip it.
			imageView.setExtendTag("");
		} else {
			// The handler binds to the calling thread's Looper, so the result is handled on this
			// thread.
			LoadHandler handler = new LoadHandler(urlString, roundPx);
			loadImageFromNetwork(imageView, urlString, handler, null);
		}
	}

	/**
	 * Like loadImage without rounding, this reports onStart, shows the default resource or else a
	 * disk thumbnail while downloading, and forwards download progress to the view's listener.
	 */
	public void loadImageByProgess(NetImageView imageView, String url,
			String thumbUrl, int defaultResid) {
		imageView.setExtendTag(url);

		Bitmap bmp = getBitmapFromCache(url);

		NetImageView.OnImageLoadProgress imageLoadProgress = imageView
				.getOnImageLoadProgress();

		if (imageLoadProgress != null) {
			imageLoadProgress.onStart();
		}

		if (bmp == null) {

			if (defaultResid != 0) {
				imageView.setImageResource(defaultResid);
			} else {
				if (thumbUrl != null) {
					Bitmap bmpDefault = getBitmapFromDisk(thumbUrl);
					if (bmpDefault != null) {
						imageView.setImageBitmap(bmpDefault);
					}
				}
			}

			LoadHandler handler = new LoadHandler(url, 0);
			ProgressHandler progressHandler = new ProgressHandler(
					new WeakReference<NetImageView.OnImageLoadProgress>(imageLoadProgress));
			loadImageFromNetwork(imageView, url, handler, progressHandler);
		} else {
			imageView.setImageBitmap(bmp);
			if (imageLoadProgress != null) {
				imageLoadProgress.onFinished(bmp);
			}
		}
	}

	private void loadImageFromNetwork(final NetImageView imageView,
			final String urlString, final Handler completeHandler,
			final Handler progressHandler) {
		// The view is registered even if a task for the URL is already running, so that task's
		// LoadHandler updates it too.
		imageViews.add(new WeakReference<NetImageView>(imageView));
		if (!imageUrls.contains(urlString)) {
			imageUrls.add(urlString);
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					byte[] data = null;
					Bitmap bitmap = null;

					// getBitmapFromDisk already puts a disk hit in the memory cache, so only the
					// download path caches here.
					bitmap = getBitmapFromDisk(urlString);
					if (bitmap == null) {
						if (progressHandler == null) {
							data = HttpFile.getNetFile(urlString, null);
						} else {
							data = HttpFile.getNetFile(urlString,
									progressHandler);
						}

						if (data != null) {
							bitmap = UtilsImage.decodeByteArray(data);
							if (bitmap != null) {
								String path = UtilsFile
										.getImageFilePathByUrl(urlString);
								// Only data that decodes is written to disk, so a failed decode
								// leaves no file behind.
								UtilsFile.asyncBytesToDisk(path, data);
							}
						}

						if (bitmap != null) {
							cache.put(urlString, bitmap);
						} else {
							Log.i("error", "download error");
						}
					}

					// A message is posted even when bitmap is null, so LoadHandler still removes
					// the URL from imageUrls.
					completeHandler.obtainMessage(1, bitmap).sendToTarget();
				}
			};

			UtilsThreadPool.execute(runnable);

		}
	}

	static class LoadHandler extends Handler {

		private String url;
		private float roundPx;

		public LoadHandler() {
			super();
		}

		public LoadHandler(String url, float roundPx) {
			super();
			this.url = url;
			this.roundPx = roundPx;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap roundBitmap = null;
			NetImageView imageView;
			Iterator<WeakReference<NetImageView>> it = imageViews.iterator();

			Bitmap bitmap = (Bitmap) msg.obj;
			if (bitmap != null) {

				// The rounded bitmap is built or fetched once and shared by all matching views;
				// listeners still receive the unrounded bitmap.
				if (roundPx > 0) {
					roundBitmap = CacheImage.shareInstance()
							.getRoundedBitmapFromCache(url, bitmap, roundPx);
				}

				while (it.hasNext()) {
					imageView = it.next().get();
					if (imageView != null) {
						// Views now tagged with another URL stay in the list for their own
						// download.
						if (imageView.getExtendTag().equals(url)) {
							NetImageView.OnImageLoadProgress imageLoadProgress = imageView
									.getOnImageLoadProgress();
							if (roundBitmap != null) {
								imageView.setImageBitmap(roundBitmap);
								if (imageLoadProgress != null) {
									imageLoadProgress.onFinished(bitmap);
								}
							} else {
								imageView.setImageBitmap(bitmap);
								if (imageLoadProgress != null) {
									imageLoadProgress.onFinished(bitmap);
								}
							}

							imageView.setExtendTag("");
							it.remove();
						}
					} else {
						it.remove();
					}

				}
			} else {
				Log.d("bitmap null", url);
			}
			// Clearing the URL lets a later request start a new download; on a null bitmap the
			// waiting views stay registered.
			imageUrls.remove(url);
		}
	}

	static class ProgressHandler extends Handler {
		private WeakReference<NetImageView.OnImageLoadProgress> imageLoadProgress = null;

		public ProgressHandler(
				WeakReference<NetImageView.OnImageLoadProgress> imageLoadProgress) {
			super();
			this.imageLoadProgress = imageLoadProgress;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the progress value from msg.what and passes it on only while the listener is
			// still reachable.
			int progress = msg.what;

			if (imageLoadProgress.get() != null) {

				imageLoadProgress.get().onProgress(progress);
			}
		}
	}

}
