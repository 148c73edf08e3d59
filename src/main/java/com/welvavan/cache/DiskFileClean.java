/*
 * Deletes image cache files older than thirty days on a new background thread after a
 * twenty-second delay. The purge walks sixteen subdirectories of the image cache path, one per
 * character of "abcdef0123456789". It deletes matches one at a time with a 200 ms pause between
 * deletions.
 */
package com.welvavan.cache;

import android.os.SystemClock;
import android.util.Log;

import com.welvavan.utils.UtilsFile;

import java.io.File;
import java.io.FileFilter;

public class DiskFileClean {

	private final static int DELAY_BEFORE_PURGE = 20 * 1000; // in ms

	private static final Runnable purger = new Runnable() {
		public void run() {
			SystemClock.sleep(DELAY_BEFORE_PURGE);
			String chars = "abcdef0123456789";
			for (int i = 0; i < chars.length(); i++) {
				String subDir = UtilsFile.getImageCachePath()
						+ chars.charAt(i) + File.separator;
				cleanFilter(subDir);
			}
		}
	};

	public static void clean() {
		Thread thread = new Thread(purger);
		thread.start();
	}

	/**
	 * Deletes the entries listed directly in path without recursing; a missing directory lists as
	 * null and nothing happens.
	 */
	public static void cleanAll(String path) {

		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null)
			for (File k : files) {
				k.delete();
				Log.i("delete cache file", k.getName());
			}
	}

	public static void cleanFilter(String path) {

		File dir = new File(path);
		File[] files = dir.listFiles(new BeforDateFileFilter());

		if (files != null)
			for (File k : files) {
				k.delete();
				Log.i("delete cache file", k.getName());

				SystemClock.sleep(200);
			}
	}

	private static class BeforDateFileFilter implements FileFilter {

		/**
		 * Captured once per filter, so one cleanFilter call judges every file against the same
		 * moment.
		 */
		private long time = System.currentTimeMillis();
		/**
		 * The long suffix matters: 2,592,000,000 ms exceeds the int limit of 2,147,483,647.
		 */
		private long maxAge = 30l * 24 * 60 * 60 * 1000; // 30 Tage

		@Override
		public boolean accept(File file) {

			boolean result = false;

			if (file != null) {
				long interval = time - file.lastModified();
				if (interval > maxAge) {
					result = true;
				}
			}

			return result;
		}

	}

}
