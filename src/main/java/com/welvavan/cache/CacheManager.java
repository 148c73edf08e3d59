/*
 * Declares a key-value cache that stores, fetches and removes one key or clears all.
 */
package com.welvavan.cache;

/**
 * 缓存的基础接口
 * 
 */
public interface CacheManager<K, V> {

	void put(K key, V value);

	V get(K key);

	void remove(K key);

	void clean();
}
