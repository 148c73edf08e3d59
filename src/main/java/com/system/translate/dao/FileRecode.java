/*
 * Models one file-transfer record. The fields annotated with DatabaseField are stored by ORMLite
 * in the TABLE table. The unannotated fields (file ID, sender and receiver IDs, download progress
 * and path, APK version, display time, read flag, zip and unzip state) exist only in memory.
 * setRecodeTime keeps displayTime in step with recodeTime, replacing today's and yesterday's dates
 * with localized labels. copyRecode moves file details between records, and isEqual matches
 * records by sender nickname and file name.
 */
package com.system.translate.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.shareapp.ishare.R;
import com.system.util.AppContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @category 文件记录
 */
@DatabaseTable(tableName = FileRecode.TABLE)
public class FileRecode implements Parcelable {

	/* 对应数据表 */
	public static final String TABLE = "hlx_share_record_info";

	/**
	 * Not persisted, so a row loaded from the table starts with 0 here. copyRecode carries this
	 * value between records.
	 */
	private int fileID = 0; // 文件ID
	/**
	 * ORMLite fills this key on insert and stores it in the recordId column. copyRecode does not
	 * touch it, so a destination record keeps its own key.
	 */
	@DatabaseField(generatedId = true, columnName = "recordId")
	private int id; // 主键
	@DatabaseField(columnName = "isSender")
	private boolean isSender = false; // 是否为发送者

	private String senderID = ""; // 发送者ID
	@DatabaseField(columnName = "senderNick")
	private String senderNick = ""; // 发送者昵称

	private String receiverID = ""; // 接受者ID
	@DatabaseField(columnName = "receiverNick")
	private String receiverNick = ""; // 接受者昵称

	@DatabaseField(columnName = "senderIcon")
	private int senderIcon = 0; // 发送者icon
	@DatabaseField(columnName = "recevierIcon")
	private int recevierIcon = 0; // 接受者icon
	@DatabaseField(columnName = "fileType")
	private int fileType = 0; // 文件类型
	@DatabaseField(columnName = "fileName")
	private String fileName = ""; // 文件名称
	@DatabaseField(columnName = "filesize")
	private long filesize = 0; // 文件大小
	@DatabaseField(columnName = "downLoadState")
	private int downLoadState = 0; // 下载状态
	private int downloadProcess = 0; // 下载进度
	private String downLoadPath = ""; // 文件请求地址
	@DatabaseField(columnName = "storagePath")
	private String storagePath = ""; // 存储目录

	@DatabaseField(columnName = "apkPkgName")
	private String apkPkgName = ""; // APK包名
	private int apkVersion = 0; // APK版本号

	@DatabaseField(columnName = "apkState")
	private int apkState = 0; // APK状态

	/**
	 * Starts as the "today" string resource, read from the application context during
	 * construction. AppContext must therefore be ready before any FileRecode is created. The value
	 * changes only through setRecodeTime.
	 */
	private String displayTime = AppContext.getInstance().getApplicationContext().getString(R.string.today);
	private boolean timeFirst = false; // 本条记录是否是该时间内的第一条记录

	/**
	 * Defaults to the creation time in epoch milliseconds. The default does not go through
	 * setRecodeTime, so displayTime stays at "today" until that setter is called.
	 */
	@DatabaseField(columnName = "recodeTime")
	private long recodeTime = System.currentTimeMillis(); // 记录时间
	private boolean isRead; // 本条记录是否已读
	private String recode_id = "";

	/* 预留字段 */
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

	public boolean isSender()
	{
		return isSender;
	}

	public void setSender(boolean isSender)
	{
		this.isSender = isSender;
	}

	public String getSenderNick()
	{
		return senderNick;
	}

	public void setSenderNick(String senderNick)
	{
		this.senderNick = senderNick;
	}

	public String getReceiverNick()
	{
		return receiverNick;
	}

	public void setReceiverNick(String receiverNick)
	{
		this.receiverNick = receiverNick;
	}

	public int getSenderIcon()
	{
		return senderIcon;
	}

	public void setSenderIcon(int senderIcon)
	{
		this.senderIcon = senderIcon;
	}

	public int getRecevierIcon()
	{
		return recevierIcon;
	}

	public void setRecevierIcon(int recevierIcon)
	{
		this.recevierIcon = recevierIcon;
	}

	public int getFileType()
	{
		return fileType;
	}

	
	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	
	public String getFileName()
	{
		return fileName;
	}

	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	
	public long getFilesize()
	{
		return filesize;
	}

	
	public void setFilesize(long filesize)
	{
		this.filesize = filesize;
	}

	
	public int getDownloadProcess()
	{
		return downloadProcess;
	}

	
	public void setDownloadProcess(int downloadProcess)
	{
		this.downloadProcess = downloadProcess;
	}

	
	public String getDownLoadPath()
	{
		return downLoadPath;
	}

	
	public void setDownLoadPath(String downLoadPath)
	{
		this.downLoadPath = downLoadPath;
	}

	
	public String getStoragePath()
	{
		return storagePath;
	}

	
	public void setStoragePath(String storagePath)
	{
		this.storagePath = storagePath;
	}

	
	public String getApkPkgName()
	{
		return apkPkgName;
	}

	
	public void setApkPkgName(String apkPkgName)
	{
		this.apkPkgName = apkPkgName;
	}
	
	/**
	 * The zip progress and flags are public and not persisted. They can be changed either directly
	 * or through the setters below.
	 */
	public int zipProgress;
	public boolean isZipping;
	public boolean zipFail;

	public int getZipProgress()
	{
		return zipProgress;
	}
	
	public void setZipProgress(int zipProgress)
	{
		this.zipProgress = zipProgress;
	}

	public boolean isZipping()
	{
		return isZipping;
	}

	public void setIsZipping(boolean isZipping)
	{
		this.isZipping = isZipping;
	}

	public boolean isZipFail()
	{
		return zipFail;
	}

	public void setZipFail(boolean zipFail)
	{
		this.zipFail = zipFail;
	}
	
	

	/**
	 * The unzip state mirrors the zip state. It is also public and held in memory only.
	 */
	public int unZipProgress;
	public boolean isUnzip;
	public boolean unzipFail;
	
	public int getUnZipProgress()
	{
		return unZipProgress;
	}
	
	public void setUnZipProgress(int zipProgress)
	{
		this.unZipProgress = zipProgress;
	}

	public boolean isUnzip()
	{
		return isUnzip;
	}

	public void setIsUnzip(boolean isZipping)
	{
		this.isUnzip = isZipping;
	}

	public boolean isUnzipFail()
	{
		return unzipFail;
	}

	public void setUnzipFail(boolean zipFail)
	{
		this.unzipFail = zipFail;
	}
	
	/**
	 * Copies only the file-describing fields: name, size, type, package name, download path, file
	 * ID and storage path. Sender and receiver, states, times and the primary key of dec are left
	 * as they were.
	 */
	public static void copyRecode(FileRecode src,FileRecode dec){
		dec.setFileName(src.getFileName());
		dec.setFilesize(src.getFilesize());
		dec.setFileType(src.getFileType());
		dec.setApkPkgName(src.getApkPkgName());
		dec.setDownLoadPath(src.getDownLoadPath());
		dec.setFileID(src.getFileID());
		dec.setStoragePath(src.getStoragePath());
	}

	/**
	 * Compares this record's senderNick and fileName with those of rec. A null rec, or a null
	 * nickname or file name on this side, throws NullPointerException. A null value only on rec's
	 * side gives false.
	 */
	public boolean isEqual(FileRecode rec){
		boolean isEqual=false;
		/* 发送者与文件名相同即视为同一记录 */
		if(senderNick.equals(rec.getSenderNick())
				&&fileName.equals(rec.fileName)){
			isEqual=true;
		}
		return isEqual;
	}
	
	/**
	 * ORMLite needs a no-argument constructor to build objects from rows.
	 */
	public FileRecode()
	{

	}

	/**
	 * Returns 0 because no file descriptors are involved.
	 */
	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel p, int arg1)
	{

	}

	public int getFileID()
	{
		return fileID;
	}

	public void setFileID(int fileID)
	{
		this.fileID = fileID;
	}

	public int getDownLoadState()
	{
		return downLoadState;
	}

	public void setDownLoadState(int downLoadState)
	{
		this.downLoadState = downLoadState;
	}

	public int getApkState()
	{
		return apkState;
	}

	public void setApkState(int apkState)
	{
		this.apkState = apkState;
	}

	public String getSenderID()
	{
		return senderID;
	}

	public void setSenderID(String senderID)
	{
		this.senderID = senderID;
	}

	public String getReceiverID()
	{
		return receiverID;
	}

	public void setReceiverID(String receiverID)
	{
		this.receiverID = receiverID;
	}

	public long getRecodeTime()
	{
		return recodeTime;
	}

	/**
	 * Use this setter rather than writing the field, so that the display label is recomputed.
	 */
	public void setRecodeTime(long recodeTime)
	{
		this.recodeTime = recodeTime;
		setDisplayTime();
	}

	public boolean isRead()
	{
		return isRead;
	}

	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	public String getDisplayTime()
	{
		return displayTime;
	}

	/**
	 * Formats three instants as date strings: now, exactly 86,400,000 ms earlier, and recodeTime.
	 * It then compares the strings. For example, a record made at 23:00 yesterday formats to the
	 * same date as "now minus 24h" and gets the yesterday label. A record from three days ago
	 * keeps its formatted date.
	 */
	private void setDisplayTime()
	{
		String today = getDisplayTime(System.currentTimeMillis());
		String Yesterday = getDisplayTime(System.currentTimeMillis() - 1000 * 3600 * 24);
		displayTime = getDisplayTime(recodeTime);
		if (displayTime.equals(today))
			displayTime = AppContext.getInstance().getApplicationContext().getString(R.string.today);
		else if (displayTime.equals(Yesterday))
			displayTime = AppContext.getInstance().getApplicationContext().getString(R.string.yesterday);
	}

	/**
	 * Uses the default-locale date format with no time of day. Two instants therefore compare
	 * equal whenever they fall on the same calendar day.
	 */
	private String getDisplayTime(long time)
	{
		Date date = new Date(time);
		DateFormat sdf = SimpleDateFormat.getDateInstance();
		String dateNowStr = sdf.format(date);
		return dateNowStr;
	}

	public boolean isTimeFirst()
	{
		return timeFirst;
	}

	public void setTimeFirst(boolean timeFirst)
	{
		this.timeFirst = timeFirst;
	}

	public int getApkVersion()
	{
		return apkVersion;
	}

	public void setApkVersion(int apkVersion)
	{
		this.apkVersion = apkVersion;
	}

	public String getRecode_id()
	{
		return recode_id;
	}

	public void setRecode_id(String recode_id)
	{
		this.recode_id = recode_id;
	}
}
