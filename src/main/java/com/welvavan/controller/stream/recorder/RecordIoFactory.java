package com.welvavan.controller.stream.recorder;

import android.os.Looper;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.record.persistence.DownloadRecordDb;
import com.welvavan.controller.stream.channel.ex.DbUpdateException;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.logger.Logger;

public class RecordIoFactory implements DownloadRecorder{
	
    private static final String TAG = "DbRecorder";
    
	@Override
	public void reportPause(DownloadRecord rcrd) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updatePauseAndError(rcrd);
		if (!result.isSucc()) {
			Logger.error(TAG, "reportPause err " + result.error + ", record " + rcrd);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().pause(rcrd);
	}

	@Override
	public void updateName(String url, String name) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateName(
				url, name);
		if (!result.isSucc()) {
			Logger.error(TAG, "updateName err " + result.error + ", url " + url);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().updateName(url, name);
	}

	@Override
	public DownloadRecord findByUrl(String url) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().queryRecord(url);
		if (result.isSucc()) {
			return (DownloadRecord) result.data;
		} else if (result.isFailed()) {
			throw new DbUpdateException(result.error.getException());
		} else {
			return null;
		}
	}

	@Override
	public void update(DownloadRecord rcrd) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().createOrUpdate(rcrd);
		if (!result.isSucc()) {
			Logger.error(TAG, "update err " + result.error + ", record " + rcrd);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().update(rcrd);
	}

	@Override
	public DownloadRecord deleteByUrl(String url) throws DbUpdateException{
        if(Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()){
            DownloadRecordDb.getInstance().asyncDeleteRecord(url);
            return DownloadCache.getInstance().removeByUrl(url);
        }
        
		DbResult result = DownloadRecordDb.getInstance().deleteRecordById(url);
		if (!result.isSucc()) {
			Logger.error(TAG, "deleteByUrl err " + result.error + ", url " + url);
			throw new DbUpdateException(result.error.getException());
		}
		
		return DownloadCache.getInstance().removeByUrl(url);
	}
	
	@Override
	public void reportProgress(DownloadRecord record) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateProgress(record);
		if (!result.isSucc()) {
			Logger.error(TAG, "report progress err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().updateProgress(record);
	}

	@Override
	public void reportError(DownloadRecord record) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateErrorAndPause(record);
		if (!result.isSucc()) {
			Logger.error(TAG, "reportError err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().updateError(record);
	}

	@Override
	public void resetKey(DownloadRecord record, String nkey) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().syncSwitchKey(record.clone(), nkey);
		if (!result.isSucc()) {
			Logger.error(TAG, "resetKey err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().resetKey(record, nkey, record.name);
	}

	@Override
	public void reportState(DownloadRecord record) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateState(record, false);
		if (result.isSucc()) {
			DownloadCache.getInstance().updateState(record, false);
		} else {
		    Logger.error(TAG, "reportState err " + result.error + ", record " + record);
		}
	}

	@Override
	public void prepare(DownloadRecord record) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateState(record, true);
		if (!result.isSucc()) {
			Logger.error(TAG, "prepare err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().updateState(record, true);
	}

	@Override
	public DownloadRecord findCached(String url) {
		DownloadRecord rcrd = DownloadCache.getInstance().getRecord(url);
		if (rcrd != null) {
			return rcrd;
		}
		
		return null;
	}

	@Override
	public void reportHttpStatusCode(DownloadRecord record) throws DbUpdateException{
		DbResult result = DownloadRecordDb.getInstance().updateHttpStatusCode(record);
		if (!result.isSucc()) {
			Logger.error(TAG, "reportHttpStatusCode err " + result.error + ", record " + record);
			throw new DbUpdateException(result.error.getException());
		}
		
		DownloadCache.getInstance().updateHttpStatusCode(record);
	}

}
