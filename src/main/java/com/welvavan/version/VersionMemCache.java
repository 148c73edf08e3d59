/*
 * Keeps an in-memory list of VersionDbInfo records, mirrored by VersionDbManager, and looks them
 * up by download URL. The singleton registers for event 265 when it is constructed. When that
 * event arrives, records are loaded on a new thread, with up to ten attempts until one succeeds. A
 * non-empty result replaces the list and posts event 261 on the UI thread. Saves and removals
 * change the list under its own lock, then write through to the database.
 */
package com.welvavan.version;

import androidx.annotation.NonNull;

import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class VersionMemCache {

	private static final String TAG = "VersionMemCache";

	public static VersionMemCache getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		private static final VersionMemCache INSTANCE = new VersionMemCache();
	}

	private List<VersionDbInfo> dbInfos = new ArrayList<VersionDbInfo>();

	/**
	 * Set only after a load completes without an exception, so once true, later 265 events do
	 * nothing.
	 */
	private boolean loaded = false;

	private synchronized void loadRecords() {
		if (!loaded) {
			Logger.info(TAG, "not ever load res record before,try....");
			int total = 0;
			// Retry loading the records from the database a limited number of times.
			while (total < 10) {
				Object sync = new Object();
				try {
					List<VersionDbInfo> infos = VersionDbManager.getInstance().syncLoadAll(sync);
					setDbInfos(infos);

					loaded = true;
					break;
				} catch (Exception e) {
					Logger.errorFormat(TAG, "sync load res info time %d, e %s", total, e);
				}
				total++;
			}
		}
	}

	/**
	 * Both URLs are removed when both are non-empty, not just the first that matches.
	 */
	public void removeVersion(@NonNull VersionInfo newInfo) {
		if (CollectionUtils.isNotEmptyString(newInfo.newRpkUrl)) {
			removeByUrl(newInfo.newRpkUrl);
		}
		if (CollectionUtils.isNotEmptyString(newInfo.url)) {
			removeByUrl(newInfo.url);
		}
	}

	public void removeByUrl(String url) {
		synchronized (dbInfos) {
			VersionDbInfo info = new VersionDbInfo();
			info.url = url;
			// The probe carries only the url, so this removes an entry only if VersionDbInfo
			// equality matches on url.
			dbInfos.remove(info);
		}

		// The database delete runs outside the list lock, and it runs even when no cached entry
		// matched.
		VersionDbManager.getInstance().deleteRecord(url, null);
	}

	/**
	 * newRpkUrl is preferred and url is the fallback; for example, if newRpkUrl "a" is not cached
	 * but url "b" is, b's record is returned, and if both are empty the result is null.
	 */
	public VersionDbInfo findVersion(@NonNull VersionInfo newInfo) {
		VersionDbInfo dbInfo = null;
		if (CollectionUtils.isNotEmptyString(newInfo.newRpkUrl)) {
			dbInfo = findByUrl(newInfo.newRpkUrl);
			if (dbInfo == null && CollectionUtils.isNotEmptyString(newInfo.url)) {
				dbInfo = findByUrl(newInfo.url);
			}
		} else if (CollectionUtils.isNotEmptyString(newInfo.url)) {
			dbInfo = findByUrl(newInfo.url);
		}

		return dbInfo;
	}

	public VersionDbInfo findByUrl(String url) {
		if (CollectionUtils.isEmptyString(url)) {
			return null;
		}

		synchronized (dbInfos) {
			for (VersionDbInfo res : dbInfos) {
				if (url.equals(res.url)) {
					// Returns the cached object itself, so changes made later by saveVersion are
					// visible to the caller.
					return res;
				}
			}
		}

		return null;
	}

	public synchronized void setDbInfos(List<VersionDbInfo> infos) {
		// A null or empty list is ignored, so an empty load neither clears existing entries nor
		// posts the event.
		if (CollectionUtils.isEmptyCollection(infos)) {
			return;
		}

		// The caller's list is used as-is; later synchronized(dbInfos) blocks lock this new list
		// object.
		dbInfos = infos;
		EventNotifyCenter.notifyEventUiThread(DownloadEvents.class, 261);
	}

	public synchronized void saveVersion(VersionDbInfo version) {
		synchronized (dbInfos) {
			// indexOf relies on equals; a match is updated in place so references handed out by
			// findByUrl see the new values.
			int index = dbInfos.indexOf(version);
			if (index < 0) {
				dbInfos.add(version);
			} else {
				VersionDbInfo dbInfo = dbInfos.get(index);
				dbInfo.url = version.url;
				dbInfo.md5 = version.md5;
				dbInfo.restype = version.restype;
				dbInfo.downloadStatus = version.downloadStatus;
			}
		}

		// The database is written with the passed object whether it was added or merged.
		VersionDbManager.getInstance().updateRecord(version, null);
	}

	private CallbackHandler dbOpenHandler = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 265)
		public void onDbOpen() {
			Logger.info(TAG, "db open recv");
			// Loading on a new thread keeps event delivery from waiting on database reads and
			// retries.
			AsyncTaskCenter.getInstance().executeOnNewThread(new Runnable() {

				@Override
				public void run() {
					loadRecords();
				}
			});
		}
	};

	private VersionMemCache() {
		// Registration happens in the constructor, so the handler listens only from the first
		// getInstance call on.
		EventNotifyCenter.add(DownloadEvents.class, dbOpenHandler);
	}
}
