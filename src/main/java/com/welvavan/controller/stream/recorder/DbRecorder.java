/*
 * Data-access layer for download records that pairs database persistence through RecordPersistence
 * with the in-memory RecordCache. In most write methods the database write runs first, and the
 * cache is updated only if it succeeds; a failure is logged and rethrown as DbUpdateException.
 * Lookups are split: findByUrl reads only the cache, and loadByUrl reads only the database.
 * reportState and a main-thread deleteByUrl depart from that pattern, as noted on each.
 */
package com.welvavan.controller.stream.recorder;

import android.os.Looper;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.RecordCache;
import com.welvavan.controller.record.persistence.RecordPersistence;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.logger.Logger;

public class DbRecorder implements DownloadRecorder {
	private static final String TAG = "DbRecorder";

	/**
	 * Answers from the in-memory cache alone and does no database work.
	 */
	@Override
	public DownloadRecord findByUrl(String url) {
		return RecordCache.getInstance().findByUrl(url);
	}

	/**
	 * Reads straight from persistence and leaves the cache untouched. A result that is neither
	 * success nor failed yields null.
	 */
	@Override
	public DownloadRecord loadByUrl(String url) throws DbUpdateException {
		DbResult<DownloadRecord> result = RecordPersistence.getInstance().getRecord(url);
		DownloadRecord record = null;
		if (result.isSucc()) {
			record = result.result;
		} else if (result.isFailed()) {
			throw new DbUpdateException(result.error.getException());
		}

		return record;
	}

	/**
	 * Because the cache is updated only after a successful save, a failed save leaves the cached
	 * record as it was before the call.
	 */
	@Override
	public void updateRecord(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().saveRecord(record);
		if (result.isSucc()) {
			RecordCache.getInstance().updateRecord(record);
		} else {
			Logger.e(TAG, "update err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void reportProgress(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updateProgress(record);
		if (result.isSucc()) {
			RecordCache.getInstance().updateProgress(record);
		} else {
			Logger.e(TAG, "report progress err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void reportPause(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updatePauseState(record);
		if (result.isSucc()) {
			RecordCache.getInstance().updatePauseState(record);
		} else {
			Logger.e(TAG, "reportPause err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void reportError(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().saveErrorState(record);
		if (result.isSucc()) {
			RecordCache.getInstance().saveErrorState(record);
		} else {
			Logger.e(TAG, "reportError err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void reportHttpStatusCode(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updateHttpStatusCode(record);
		if (result.isSucc()) {
			RecordCache.getInstance().updateHttpStatusCode(record);
		} else {
			Logger.e(TAG, "reportHttpStatusCode err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	/**
	 * Unlike the other writes, a failed update is only logged, not thrown, so the caller carries
	 * on. The cache then keeps its old state.
	 */
	@Override
	public void reportState(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updateState(record, false);
		if (result.isSucc()) {
			RecordCache.getInstance().updateState(record, false);
		} else {
			Logger.e(TAG, "reportState err " + result.error + ", record " + record);
		}
	}

	/**
	 * Same updateState call as reportState, but with the flag true, and a failure here is thrown.
	 */
	@Override
	public void prepare(DownloadRecord record) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updateState(record, true);
		if (result.isSucc()) {
			RecordCache.getInstance().updateState(record, true);
		} else {
			Logger.e(TAG, "prepare err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void resetKey(DownloadRecord record, String newUrl) throws DbUpdateException {
		// Persistence receives record.clone(), while the cache is rekeyed with the original record
		// and its current name.
		DbResult result = RecordPersistence.getInstance().switchKey(record.clone(), newUrl);
		if (result.isSucc()) {
			RecordCache.getInstance().resetKey(record, newUrl, record.name);
		} else {
			Logger.e(TAG, "resetKey err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public void updateName(String url, String name) throws DbUpdateException {
		DbResult result = RecordPersistence.getInstance().updateName(url, name);
		if (result.isSucc()) {
			RecordCache.getInstance().updateName(url, name);
		} else {
			Logger.e(TAG, "updateName err " + result.error + ", url " + url);
			throw new DbUpdateException(result.error.getException());
		}
	}

	@Override
	public DownloadRecord deleteByUrl(String url) throws DbUpdateException {
		DownloadRecord record = null;
		// Comparing the main looper's thread id with the current thread id tells whether this call
		// is on the main thread.
		long thread = Looper.getMainLooper().getThread().getId();
		if (thread == Thread.currentThread().getId()) {
			// on the main thread the database delete runs asynchronously
			RecordPersistence.getInstance().deleteRecordAsync(url);
			// The cache entry is dropped at once without waiting for the async delete, so the
			// returned record comes from the cache whatever the database outcome.
			record = RecordCache.getInstance().removeByUrl(url);
		} else {
			DbResult result = RecordPersistence.getInstance().deleteRecord(url);
			// Off the main thread the delete is synchronous, and the cache entry is removed only
			// if it succeeds, so a failed delete keeps the record cached.
			if (!result.isSucc()) {
				Logger.e(TAG, "deleteByUrl err " + result.error + ", url " + url);
				throw new DbUpdateException(result.error.getException());
			} else {
				record = RecordCache.getInstance().removeByUrl(url);
			}
		}
		return record;
	}
}
