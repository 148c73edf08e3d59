/*
 * A file-transfer record that ORMLite maps to the hlx_share_record_info table and that can also be
 * sent through a Parcel. Only fields carrying @DatabaseField are stored in the table; fileID, the
 * sender and receiver ids, download progress and path, apkVersion, display time, read flag, the
 * zip flags and recode_id live only in memory and in parcels. The Parcel constructor and
 * writeToParcel handle every field, persisted or not, in one fixed order. DBConstants repeats the
 * column names as string constants.
 */
package com.welvavan.share.translate.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@DatabaseTable(tableName = FileRecode.TABLE)
public class FileRecode implements Parcelable {
	/**
	 * generatedId lets ORMLite assign the key when the row is created, so a new record's id is 0
	 * until then.
	 */
	@DatabaseField(columnName = "recordId", generatedId = true)
	private int id;
	/**
	 * Not annotated, so not stored; it travels only through copyRecode and parcels.
	 */
	private int fileID = 0;
	@DatabaseField(columnName = "isSender")
	private boolean isSender = false;
	private String senderID = "";
	@DatabaseField(columnName = "senderNick")
	private String senderNick = "";
	private String receiverID = "";
	@DatabaseField(columnName = "receiverNick")
	private String receiverNick = "";
	@DatabaseField(columnName = "senderIcon")
	private int senderIcon = 0;
	/**
	 * The column name keeps this spelling, and DBConstants.H_RECEIVER_ICON uses the same string;
	 * both must stay identical.
	 */
	@DatabaseField(columnName = "recevierIcon")
	private int recevierIcon = 0;
	@DatabaseField(columnName = "fileType")
	private int fileType = 0;
	@DatabaseField(columnName = "fileName")
	private String fileName = "";
	@DatabaseField(columnName = "filesize")
	private long filesize = 0L;
	@DatabaseField(columnName = "downLoadState")
	private int downLoadState = 0;
	/**
	 * downloadProcess and downLoadPath are in-memory only, like fileID.
	 */
	private int downloadProcess = 0;
	private String downLoadPath = "";
	@DatabaseField(columnName = "storagePath")
	private String storagePath = "";
	@DatabaseField(columnName = "apkPkgName")
	private String apkPkgName = "";
	private int apkVersion = 0;
	@DatabaseField(columnName = "apkState")
	private int apkState = 0;

	/**
	 * displayTime has no setter; in this class it gets a value only from a Parcel and is otherwise
	 * null.
	 */
	private String displayTime;
	private boolean timeFirst = false;
	private boolean isRead;

	/**
	 * These progress and failure fields are public and also have accessors; none of them is
	 * persisted.
	 */
	public int zipProgress;
	public int unZipProgress;
	public boolean isZipping;
	public boolean zipFail;
	public boolean isUnzip;
	public boolean unzipFail;

	@DatabaseField(columnName = "recodeTime")
	private long recodeTime = System.currentTimeMillis();
	private String recode_id = "";

	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public FileRecode() {
		AppMethodBeat.i(50220);
		AppMethodBeat.o(50220);
	}

	/**
	 * Persisted columns with no accessors; the int ones default to 0 and the String ones to null,
	 * unlike the empty-string defaults above.
	 */
	@DatabaseField(columnName = "reserve1")
	public int reserve1;
	@DatabaseField(columnName = "reserve2")
	public int reserve2;
	@DatabaseField(columnName = "reserve3")
	public int reserve3;
	@DatabaseField(columnName = "reserve4")
	public String reserve4;
	@DatabaseField(columnName = "reserve5")
	public String reserve5;
	@DatabaseField(columnName = "reserve6")
	public String reserve6;
	@DatabaseField(columnName = "reserve7")
	public String reserve7;
	@DatabaseField(columnName = "reserve8")
	public String reserve8;
	@DatabaseField(columnName = "reserve9")
	public String reserve9;

	public static final String TABLE = "hlx_share_record_info";

	public boolean isSender() {
		return isSender;
	}
	public void setSender(boolean isSender) {
		this.isSender = isSender;
	}
	public String getSenderNick() {
		return senderNick;
	}
	public void setSenderNick(String senderNick) {
		this.senderNick = senderNick;
	}
	public String getReceiverNick() {
		return receiverNick;
	}
	public void setReceiverNick(String receiverNick) {
		this.receiverNick = receiverNick;
	}
	public int getSenderIcon() {
		return senderIcon;
	}
	public void setSenderIcon(int senderIcon) {
		this.senderIcon = senderIcon;
	}
	public int getRecevierIcon() {
		return recevierIcon;
	}
	public void setRecevierIcon(int recevierIcon) {
		this.recevierIcon = recevierIcon;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getDownloadProcess() {
		return downloadProcess;
	}

	public void setDownloadProcess(int downloadProcess) {
		this.downloadProcess = downloadProcess;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}
	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	public String getApkPkgName() {
		return apkPkgName;
	}

	public void setApkPkgName(String apkPkgName) {
		this.apkPkgName = apkPkgName;
	}

	public int getZipProgress() {
		return zipProgress;
	}

	public void setZipProgress(int zipProgress) {
		this.zipProgress = zipProgress;
	}

	public boolean isZipping() {
		return isZipping;
	}

	public void setIsZipping(boolean isZipping) {
		this.isZipping = isZipping;
	}

	public boolean isZipFail() {
		return zipFail;
	}

	public void setZipFail(boolean zipFail) {
		this.zipFail = zipFail;
	}

	public int getUnZipProgress() {
		return unZipProgress;
	}

	public void setUnZipProgress(int unZipProgress) {
		this.unZipProgress = unZipProgress;
	}

	public boolean isUnzip() {
		return isUnzip;
	}

	public void setIsUnzip(boolean isUnzip) {
		this.isUnzip = isUnzip;
	}

	public boolean isUnzipFail() {
		return unzipFail;
	}

	public void setUnzipFail(boolean unzipFail) {
		this.unzipFail = unzipFail;
	}

	/**
	 * Copies only the fields that describe the file: name, size, type, package name, download
	 * path, file id and storage path. dst keeps its own id, sender and receiver details, states,
	 * flags and recodeTime. Neither argument may be null.
	 */
	public static void copyRecode(FileRecode src, FileRecode dst) {
		AppMethodBeat.i(50222);
		dst.setFileName(src.getFileName());
		dst.setFilesize(src.getFilesize());
		dst.setFileType(src.getFileType());
		dst.setApkPkgName(src.getApkPkgName());
		dst.setDownLoadPath(src.getDownLoadPath());
		dst.setFileID(src.getFileID());
		dst.setStoragePath(src.getStoragePath());
		AppMethodBeat.o(50222);
	}

	/**
	 * Two records match when sender nickname and file name are equal; ids, sizes and times are
	 * ignored. This is not equals(), so hash-based collections and List.contains do not use it.
	 */
	public boolean isEqual(FileRecode recode) {
		AppMethodBeat.i(50223);
		boolean ret = false;
		if (senderNick.equals(recode.getSenderNick())
				&& fileName.equals(recode.fileName)) {
			ret = true;
		}
		AppMethodBeat.o(50223);
		return ret;
	}

	public int getFileID() {
		return fileID;
	}

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}

	public int getDownLoadState() {
		return downLoadState;
	}
	public void setDownLoadState(int downLoadState) {
		this.downLoadState = downLoadState;
	}
	public int getApkState() {
		return apkState;
	}
	public void setApkState(int apkState) {
		this.apkState = apkState;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public long getRecodeTime() {
		return recodeTime;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	/**
	 * Formats only the date part of a millisecond timestamp in the default locale's medium date
	 * style, dropping the time of day; a new formatter is made on each call.
	 */
	private String getDisplayTime( long recodeTime) {
		AppMethodBeat.i(50224);
		Date date = new Date(recodeTime);
		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		String dateNowStr = dateFormat.format(date);
		AppMethodBeat.o(50224);
		return dateNowStr;
	}

	public boolean isTimeFirst() {
		return timeFirst;
	}

	public void setTimeFirst(boolean timeFirst) {
		this.timeFirst = timeFirst;
	}

	public int getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(int apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getRecode_id() {
		return recode_id;
	}

	public void setRecode_id(String recode_id) {
		this.recode_id = recode_id;
	}

	/**
	 * Column and table names as string constants; each H_ value equals the columnName of the
	 * matching field above, so renaming a column means changing both.
	 */
	public static class DBConstants {
		public static final String DB_NAME = "history";

		public static final String G_HISTORY = "history";

		public static final String H_ID = "recordId";
		public static final String H_IS_SENDER = "isSender";
		public static final String H_SENDER_NICK = "senderNick";
		public static final String H_RECEIVER_NICK = "receiverNick";
		public static final String H_SENDER_ICON = "senderIcon";
		public static final String H_RECEIVER_ICON = "recevierIcon";
		public static final String H_FILE_TYPE = "fileType";
		public static final String H_FILE_NAME = "fileName";
		public static final String H_FILE_SIZE = "filesize";
		public static final String H_DOWN_LOAD_STATE = "downLoadState";
		public static final String H_STORAGE_PATH = "storagePath";
		public static final String H_APK_PACKAGE_NAME = "apkPkgName";
		public static final String H_APK_STATE = "apkState";
		public static final String H_RECODE_TIME = "recodeTime";
		public static final String RESERVE1 = "reserve1";
		public static final String RESERVE2 = "reserve2";
		public static final String RESERVE3 = "reserve3";
		public static final String RESERVE4 = "reserve4";
		public static final String RESERVE5 = "reserve5";
		public static final String RESERVE6 = "reserve6";
		public static final String RESERVE7 = "reserve7";
		public static final String RESERVE8 = "reserve8";
		public static final String RESERVE9 = "reserve9";
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; booleans come back from a byte
	 * where any nonzero value is true. Adding, removing or reordering a field in one method
	 * without the other shifts every later read and garbles the record.
	 */
	protected FileRecode(Parcel in) {
		AppMethodBeat.i(50221);
		id = in.readInt();
		fileID = in.readInt();
		isSender = in.readByte() != 0;
		senderID = in.readString();
		senderNick = in.readString();
		receiverID = in.readString();
		receiverNick = in.readString();
		senderIcon = in.readInt();
		recevierIcon = in.readInt();
		fileType = in.readInt();
		fileName = in.readString();
		filesize = in.readLong();
		downLoadState = in.readInt();
		downloadProcess = in.readInt();
		downLoadPath = in.readString();
		storagePath = in.readString();
		apkPkgName = in.readString();
		apkVersion = in.readInt();
		apkState = in.readInt();
		displayTime = in.readString();
		timeFirst = in.readByte() != 0;
		isRead = in.readByte() != 0;
		zipProgress = in.readInt();
		unZipProgress = in.readInt();
		isZipping = in.readByte() != 0;
		zipFail = in.readByte() != 0;
		isUnzip = in.readByte() != 0;
		unzipFail = in.readByte() != 0;
		recodeTime = in.readLong();
		recode_id = in.readString();
		reserve1 = in.readInt();
		reserve2 = in.readInt();
		reserve3 = in.readInt();
		reserve4 = in.readString();
		reserve5 = in.readString();
		reserve6 = in.readString();
		reserve7 = in.readString();
		reserve8 = in.readString();
		reserve9 = in.readString();
		AppMethodBeat.o(50221);
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		AppMethodBeat.i(50225);
		dest.writeInt(id);
		dest.writeInt(fileID);
		// Booleans go out as 1 or 0 bytes, matching the != 0 reads in the Parcel constructor.
		dest.writeByte((byte) (isSender ? 1 : 0));
		dest.writeString(senderID);
		dest.writeString(senderNick);
		dest.writeString(receiverID);
		dest.writeString(receiverNick);
		dest.writeInt(senderIcon);
		dest.writeInt(recevierIcon);
		dest.writeInt(fileType);
		dest.writeString(fileName);
		dest.writeLong(filesize);
		dest.writeInt(downLoadState);
		dest.writeInt(downloadProcess);
		dest.writeString(downLoadPath);
		dest.writeString(storagePath);
		dest.writeString(apkPkgName);
		dest.writeInt(apkVersion);
		dest.writeInt(apkState);
		dest.writeString(displayTime);
		dest.writeByte((byte) (timeFirst ? 1 : 0));
		dest.writeByte((byte) (isRead ? 1 : 0));
		dest.writeInt(zipProgress);
		dest.writeInt(unZipProgress);
		dest.writeByte((byte) (isZipping ? 1 : 0));
		dest.writeByte((byte) (zipFail ? 1 : 0));
		dest.writeByte((byte) (isUnzip ? 1 : 0));
		dest.writeByte((byte) (unzipFail ? 1 : 0));
		dest.writeLong(recodeTime);
		dest.writeString(recode_id);
		dest.writeInt(reserve1);
		dest.writeInt(reserve2);
		dest.writeInt(reserve3);
		dest.writeString(reserve4);
		dest.writeString(reserve5);
		dest.writeString(reserve6);
		dest.writeString(reserve7);
		dest.writeString(reserve8);
		dest.writeString(reserve9);
		AppMethodBeat.o(50225);
	}

	/**
	 * Android rebuilds Parcelable objects through a public static field with exactly this name;
	 * the static block below assigns it when the class is initialized.
	 */
	public static final Creator<FileRecode> CREATOR;

	static {
		AppMethodBeat.i(50226);
		CREATOR = new Creator<FileRecode>() {
			@Override
			public FileRecode createFromParcel(Parcel in) {
				AppMethodBeat.i(50217);
				FileRecode recode = new FileRecode(in);
				AppMethodBeat.o(50217);
				return recode;
			}

			@Override
			public FileRecode[] newArray(int size) {
				// Returns an array of nulls of the requested size for the caller to fill.
				return new FileRecode[size];
			}
		};
		AppMethodBeat.o(50226);
	}
}
