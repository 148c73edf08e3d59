/*
 * Manages game downloads by routing every request through event broadcasts: the public methods
 * only send an event code through PushMessageClient, and a receiver registered in the constructor
 * dispatches each code to a handle_ method. Sessions live in SessionCache. handle_next_download
 * hands queued sessions to the download manager, keeping at most two active at once, and
 * handle_reload_system copies the manager's row states back into the sessions. Construction
 * broadcasts event 90000. Its handler reconciles cached sessions with the manager's rows and then
 * watches the manager's cursor, whose changes raise event 90002 and trigger the next reload.
 */
package com.welvavan.widget.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.data.HTMsgRemind;
import com.welvavan.data.game.GameInfo;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.PushMessageClient;
import com.welvavan.utils.PpssppIniResolver;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.utils.UtilsString;
import com.welvavan.widget.Constants;
import com.welvavan.widget.downloadmanager.OperationSession.OperationStatus;
import com.welvavan.widget.downloadprovider.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DownloadController {
	
	/**
	 * Sessions in Downloading or DownloadPause both count toward this cap, so a paused download
	 * still holds a slot.
	 */
	private static final int MAX_DOWNLOAD_COUNT = 2;
	/**
	 * Package name checked by checkDmValid and checkDmState to decide whether the system download
	 * provider can be used.
	 */
	public static final String SYS_DOWNLOAD = "com.android.providers.downloads";
	
	private Context ctx;
	private SessionCache sessionCache;
	private DownloadManager dm;
	/**
	 * Opened by the init event and kept open afterwards; load_from_system requeries it on each
	 * reload, and the change observer is attached to it.
	 */
	private Cursor downloadCursor = null;
	/**
	 * Static, so it is shared by all instances; setDmState writes it. While it is false,
	 * handle_next_download fails the first queued session with reason 50008 and starts nothing.
	 */
	private static boolean sysDMRunning = true;
	
	/**
	 * The receiver is registered before event 90000 is broadcast, so the init handler can receive
	 * that event; setDmState runs first so the flag is set before any scheduling happens.
	 */
	public DownloadController(Context ctx, SessionCache sessionCache) {
		super();
		this.ctx = ctx;
		this.sessionCache = sessionCache;
		dm = new DownloadManager(ctx.getContentResolver(),
	            ctx.getPackageName());
		setDmState();
		
		PushMessageClient.registerDownloadEvent(new DownloadEventReciver());
		
		PushMessageClient.sendDownloadEventBroadcast(90000, null, null);
	}

	/**
	 * A second append for the same app id returns the cached session and broadcasts nothing. A new
	 * session is cached before event 90001 is sent, so lookups by id already find it while the
	 * receiver inserts and schedules it.
	 */
	public OperationSession append_download(GameInfo info) {
		OperationSession client = sessionCache.getOperationSession(info.getAppId());
		if (client != null) {
			return client;
		}
		client = new OperationSession(ctx, info);
		
		sessionCache.putOperationSession(client);
		PushMessageClient.sendDownloadEventBroadcast(90001, client, null);
		
		return client;
	}
	
	/**
	 * Same de-duplication as above, keyed by getGameId, but the new session is built from the
	 * given one.
	 */
	public OperationSession append_download(OperationSession info) {
		OperationSession client = sessionCache.getOperationSession(info.getGameId());
		if (client != null) {
			return client;
		}
		
		client = new OperationSession(ctx, info);
		sessionCache.putOperationSession(client);
		PushMessageClient.sendDownloadEventBroadcast(90001, client, null);
		return client;
	}
	
	/**
	 * Only the game id travels with the event, and the session is looked up when the event is
	 * handled; an id with no cached session is then ignored.
	 */
	public void remove_download(String gameId) {
		PushMessageClient.sendDownloadEventBroadcast(90003, null, gameId);
	}
	
	public void pause_download(String gameId) {
		PushMessageClient.sendDownloadEventBroadcast(90004, null, gameId);
	}
	
	public void resume_download(String gameId) {
		PushMessageClient.sendDownloadEventBroadcast(90005, null, gameId);
	}
	
	/**
	 * Runs on event 90000. System rows are indexed by their download id string so that each cached
	 * session can be matched to its row.
	 */
	private void handle_init_from_db() {
		DownloadManager.Query query = new DownloadManager.Query();
		// pending | running | paused | successful | failed
		query.setFilterByStatus(31);
		downloadCursor = dm.query(query);
		List<DownloadTablePojo> sys_data = load_from_system(downloadCursor);
		HashMap<String, DownloadTablePojo> sys_cache = new HashMap<String, DownloadTablePojo>();
		for (DownloadTablePojo dp: sys_data) {
			sys_cache.put(dp.downloadId, dp);
		}
		
		// check whether sys_data contain the local info
		OperationSession[] local_data = sessionCache.getOperationSessionByStatus(null);
		
		// Only sessions whose status ordinal lies after DownloadQueue and up to DownloadFail are
		// checked. For example, a Downloading session with download id 12 and no row keyed "12" is
		// removed; when a matching row exists, the session's status is updated from it instead.
		for (OperationSession ops: local_data) {
			if (ops.getStatus().ordinal() > OperationStatus.DownloadFail.ordinal()
					|| ops.getStatus().ordinal() <= OperationStatus.DownloadQueue.ordinal()) {
				// do nothing on this situation
			}
			else {
				DownloadTablePojo pojo = sys_cache.get(String.valueOf(ops.getDownloadId()));
				if (pojo == null ) {
					handle_remove_download(ops.getGameId());
				}
				else {
					ops.update_download_status(ctx, pojo.reason, pojo.recv, 
							pojo.total, pojo.status, pojo.downloadId);
				}
			}
		}
		
		sys_data.clear();
		sys_cache.clear();
		
		// The observer is attached only after reconciliation, so later changes raise event 90002
		// instead of repeating this pass.
		if (null != downloadCursor) {
			downloadCursor.registerContentObserver(mDownloadObserver);
		}
		
		handle_next_download();
	}
	
	/**
	 * Runs on event 90002 and considers statuses after DownloadQueue up to and including
	 * InstallQueue. A download id of -1 means the session was never enqueued, so it has no row to
	 * compare with.
	 */
	private void handle_reload_system() {
		List<DownloadTablePojo> ret = load_from_system(downloadCursor);
		// Without a cursor there is nothing to compare against, so it returns early. No session
		// is removed, nothing is broadcast and no queued download is started.
		if (downloadCursor == null)
			return;
		HashMap<String, DownloadTablePojo> sys_cache = new HashMap<String, DownloadTablePojo>();
		for (DownloadTablePojo pojo : ret) {
			sys_cache.put(pojo.downloadId, pojo);
		}
		
		OperationSession[] local = sessionCache.getOperationSessionByFilter(new XMDownloadManager.Filter(){
			@Override
			public boolean onFilter(OperationSession ops) {
				return ops.getStatus().ordinal() > OperationStatus.DownloadQueue.ordinal()
						&& ops.getStatus().ordinal() <= OperationStatus.InstallQueue.ordinal();
			}
		});
		
		for(OperationSession ops: local) {
			if (ops.getDownloadId() == -1) {
				continue;
			}
			
			DownloadTablePojo pojo = sys_cache.get(String.valueOf(ops.getDownloadId()));
			if (pojo == null) {
				handle_remove_download(ops.getGameId());
			}
			else {
				ops.update_download_status(ctx, pojo.reason, pojo.recv, 
				pojo.total, pojo.status, pojo.downloadId);
				// On success, the stored path and type are refreshed from the row's local_uri,
				// statistics are sent, and an install broadcast follows.
				if (ops.getStatus() == OperationStatus.DownloadSuccess) {
					Uri uri = getApkUri(ops.getDownloadId());
					if(uri != null){
						sessionCache.updatePahtAndType(ctx, ops, uri);
					}
							
					// 下载要计数的游戏
					if (ops.getGameId().equals("2300")||ops.getGameId().equals("2304")||ops.getGameId().equals("2317")||ops.getGameId().equals("2306")) {
						StatisticsApp.This().SendDownComp(ops.getGameId());
					}
					StatisticsApp.This().AddDownTongji(ops.getGameId(),ops.getBiz().getIndex(),"other", true);
					PushMessageClient.sendStartInstallBroadcast();
				}
			}
		}
		
		// notify other thread to update download status
		PushMessageClient.sendDownloadBroadcast();
		
		ret.clear();
		sys_cache.clear();
		
		// A reload may have freed a slot, so queued sessions get a chance to start.
		handle_next_download();
		
	}
	
	/**
	 * Example: one session is active, and queued sessions have order ids 5, 2 and 7. The session
	 * with order 2 starts first; if its enqueue yields an id, dc reaches 2 and the loop stops
	 * before 5 and 7.
	 */
	private void handle_next_download() {
		OperationSession[] cl = sessionCache.getOperationSessionByStatus(
				new OperationStatus[]{OperationStatus.Downloading, OperationStatus.DownloadPause});
		
		int dc = cl.length;
		if (dc >= MAX_DOWNLOAD_COUNT) {
			return ;
		}
		
		cl = sessionCache.getOperationSessionByStatus(new OperationStatus[]{OperationStatus.DownloadQueue});
		final ArrayList<OperationSession> ary = new ArrayList<OperationSession>(cl.length);
		for (OperationSession ops: cl) {
			// Queued sessions whose order id is -1 are never started here.
			if (-1 != ops.getOrderId()) {
				ary.add(ops);
			}
		}
		
		Collections.sort(ary, new Comparator<OperationSession>() {

			@Override
			public int compare(OperationSession lhs, OperationSession rhs) {
				return lhs.getOrderId() - rhs.getOrderId();
			}
		});
		

		for (OperationSession ops: ary) {
			
			GameInfo gi = XMDownloadManager.getInstance().loadGameInfoFromDataBase(ops.getGameId());
			// A session whose game info is missing from the database is skipped, and the next
			// queued session is tried.
			if (gi == null) {
				continue;
			}
			
			final String displayName = gi.getTitle();
		    String uriString = gi.getUrl();
		    if (uriString != null) {
		    	uriString = uriString.trim();
		    }
		    
		    // This breaks instead of continuing: after one failure no further queued session is
		    // tried until the next call.
		    if (!isSysDMRunning()) {
		    	ops.setReason(50008);
		    	ops.setStatusByInstaller(OperationStatus.DownloadFail);
		    	ops.update(ctx);
		    	break;
		    }
		    // Free space is checked in the unzip path chosen by the session's SD type, against the
		    // session's total size.
		    String sd = UtilsFile.getUnZipPath(ops.getSd() == Constants.SdType.External);
		    if (!UtilsFile.isEnoughStorgeForFile(sd, ops.getTotal())) {
		    	ops.setReason(50007);
		    	ops.setStatusByInstaller(OperationStatus.DownloadFail);
		    	ops.update(ctx);
		    	break;
		    }
		    DownloadPara downPara;
		    // CSO and ISO games are saved into the PPSSPP game directory, which is created if
		    // missing; all other games go to the public Downloads directory.
		    if(ops.getBiz()==UtilsEnumBiz.CSO||ops.getBiz()==UtilsEnumBiz.ISO){
		    	
		    	File pspGameDir =new File( PpssppIniResolver.getPpssppGameDir(HTApplication.getAppContext()));
		    	
		    	if (!pspGameDir.exists()) {
					pspGameDir.mkdirs();
				}
		    	downPara = downloadInternal(ops.getGameId(), ops.getStatus(), uriString, displayName,pspGameDir.getAbsolutePath());
		    	
		    }else{
		    	downPara = downloadInternal(ops.getGameId(), ops.getStatus(), uriString, displayName);
		    }
		    
		    // The result is stored even on failure, for example DownloadFail with reason 50009 and
		    // download id -1.
		    ops.setStatus(downPara.mStatus);
			ops.setReason(downPara.mReason);
			ops.setDownloadId(downPara.mDownloadId);
			if (downPara.mPath != null) {
				ops.setPath(downPara.mPath);
			}
			ops.update(ctx);
			
			// Only a successful enqueue, one that returns a real id, takes one of the free slots.
			if (-1 != downPara.mDownloadId) {
				dc++;
			}
			if (dc >= MAX_DOWNLOAD_COUNT) {
				break;
			}

		}
		
		ary.clear();
	}
	
	/**
	 * The session is persisted before scheduling, so handle_next_download works with a stored row.
	 */
	private void handle_append_download(OperationSession ops) {
		ops.insert(ctx);
		handle_next_download();
		
		PushMessageClient.sendDownloadBroadcast();
	}
	
	/**
	 * The reason is set before removal: 50006 for Downloading, and 50005 for any status ordered
	 * before DownloadSuccess. The local file is deleted only once the download has reached
	 * DownloadSuccess or later and a path is set. The session is then dropped from the cache and
	 * from the provider row by app_id, and from the download manager if an id was assigned.
	 */
	private void handle_remove_download(String gameId) {
		OperationSession ret = sessionCache.getOperationSession(gameId);
		if (ret != null) {
			if (ret.getStatus() == OperationStatus.Downloading) {
				ret.setReason(50006);
			}
			else if (ret.getStatus().ordinal() < OperationStatus.DownloadSuccess.ordinal()) {
				ret.setReason(50005);
			}
			
			// remove local file
			if (ret.getStatus().ordinal() >= OperationStatus.DownloadSuccess.ordinal() && ret.getPath() != null) {
				File f = new File(ret.getPath());
				if (f.exists()) {
					f.delete();
				}
			}
			
			sessionCache.removeOperationSession(gameId);
			ctx.getContentResolver().delete(Download.Game.CONTENT_URI, Download.Game.KEY_DOWN_APP_ID + "=?", 
					new String[]{String.valueOf(gameId)});
			
			if (ret.getDownloadId() > -1) {
				dm.remove(ret.getDownloadId());
			}
			
			// notify other thread to update download status
			PushMessageClient.sendDownloadBroadcast();
		}
	}
	
	/**
	 * The pause goes to the download manager only if an id was assigned; the status broadcast is
	 * sent in either case.
	 */
	private void handle_pause_download(String gameId) {
		OperationSession ret = sessionCache.getOperationSession(gameId);
		if (ret != null) {
			if (ret.getDownloadId() > -1) {
				dm.pauseDownload(ret.getDownloadId());
			}
			
			// notify other thread to update download status
			PushMessageClient.sendDownloadBroadcast();
		}
		
	}
	
	private void handle_resume_download(String gameId) {
		OperationSession ret = sessionCache.getOperationSession(gameId);
		if (ret != null) {
			if (ret.getDownloadId() > -1) {
				dm.resumeDownload(ret.getDownloadId());
			}
			
			// notify other thread to update download status
			PushMessageClient.sendDownloadBroadcast();
		}
	}
	
	/**
	 * A null directory makes the longer overload save to the public Downloads directory.
	 */
	private DownloadPara downloadInternal(String gameId,
			OperationStatus oStatus, String uriString, String displayName) {
		return downloadInternal(gameId, oStatus, uriString, displayName, null);
	}
	
	/**
	 * The file name is the current time in milliseconds, an underscore, and the title shortened by
	 * getLimitStringNoEnd(displayName, 2). A destination is set only when the SD card exists and
	 * is writable. A null URL, or an IllegalArgumentException, gives DownloadFail with reason
	 * 50009 and id -1. After a successful enqueue the status becomes Downloading, and the path is
	 * taken from local_uri when it is present.
	 */
	private DownloadPara downloadInternal(String gameId,
			OperationStatus oStatus, String uriString, String displayName, String fileDirPath) {
		
		long downloadId = -1;
		String path = null;
		OperationStatus status = oStatus;
		int reason = 0;
		
		if (uriString == null) {
			return new DownloadPara(downloadId, path, OperationStatus.DownloadFail, 50009);
		}
		Uri uri = Uri.parse(uriString);

		try {
			DownloadManager.Request request = new DownloadManager.Request(uri);

			StringBuilder sb = new StringBuilder(128);
			sb.append(System.currentTimeMillis()).append("_")
					.append(UtilsString.getLimitStringNoEnd(displayName, 2));
			
			// 保证写入目录,确保外部目录可用
			if (UtilsFile.CheckSDExist() && Environment.getExternalStorageDirectory().canWrite()) {
				UtilsFile.makesureDownloadsDirExist(Environment.DIRECTORY_DOWNLOADS);
				if(fileDirPath ==null){
					// 写到public目录
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, sb.toString());
				}else{
					request.setDestinationFromBase(new File(fileDirPath), sb.toString());
					
				}
			}

			request.addRequestHeader("User-Agent", "Android");
			// mobile | wifi
			request.setAllowedNetworkTypes(3);
			request.setMimeType("application/vnd.android.package-archive");
			request.setTitle(displayName);
			downloadId = dm.enqueue(request);
		} catch (IllegalArgumentException e) {
			HLog.error(e, "IllegalArgumentException in downloadInternal.downloadId is %d", downloadId);
			status = OperationStatus.DownloadFail;
			reason = 50009;
		}
		
		if (-1 != downloadId) {
			Uri uri0 = getApkUri(downloadId);
			if (uri0 != null) {
				path = uri0.toString();
			}

			status = OperationStatus.Downloading;
		}
		
		return new DownloadPara(downloadId, path, status, reason);
	}
	
	/**
	 * Carries the result of one enqueue attempt back to handle_next_download.
	 */
	class DownloadPara {
		private long mDownloadId;
		private String mPath;
		private OperationStatus mStatus;
		private int mReason;
		
		public DownloadPara(long downloadId, String path, OperationStatus status, int reason) {
			super();
			this.mDownloadId = downloadId;
			this.mPath = path;
			this.mStatus = status;
			this.mReason = reason;
		}
	}
	
	/**
	 * The cursor is requeried first, so each call reads the current rows; a null cursor gives an
	 * empty list.
	 */
	private List<DownloadTablePojo> load_from_system(Cursor cursor) {
		ArrayList<DownloadTablePojo> ret = new ArrayList<DownloadTablePojo>();
		if (cursor == null) {
			return ret;
		}
		
		cursor.requery();
		if (cursor.moveToFirst()) {
			do {
				DownloadTablePojo dp = new DownloadTablePojo(cursor);
				ret.add(dp);
			}while(cursor.moveToNext());
		}
		return ret;
	}
	
	/**
	 * The observer only broadcasts event 90002, so the reload runs through the receiver like every
	 * other event.
	 */
	private ContentObserver mDownloadObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			PushMessageClient.sendDownloadEventBroadcast(90002, null, null);
		}
	};
	
	/**
	 * Uses its own DownloadManager and query for one id. Returns null when there is no row, no
	 * local_uri column, or a null value; the cursor is closed on each path where it is non-null.
	 */
	public Uri getApkUri(long downloadId) {  
        Uri uri = null;  
      	DownloadManager dm = new DownloadManager(ctx.getContentResolver(),
      			ctx.getPackageName());
        String strUri = null;  
        DownloadManager.Query query = new DownloadManager.Query();  
        query.setFilterById(downloadId);
        Cursor cursor = dm.query(query);  
        if (cursor != null && cursor.moveToFirst()) {  
            int filePathColumnIndex = -1;  
            try {  
                String filePathColumnName = "local_uri";  
                filePathColumnIndex = cursor.getColumnIndexOrThrow(filePathColumnName);  
            } catch(Exception e) {  
                e.printStackTrace();  
            }  
  
            if (filePathColumnIndex != -1) {  
                strUri = cursor.getString(filePathColumnIndex);  
            }
            cursor.close();
  
            if (strUri != null) {  
                    uri = Uri.parse(strUri);  
            }
        } else {
			if (cursor != null) {
				cursor.close();
			}
        }  
        return uri;  
    }
	
	/**
	 * Returns true when the package info is found; GET_UNINSTALLED_PACKAGES also counts a package
	 * that is present but not installed for the user.
	 */
	public static boolean checkDmValid() {
		try {
			HTApplication.getAppContext().getPackageManager().getApplicationInfo(SYS_DOWNLOAD, 
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
			return false;
		}
	}
	
	/**
	 * Only the default and enabled settings count as enabled; any disabled state, or an unknown
	 * package, returns false.
	 */
	public static boolean checkDmState() {	
		try {
			int enableSetting = HTApplication.getAppContext().getPackageManager().getApplicationEnabledSetting(SYS_DOWNLOAD);
			return ((enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)  
					|| (enableSetting==PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
	
	/**
	 * When the provider is unusable, the browser flag is set on the message reminder and the
	 * reminder is saved to local storage.
	 */
	public static void setDmState() {
		if (checkDmValid() && checkDmState()) {
			sysDMRunning = true;
		}
		else {
			sysDMRunning = false;
			HTMsgRemind msgRemind = HTApplication.getMsgRemind();
			msgRemind.setBrowser(true);
			UtilsLocalStore.shareInstance().setMsgRemind(msgRemind);
		}
	}
	
	public static boolean isSysDMRunning() {
		return sysDMRunning;
	}
	
	/**
	 * The event extra defaults to 0, and codes with no case are ignored: 90000 runs the init,
	 * 90001 appends, 90002 reloads, 90003 removes, 90004 pauses and 90005 resumes.
	 */
	private class DownloadEventReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			int event = intent.getIntExtra("event", 0);
			
			switch (event) {
			case 90001:
			{
				OperationSession ops = intent.getParcelableExtra("ops");
				handle_append_download(ops);
			}
				break;
			case 90004:
			{
				String gameId = intent.getStringExtra("gameId");
				handle_pause_download(gameId);
			}
				break;
			case 90003:
			{
				String gameId = intent.getStringExtra("gameId");
				handle_remove_download(gameId);
			}
				break;
			case 90005:
			{
				String gameId = intent.getStringExtra("gameId");
				handle_resume_download(gameId);
			}
				break;
			case 90000:
				handle_init_from_db();
				break;
			case 90002:
				handle_reload_system();
				break;
			}
		}
		
		
	}
	
}
