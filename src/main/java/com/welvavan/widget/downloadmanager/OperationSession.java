/*
 * Holds the state of one download-and-install job: identity, progress, status and file details,
 * keyed by gameId. A session is built from a GameInfo, copied from another session as a fresh
 * queued job, read from a database cursor row, or rebuilt from a Parcel. insert adds a new row to
 * the Download.Game provider and takes orderId from the returned Uri, update rewrites the row
 * matching app_id, and update_download_status changes only the row matching down_id. Enums are
 * stored as ordinals in both parcels and the database, so the order of their constants must stay
 * stable.
 */
package com.welvavan.widget.downloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.GameInfo;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFileSuffix;
import com.welvavan.utils.UtilsString;
import com.welvavan.widget.Constants;

import java.util.Calendar;

public final class OperationSession implements Parcelable {
	private int orderId;
	/**
	 * Starts at -1 until setDownloadId assigns one, and is the value matched against down_id in
	 * update_download_status.
	 */
	private long downloadId;
	private OperationStatus status;
	private int reason;
	private long recv;
	private long total;
	private long lastUpdate;
	private int versioncode;
	private String packageName;
	private int retry;
	private String gameId;
	private String radio;
	private String url;
	private String title;
	private String path;
	private String dataPath;
	private String logo;
	private UtilsFileSuffix.FileSuffix fileSuffix;
	private Constants.SdType sd;
	private UtilsEnumBiz biz;

	/**
	 * Ordinals of these constants are written to the "status" column and to parcels, so inserting
	 * or reordering constants changes what stored rows mean.
	 */
	public enum OperationStatus {
		None, DownloadQueue, Downloading, DownloadPause, DownloadFail, DownloadSuccess, InstallQueue, Unzipping, UnzippFail, InstallFail, Installing, Success, Remove
	}

	public enum OperationRetry {
		None, UninstallInstall
	}

	public final static Parcelable.Creator<OperationSession> CREATOR = new Parcelable.Creator<OperationSession>() {
		@Override
		public OperationSession createFromParcel(Parcel source) {
			return new OperationSession(source);
		}

		@Override
		public OperationSession[] newArray(int size) {
			return new OperationSession[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; biz comes back through getBiz
	 * from its index rather than from an ordinal.
	 */
	public OperationSession(Parcel in) {
		this.orderId = in.readInt();
		this.gameId = in.readString();
		this.downloadId = in.readLong();
		this.recv = in.readLong();
		this.total = in.readLong();
		this.lastUpdate = in.readLong();
		this.reason = in.readInt();
		this.status = OperationStatus.values()[in.readInt()];
		this.versioncode = in.readInt();
		this.packageName = in.readString();
		this.retry = in.readInt();
		this.radio = in.readString();
		this.url = in.readString();
		this.title = in.readString();
		this.path = in.readString();
		this.dataPath = in.readString();
		this.logo = in.readString();
		this.fileSuffix = UtilsFileSuffix.FileSuffix.values()[in.readInt()];
		this.sd = Constants.SdType.values()[in.readInt()];
		this.biz = UtilsEnumBiz.getBiz(in.readInt());
	}

	/**
	 * Builds a new queued job with no progress and download id -1, stamped with the current time.
	 * fileSuffix stays "other", which makes SessionCache.updatePahtAndType detect the real type
	 * later; info.getSd() is used as an index into SdType.values().
	 */
	OperationSession(Context ctx, GameInfo info) {
		this.fileSuffix = UtilsFileSuffix.FileSuffix.other;
		this.sd = Constants.SdType.Internal;
		this.biz = UtilsEnumBiz.GAMEAPK;

		this.orderId = info.getOrderId();
		this.gameId = info.getAppId();
		this.reason = 0;
		this.recv = 0;
		this.total = info.getTotalSize();
		this.versioncode = info.getVerCode();
		this.packageName = info.getPackageName();
		this.lastUpdate = Calendar.getInstance().getTimeInMillis();
		this.downloadId = -1;
		retry = 0;
		this.setStatus(OperationStatus.DownloadQueue);
		this.url = info.getUrl();
		this.title = info.getTitle();
		this.logo = info.getLogo();
		this.sd = Constants.SdType.values()[info.getSd()];
		this.biz = UtilsEnumBiz.getBiz(info.getBiz());
	}

	/**
	 * Copies identity, url, title, logo, sd, biz and fileSuffix from another session, but resets
	 * reason, recv, retry, downloadId and status so the copy starts as a fresh DownloadQueue job.
	 * path and dataPath are not copied.
	 */
	OperationSession(Context ctx, OperationSession info) {
		this.fileSuffix = UtilsFileSuffix.FileSuffix.other;
		this.sd = Constants.SdType.Internal;
		this.biz = UtilsEnumBiz.GAMEAPK;

		this.orderId = info.getOrderId();
		this.gameId = info.getGameId();
		this.reason = 0;
		this.recv = 0;
		this.total = info.getTotal();
		this.versioncode = info.getVersioncode();
		this.packageName = info.getPackageName();
		this.lastUpdate = Calendar.getInstance().getTimeInMillis();
		this.downloadId = -1;
		retry = 0;
		this.setStatus(OperationStatus.DownloadQueue);
		this.url = info.getUrl();
		this.title = info.getTitle();
		this.logo = info.getLogo();
		this.sd = info.getSd();
		this.biz = info.getBiz();
		this.fileSuffix = info.getFileSuffix();

	}

	/**
	 * Reads columns by position, so these indices must match the projection order of the query
	 * that produced the cursor. retry is always reset to 0 here instead of being read.
	 */
	OperationSession(Cursor sor) {
		this.fileSuffix = UtilsFileSuffix.FileSuffix.other;
		this.sd = Constants.SdType.Internal;
		this.biz = UtilsEnumBiz.GAMEAPK;

		this.gameId = sor.getString(0);
		this.downloadId = sor.getLong(1);
		this.status = OperationStatus.values()[sor.getInt(2)];
		this.reason = sor.getInt(3);
		this.recv = sor.getLong(4);
		this.total = sor.getLong(5);
		this.lastUpdate = sor.getLong(6);
		this.versioncode = sor.getInt(7);
		this.packageName = sor.getString(8);
		retry = 0;
		this.orderId = sor.getInt(10);
		this.url = sor.getString(13);
		this.title = sor.getString(15);
		this.path = sor.getString(16);
		this.logo = sor.getString(18);
		sd = Constants.SdType.values()[sor.getInt(21)];
		biz = UtilsEnumBiz.getBiz(sor.getInt(23));
		fileSuffix = UtilsFileSuffix.FileSuffix.values()[sor.getInt(22)];

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must stay identical to the read order in the Parcel constructor, or
	 * fields are restored into the wrong members.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.orderId);
		dest.writeString(this.gameId);
		dest.writeLong(this.downloadId);
		dest.writeLong(this.recv);
		dest.writeLong(this.total);
		dest.writeLong(this.lastUpdate);
		dest.writeInt(this.reason);
		dest.writeInt(this.status.ordinal());
		dest.writeInt(this.versioncode);
		dest.writeString(this.packageName);
		dest.writeInt(this.retry);
		dest.writeString(this.radio);
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeString(this.path);
		dest.writeString(this.dataPath);
		dest.writeString(this.logo);
		dest.writeInt(this.fileSuffix.ordinal());
		dest.writeInt(this.sd.ordinal());
		dest.writeInt(this.biz.getIndex());
	}

	public String getGameId() {
		return gameId;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public long getRecv() {
		return recv;
	}

	public long getTotal() {
		return total;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	void setGameId(String gameId) {
		this.gameId = gameId;
	}

	void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	void setRecv(long recv) {
		this.recv = recv;
	}

	void setTotal(long total) {
		this.total = total;
	}

	void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Updates only the row whose down_id equals _download_id. The in-memory fields change only
	 * when at least one row was updated, so a stale or unknown id (c == 0) leaves this object
	 * exactly as it was.
	 */
	void update_download_status(Context ctx, int _reason, long _recv, long _total, OperationStatus stat,
								String _download_id) {
		ContentValues cv = new ContentValues();
		cv.put("errcode", _reason);
		cv.put("downloaded_bytes", _recv);
		cv.put("total_size_bytes", _total);
		cv.put("status", stat.ordinal());
		int c = ctx.getContentResolver().update(Download.Game.CONTENT_URI, cv,
				"down_id=?", new String[]{"" + _download_id});
		if (c > 0) {
			this.reason = _reason;
			this.recv = _recv;
			this.total = _total;
			setStatus(stat);
		}

	}

	/**
	 * Writes every persisted field back to the row keyed by this session's gameId; app_id and
	 * orderId are not written.
	 */
	void update(Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("down_id", downloadId);
		cv.put("errcode", reason);
		cv.put("downloaded_bytes", recv);
		cv.put("total_size_bytes", total);
		cv.put("status", status.ordinal());
		cv.put("versioncode", versioncode);
		cv.put("package", packageName);
		cv.put("retry", retry);
		// url maybe too long
		cv.put("url", UtilsString.getLimitString(url, 996));
		cv.put("title", title);
		cv.put("path", path);
		cv.put("data_path", dataPath);
		cv.put("logo", logo);
		cv.put("sd", this.sd.ordinal());
		cv.put("biz", this.biz.getIndex());
		cv.put("file_suffix", this.fileSuffix.ordinal());

		// Matches on app_id, so after setGameId changes the id, this call targets the row stored
		// under the new id.
		ctx.getContentResolver().update(Download.Game.CONTENT_URI, cv, "app_id=?",
				new String[]{this.gameId});

	}

	/**
	 * Adds a new row holding current field values, but always with down_id -1, retry 0,
	 * data_down_id -1 and data_has_data 0, whatever the fields hold.
	 */
	void insert(Context ctx) {
		ContentValues cv = new ContentValues();
		cv.put("app_id", gameId);
		cv.put("down_id", -1);
		cv.put("errcode", reason);
		cv.put("downloaded_bytes", recv);
		cv.put("total_size_bytes", total);
		cv.put("status", status.ordinal());
		cv.put("versioncode", versioncode);
		cv.put("package", packageName);
		cv.put("retry", 0);
		cv.put("data_down_id", -1);
		cv.put("data_has_data", 0);
		cv.put("url", UtilsString.getLimitString(url, 996));
		cv.put("title", title);
		cv.put("path", path);
		cv.put("data_path", dataPath);
		cv.put("logo", logo);
		cv.put("sd", this.sd.ordinal());
		cv.put("biz", this.biz.getIndex());
		cv.put("file_suffix", this.fileSuffix.ordinal());

		Uri ret = ctx.getContentResolver().insert(Download.Game.CONTENT_URI, cv);
		HLog.info(this, "Insert Uri:%s", String.valueOf(ret));
		if (ret != null) {
			// The last path segment of the returned Uri becomes orderId; for example, a segment
			// "42" sets orderId to 42. If parsing fails, orderId keeps its previous value.
			String sid = ret.getLastPathSegment();
			try {
				orderId = Integer.parseInt(sid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HLog.info(this, "orderId:%d", orderId);
		}
	}

	public OperationStatus getStatus() {
		return status;
	}

	public int getReason() {
		return reason;
	}

	void setReason(int r) {
		this.reason = r;
	}

	void setStatus(OperationStatus status) {
		this.status = status;
	}

	/**
	 * Same effect as setStatus, but public, so code outside this package can change the status.
	 */
	public void setStatusByInstaller(OperationStatus status) {
		this.status = status;
	}

	public int getVersioncode() {
		return versioncode;
	}

	void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * A null name is replaced by the marker "unvalidPack", which isPackNameValid reports as
	 * invalid.
	 */
	void setPackageName(String packageName) {
		if (packageName == null) {
			this.packageName = "unvalidPack";
		} else {
			this.packageName = packageName;
		}
	}

	/**
	 * Returns false for null, for an empty string, and for the "unvalidPack" marker set by
	 * setPackageName.
	 */
	public boolean isPackNameValid() {
		return (packageName != null && !packageName.equals("") && !packageName.equals("unvalidPack")) ? true : false;
	}

	public int getRetry() {
		return retry;
	}

	void setRetry(int retry) {
		this.retry = retry;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Session: ");
		builder.append("DownloadId:");
		builder.append(downloadId);
		builder.append("  Status:");
		builder.append(status.toString());
		builder.append(",gid:");
		builder.append(gameId);
		builder.append(",rev:");
		builder.append(recv);
		builder.append(",total:");
		builder.append(total);
		return builder.toString();
	}

	public int getOrderId() {
		return orderId;
	}

	public String getRadio() {
		return radio;
	}

	public void setRadio(String radio) {
		this.radio = radio;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public UtilsFileSuffix.FileSuffix getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(UtilsFileSuffix.FileSuffix fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Constants.SdType getSd() {
		return sd;
	}

	public void setSd(Constants.SdType sd) {
		this.sd = sd;
	}

	public UtilsEnumBiz getBiz() {
		return biz;
	}

	public void setBiz(UtilsEnumBiz biz) {
		this.biz = biz;
	}

}
