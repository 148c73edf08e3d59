package com.welvavan.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps, sized by bytes to an eighth of the app's memory class.
 */
public class CacheLruBitmap implements CacheManager<String, Bitmap> {

	private final LruCache<String, Bitmap> cache;

	public CacheLruBitmap(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am != null ? am.getMemoryClass() : 32;
		int maxBytes = memoryClass * 1024 * 1024 / 8;
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public void put(String key, Bitmap value) {
		if (key == null || value == null) {
			return;
		}
		cache.put(key, value);
	}

	@Override
	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	@Override
	public void remove(String key) {
		if (key != null) {
			cache.remove(key);
		}
	}

	@Override
	public void clean() {
		cache.evictAll();
	}
}
