/*
 * Key-value store of Entry objects, each holding response bytes, an ETag, the server date, expiry
 * times and headers, with per-key invalidation, removal and clearing.
 */
package com.welvavan.framework.base.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
	
	public Entry get(String key);
	
	public void put(String key, Entry entry);
	
	public void initialize();
	
	public void invalidate(String key, boolean fullExpire);
	
	public void remove(String key);
	
	public void clear();
	
	public static class Entry {
		public byte[] data;
		public String etag;
		public long serverDate;
		public long ttl;
		public long softTtl;
		public Map<String, String> responseHeaders = Collections.emptyMap();
		
		/**
		 * ttl and softTtl are absolute epoch-millisecond deadlines: a ttl 1000 ms behind the clock
		 * makes isExpired true.
		 */
		public boolean isExpired() {
			return ttl < System.currentTimeMillis();
		}
		
		public boolean refreshNeeded() {
			return softTtl < System.currentTimeMillis();
		}
	}
}
