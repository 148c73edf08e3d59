package com.system.util;

import android.app.Activity;
import android.os.SystemClock;

import com.welvavan.logger.Logger;

/**
 * Measures how long a page stays in front: pageResume starts the clock for a page id and
 * pagePause logs the time spent.
 */
public class PageStatsHelper {

	private static final String TAG = "PageStats";

	private static String pageName;
	private static int pageId;
	private static long resumeTime;

	public static void pageResume(Activity activity, int id) {
		pageName = activity.getClass().getSimpleName();
		pageId = id;
		resumeTime = SystemClock.elapsedRealtime();
	}

	public static void pagePause() {
		if (resumeTime == 0L) {
			return;
		}
		long spent = SystemClock.elapsedRealtime() - resumeTime;
		resumeTime = 0L;
		Logger.i(TAG, "page " + pageId + " (" + pageName + ") shown " + spent + " ms");
	}
}
