/*
 * Declares the storage operations for download records: saving and preparing a record, renaming it
 * or changing its key, finding it by URL or from a cache, deleting it, and reporting HTTP status,
 * progress, state, errors and pauses. Every operation may throw DbUpdateException except
 * findCached.
 */
package com.welvavan.controller.stream.recorder;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;

public interface DownloadRecorder {
	
	void update(DownloadRecord rcrd) throws DbUpdateException;
	
	void prepare(DownloadRecord rcrd) throws DbUpdateException;

	void updateName(String url, String name) throws DbUpdateException;
	
	void resetKey(DownloadRecord rcrd, String nkey) throws DbUpdateException;
	
	DownloadRecord findByUrl(String url) throws DbUpdateException;
	
	DownloadRecord findCached(String url);
	
	DownloadRecord deleteByUrl(String url) throws DbUpdateException;
	
	void reportHttpStatusCode(DownloadRecord record) throws DbUpdateException;
	
	void reportProgress(DownloadRecord record) throws DbUpdateException;
	
	void reportState(DownloadRecord record) throws DbUpdateException;
	
	void reportError(DownloadRecord record) throws DbUpdateException;
	
	void reportPause(DownloadRecord record) throws DbUpdateException;
	
}
