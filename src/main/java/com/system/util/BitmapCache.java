package com.system.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.LruCache;

/**
 * Memory cache of the icons and thumbnails shown for transfer records.
 */
public class BitmapCache {

	private static final int THUMB_SIZE = 96;

	private final LruCache<String, Bitmap> cache;

	public BitmapCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 16);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	/**
	 * A drawable resource, scaled to width x height when both are given.
	 */
	public Bitmap getBitmap(int resId, int width, int height) {
		String key = "res:" + resId + ":" + width + "x" + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			Context context = ShareHelper.getInstance().getApplicationContext();
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null && width > 0 && height > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			put(key, bitmap);
		}
		return bitmap;
	}

	public Bitmap getImageThumbnail(String path) {
		String key = "img:" + path;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			BitmapFactory.Options options = ShareHelper.getInstance().createBitmapOptions();
			int sample = 1;
			while (bounds.outWidth / (sample * 2) >= THUMB_SIZE && bounds.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			Bitmap decoded = BitmapFactory.decodeFile(path, options);
			if (decoded != null) {
				bitmap = ThumbnailUtils.extractThumbnail(decoded, THUMB_SIZE, THUMB_SIZE);
			}
			put(key, bitmap);
		}
		return bitmap;
	}

	/**
	 * kind is MediaStore.Video.Thumbnails.MINI_KIND or MICRO_KIND.
	 */
	public Bitmap getVideoThumbnail(String path, int kind) {
		String key = "video:" + kind + ":" + path;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
			put(key, bitmap);
		}
		return bitmap;
	}

	private void put(String key, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void release() {
		cache.evictAll();
	}
}
