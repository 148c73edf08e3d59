/*
 * Process-wide map from string keys to FileRecode entries, reached through a lazily created
 * singleton.
 */
package com.system.view.manager;

import com.system.translate.dao.FileRecode;

import java.util.HashMap;
import java.util.Map;

public class FileRecordCache {

	// 静态单例对象
	private static FileRecordCache instance = null;

	// 数据存储
	private Map<String, FileRecode> recordMap = null;

	private FileRecordCache() {
		recordMap = new HashMap<String, FileRecode>();
	}

	public static FileRecordCache getInstance() {
		if (instance == null) {
			instance = new FileRecordCache();
		}
		return instance;
	}

	public void clear() {
		if (recordMap != null) {
			recordMap.clear();
		}
	}

	public void clearAll() {
		if (recordMap != null) {
			recordMap.clear();
			recordMap = null;
		}
		// After clearAll, a reference kept from before ignores puts and returns a null map, and
		// the next getInstance builds a new, empty cache.
		instance = null;
	}

	public void putRecord(String key, FileRecode recode) {
		if (recordMap != null) {
			recordMap.put(key, recode);
		}
	}

	public void putAllRecords(Map<String, FileRecode> map) {
		if (recordMap != null) {
			// Entries are copied one by one, so an existing key takes the incoming record.
			for (String key : map.keySet()) {
				recordMap.put(key, map.get(key));
			}
		}
	}

	public Map<String, FileRecode> getRecordMap() {
		// Returns the map field itself, so a caller's changes show up in the cache.
		return recordMap;
	}
}
