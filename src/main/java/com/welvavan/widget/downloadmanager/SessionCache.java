/*
 * Keeps one in-memory map of download sessions keyed by gameId, shared by the whole process. It
 * offers lookup, insert, removal and filter queries over that map. updatePahtAndType runs once a
 * downloaded file exists: it detects the file type, renames the file with a matching suffix, marks
 * some types as finished or fills in an APK package name, and then persists the session through
 * OperationSession.update.
 */
package com.welvavan.widget.downloadmanager;

import android.content.Context;
import android.net.Uri;

import com.welvavan.framework.base.log.HLog;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsFileSuffix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class SessionCache {
	/**
	 * Created lazily by getInstance under the class lock; the map is created there too.
	 */
	private static SessionCache mInstance = null;
	private ConcurrentHashMap<String, OperationSession> session_cache = null;

	private SessionCache() {
	}

	/**
	 * Static synchronized, so concurrent first calls create only one instance and one map.
	 */
	public synchronized static SessionCache getInstance() {
		if (mInstance == null) {
			mInstance = new SessionCache();
			mInstance.session_cache = new ConcurrentHashMap<String, OperationSession>();
		}
		return mInstance;
	}

	/**
	 * Returns the live values view of the map rather than a copy; it is not synchronized and
	 * reflects later puts and removes.
	 */
	public Collection<OperationSession> getAllSessions() {
		return session_cache.values();
	}

	public synchronized OperationSession getOperationSession(String gameId) {
		return this.session_cache.get(gameId);
	}

	/**
	 * Replaces any session stored under the same gameId and returns the previous one, or null if
	 * there was none.
	 */
	synchronized OperationSession putOperationSession(OperationSession session) {
		return this.session_cache.put(session.getGameId(), session);
	}

	synchronized OperationSession removeOperationSession(String gameId) {
		OperationSession ret = this.session_cache.remove(gameId);
		// The removed session is marked Remove so that code still holding a reference to it can
		// tell it is gone.
		ret.setStatus(OperationSession.OperationStatus.Remove);
		return ret;
	}

	/**
	 * A null filter returns every session. The result is always a new array, so later changes to
	 * the map do not affect it.
	 */
	public synchronized OperationSession[] getOperationSessionByFilter(XMDownloadManager.Filter filter) {
		ArrayList<OperationSession> ret;
		if (filter != null) {
			ret = new ArrayList<OperationSession>();
			Collection<OperationSession> vs = this.session_cache.values();
			for (OperationSession ops : vs) {
				if (filter.onFilter(ops)) {
					ret.add(ops);
				}
			}
		} else {
			ret = new ArrayList<OperationSession>(session_cache.values());
		}
		return ret.toArray(new OperationSession[0]);
	}

	/**
	 * Returns the first match in the map's iteration order, which ConcurrentHashMap does not
	 * define, or null if nothing matches.
	 */
	public synchronized OperationSession getOneOperationSessionByFilter(XMDownloadManager.Filter filter) {
		Collection<OperationSession> vs = this.session_cache.values();
		for (OperationSession ops : vs) {
			if (filter.onFilter(ops)) {
				return ops;
			}
		}
		return null;
	}

	/**
	 * The break adds each session at most once, even when the status array repeats a value. A null
	 * array returns all sessions; an empty array returns none.
	 */
	public synchronized OperationSession[] getOperationSessionByStatus(OperationSession.OperationStatus[] status) {
		ArrayList<OperationSession> ret;
		if (status != null) {
			ret = new ArrayList<OperationSession>();
			Collection<OperationSession> vs = this.session_cache.values();
			for (OperationSession ops : vs) {
				for (OperationSession.OperationStatus sts : status) {
					if (ops.getStatus() == sts) {
						ret.add(ops);
						break;
					}
				}
			}
		} else {
			ret = new ArrayList<OperationSession>(session_cache.values());
		}
		return ret.toArray(new OperationSession[0]);
	}

	// 功能更新包名和类型
	public void updatePahtAndType(Context ctx, OperationSession ops, Uri uri) {
		String path = uri.getPath();
		HLog.verbose(this, "updatePahtAndType uri = " + uri + ", path = " + path);
		// Type detection and renaming run only while the suffix is still "other", so sessions that
		// already carry a known suffix keep their path unchanged.
		if (ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.other.ordinal()) {
			// 获取文件类型
			UtilsFileSuffix.FileSuffix fileSuffix = UtilsFileSuffix.getFileType(ctx, path);
			// 更新到ops中
			ops.setFileSuffix(fileSuffix);
			// 增加文件特殊属性，将文件重命名
			File file = new File(path);
			// Readable and executable by everyone, writable only by the owner, because the second
			// argument is the ownerOnly flag.
			file.setReadable(true, false);
			file.setWritable(true, true);
			file.setExecutable(true, false);
			// The suffix string is looked up by the enum ordinal, so FileSuffixPointStr must list
			// its entries in the same order as FileSuffix.
			String newPath = path + UtilsFileSuffix.FileSuffixPointStr[fileSuffix.ordinal()];
			// 重命名
			boolean reNameSuccess = file.renameTo(new File(newPath));
			if (reNameSuccess) {
				ops.setPath(newPath);
			} else {
				// If renaming fails, the original path is kept, so path still points to an
				// existing file.
				ops.setPath(path);
			}
			// 完成更新类型和path
		}

		// 视频类型直接设为成功
		if ((ops.getFileSuffix().ordinal() >= UtilsFileSuffix.FileSuffix.rmvb.ordinal())
				&& (ops.getFileSuffix().ordinal() <= UtilsFileSuffix.FileSuffix.mp4.ordinal())) {
			// The range test above depends on all video suffixes being declared together between
			// rmvb and mp4 in the enum.
			ops.setStatusByInstaller(OperationSession.OperationStatus.Success);
		} else if ((ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.apk.ordinal()) && !ops.isPackNameValid()) {
			// Reads the package name from the file at the possibly renamed path; a null result
			// becomes the invalid marker through setPackageName.
			String packaName = UtilsFile.getApkPackName(ctx, ops.getPath());
			ops.setPackageName(packaName);
		} else if (ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.hpk.ordinal()) {
			//补丁类型不在这里处理
		} else if ((ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.iso.ordinal())
				|| (ops.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.cso.ordinal())) {
			ops.setStatusByInstaller(OperationSession.OperationStatus.Success);
		}

		// Runs for every type, including hpk and unmatched suffixes, so the detected suffix and
		// path are always written back to the database.
		ops.update(ctx);

	}
}
