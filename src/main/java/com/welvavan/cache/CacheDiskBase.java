/*
 * Provides a string-to-bytes cache whose operations do nothing, so get always returns null and
 * every lookup misses.
 */
package com.welvavan.cache;

/**
 * 磁盘缓存的基类
 * 
 */
public class CacheDiskBase implements CacheManager<String, byte[]> {

	@Override
	public void put(String url, byte[] bmp) {
	}

	@Override
	public byte[] get(String url) {
		return null;
	}

	@Override
	public void remove(String url) {
	}

	@Override
	public void clean() {
	}

}
