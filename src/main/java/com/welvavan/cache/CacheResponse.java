/*
 * Writes and reads raw response bytes as files named by the caller under
 * UtilsFile.getFileCachePath().
 */
package com.welvavan.cache;

import com.welvavan.utils.UtilsFile;

/**
 * 用于缓存response
 * 
 */
public class CacheResponse {

	private static CacheResponse uniqueInstance = null;

	private CacheResponse() {
	}

	public static CacheResponse shareInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new CacheResponse();
		}

		return uniqueInstance;
	}

	public void saveToCache(String fileName, byte[] data) {
		// fileName is appended directly, with no separator added.
		String filePath = UtilsFile.getFileCachePath() + fileName;

		UtilsFile.saveBytesToSD(filePath, data);
	}

	public byte[] loadFromCache(String fileName) {
		String filePath = UtilsFile.getFileCachePath() + fileName;

		byte[] content = UtilsFile.getBytesFromSD(filePath);
		return content;
	}

}
