/*
 * Models one sent or received file as a record that ORMLite stores in the table named by TABLE and
 * that Android can also pass through a Parcel. Only fields marked @DatabaseField reach the
 * database. The others, such as fileID, the sender and receiver IDs, download progress and path,
 * apkVersion, timeFirst, isRead, recode_id and the zip/unzip flags, exist only in memory and in
 * parcels. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * CREATOR connects them. getDisplayTime turns the age of recodeTime into one of a few fixed
 * labels.
 */
package com.welvavan.share.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 发送接收 文件 实体
 */
@DatabaseTable(tableName = FileRecode.TABLE)
public class FileRecode implements Parcelable
{
    /**
     * The column annotations below take their names from these constants, so each string here is
     * the actual column name in the table.
     */
    public static class DBConstants
    {
        public final static String DB_NAME = "history";

        public final static String G_HISTORY = "history";

        /**
         * Column for the id field, whose value the database generates.
         */
        public final static String H_ID = "recordId";
        /** 是否是发送方 */
        public final static String H_IS_SENDER = "isSender";
        /** 发送方昵称 */
        public final static String H_SENDER_NICK = "senderNick";
        /** 接受方昵称 */
        public final static String H_RECEIVER_NICK = "receiverNick";
        /** 发送方头像 */
        public final static String H_SENDER_ICON = "senderIcon";
        /** 接受方头像 */
        public final static String H_RECEIVER_ICON = "recevierIcon";
        /** 文件类型 */
        public final static String H_FILE_TYPE = "fileType";
        /** 文件名字 */
        public final static String H_FILE_NAME = "fileName";
        /** 文件大小 */
        public final static String H_FILE_SIZE = "filesize";
        /** 文件下载状态 */
        public final static String H_DOWN_LOAD_STATE = "downLoadState";
        /** 文件保存路径 */
        public final static String H_STORAGE_PATH = "storagePath";
        /** APK的包名 */
        public final static String H_APK_PACKAGE_NAME = "apkPkgName";
        /** APP的安装状态 */
        public final static String H_APK_STATE = "apkState";
        /** 记录在数据库 中的时间 */
        public final static String H_RECODE_TIME = "recodeTime";

        /**
         * Names for the nine reserve columns: RESERVE1 to RESERVE3 back int fields and RESERVE4 to
         * RESERVE9 back String fields.
         */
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

    public static final String  TABLE     = "hlx_share_record_info";
    /**
     * generatedId = true lets the database assign this value on insert. copyRecode never copies
     * it, so a copy keeps its own id.
     */
    @DatabaseField(columnName = DBConstants.H_ID, generatedId = true)
    private int                    id;
    private int                    fileID              = 0;
    /** 是否是发送方 */
    @DatabaseField(columnName = DBConstants.H_IS_SENDER)
    private boolean                isSender;
    /** 发送方ID */
    private String                 senderID            = "";
    /** 发送方昵称 */
    @DatabaseField(columnName = DBConstants.H_SENDER_NICK)
    private String                 senderNick          = "";
    /** 接受方ID */
    private String                 receiverID          = "";
    /** 接受方昵称 */
    @DatabaseField(columnName = DBConstants.H_RECEIVER_NICK)
    private String                 receiverNick        = "";
    /** 发送方头像 */
    @DatabaseField(columnName = DBConstants.H_SENDER_ICON)
    private int                    senderIcon          = 0;
    /** 接受方头像 */
    @DatabaseField(columnName = DBConstants.H_RECEIVER_ICON)
    private int                    recevierIcon        = 0;
    /** 文件类型 */
    @DatabaseField(columnName = DBConstants.H_FILE_TYPE)
    private int                    fileType            = 0;
    /** 文件名字 */
    @DatabaseField(columnName = DBConstants.H_FILE_NAME)
    private String                 fileName            = "";
    /** 文件大小 */
    @DatabaseField(columnName = DBConstants.H_FILE_SIZE)
    private long                   filesize            = 0L;
    /** 文件下载状态 */
    @DatabaseField(columnName = DBConstants.H_DOWN_LOAD_STATE)
    private int                    downLoadState       = 0;
    /** 文件下载的进度 */
    private int                    downloadProcess     = 0;
    /** 文件下载路径 */
    private String                 downLoadPath        = "";
    /** 文件保存路径 */
    @DatabaseField(columnName = DBConstants.H_STORAGE_PATH)
    private String                 storagePath         = "";
    /** APK包名 */
    @DatabaseField(columnName = DBConstants.H_APK_PACKAGE_NAME)
    private String                 apkPkgName          = "";
    /**
     * Not persisted; it is kept only in memory and carried through parcels.
     */
    private int                    apkVersion          = 0;
    /** APK安装 状态 */
    @DatabaseField(columnName = DBConstants.H_APK_STATE)
    private int                    apkState            = 0;
    /**
     * Not persisted; it survives only in memory and through parcels, so every object loaded from
     * the database starts with false.
     */
    private boolean                timeFirst           = false;

    /**
     * Starts as the construction time in epoch milliseconds and has no setter. It changes only
     * when a database row or a Parcel fills it, and getDisplayTime measures age from it.
     */
    @DatabaseField(columnName = DBConstants.H_RECODE_TIME)
    private long                   recodeTime          = System.currentTimeMillis();
    /** 历史记录的ID */
    private String                 recode_id           = "";

    // 压缩文件的相关属性
    /** 压缩进度 */
    public int                  zipProgress       = 0;                                                           // 压缩进度百分比
    /** 是否在压缩 */
    public boolean              isZipping         = false;
    /** 是否压缩失败 */
    public boolean              zipFail           = false;
    /** 解压缩进度 */
    public int                  unZipProgress     = 0;
    /** 是否在解压缩 */
    public boolean              isUnzip           = false;
    /** 解压缩失败 */
    public boolean              unzipFail         = false;

    /**
     * The reserve fields are persisted and parcelled but not used anywhere else in this class. The
     * String ones default to null, unlike the other strings, which default to "".
     */
    @DatabaseField(columnName = DBConstants.RESERVE1)
    public int                  reserve1;
    @DatabaseField(columnName = DBConstants.RESERVE2)
    public int                  reserve2;

    @DatabaseField(columnName = DBConstants.RESERVE3)
    public int                  reserve3;
    @DatabaseField(columnName = DBConstants.RESERVE4)
    public String               reserve4;
    @DatabaseField(columnName = DBConstants.RESERVE5)
    public String               reserve5;
    @DatabaseField(columnName = DBConstants.RESERVE6)
    public String               reserve6;
    @DatabaseField(columnName = DBConstants.RESERVE7)
    public String               reserve7;
    @DatabaseField(columnName = DBConstants.RESERVE8)
    public String               reserve8;
    @DatabaseField(columnName = DBConstants.RESERVE9)
    public String               reserve9;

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

    public int getUnZipProgress()
    {
        return unZipProgress;
    }

    public void setUnZipProgress(int unZipProgress)
    {
        this.unZipProgress = unZipProgress;
    }

    public boolean isUnzip()
    {
        return isUnzip;
    }

    public void setIsUnzip(boolean isUnzip)
    {
        this.isUnzip = isUnzip;
    }

    public boolean isUnzipFail()
    {
        return unzipFail;
    }

    public void setUnzipFail(boolean unzipFail)
    {
        this.unzipFail = unzipFail;
    }

    /**
     * ORMLite builds each row object through a no-argument constructor, so this one is needed even
     * though it is empty.
     */
    public FileRecode()
    {
    }

    /**
     * 拷贝 recode
     */
    public static void copyRecode(FileRecode from, FileRecode to)
    {
        // Copies only the file-describing fields. The target keeps its own id, nicknames, icons,
        // isSender, download and APK states, recodeTime and zip flags.
        to.setFileName(from.getFileName());
        to.setFilesize(from.getFilesize());
        to.setFileType(from.getFileType());
        to.setApkPkgName(from.getApkPkgName());
        to.setDownLoadPath(from.getDownLoadPath());
        to.setFileID(from.getFileID());
        to.setStoragePath(from.getStoragePath());
    }

    public boolean isEqual(FileRecode file)
    {
        boolean result = false;

        // Two records match when both senderNick and fileName are equal; size, type and direction
        // are ignored. Passing null, or having a null senderNick on this object, throws a
        // NullPointerException. A null fileName on this object also throws, while a null fileName
        // on the other record just gives false.
        if (senderNick.equals(file.getSenderNick()) && fileName.equals(file.fileName))
        {
            result = true;
        }

        return result;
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
     * Not persisted, so a reloaded record always starts as unread (false).
     */
    private boolean isRead;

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
        String resultTimeStr = "";
        long currentTime = System.currentTimeMillis();
        // Math.abs treats a recodeTime in the future the same as one in the past by the same
        // amount.
        long resultTime = Math.abs(currentTime - recodeTime);
        // Converts milliseconds to whole seconds so they can be compared with 86400, the number of
        // seconds in a day.
        resultTime /= 1000;
        // Checks the thresholds from the smallest up, so the first match wins. For example, a
        // record 36 hours old gives 129600 s, which fails < 86400 but passes < 172800 and gets the
        // two-day label. Anything under one day, including a brand-new record, gets the one-day
        // label.
        if(resultTime < 86400)
        {
            resultTimeStr = "一天前";
        }
        else if(resultTime < (86400 * 2))
        {
            resultTimeStr = "两天前";
        }
        else if(resultTime < (86400 * 10))
        {
            resultTimeStr = "十天前";
        }
        else if(resultTime < (86400 * 30))
        {
            resultTimeStr = "三十天前";
        }
        else
        {
            // Used for any age of 30 days (2592000 s) or more.
            resultTimeStr = "很久以前";
        }

        return resultTimeStr;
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

    @Override
    public int describeContents()
    {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here is the read order the Parcel constructor uses. Adding, removing or
        // reordering one line here without the matching change there would shift every later
        // value. Booleans go out as a single byte, 1 for true and 0 for false.
        dest.writeInt(this.id);
        dest.writeInt(this.fileID);
        dest.writeByte(this.isSender ? (byte) 1 : 0);
        dest.writeString(this.senderID);
        dest.writeString(this.senderNick);
        dest.writeString(this.receiverID);
        dest.writeString(this.receiverNick);
        dest.writeInt(this.senderIcon);
        dest.writeInt(this.recevierIcon);
        dest.writeInt(this.fileType);
        dest.writeString(this.fileName);
        dest.writeLong(this.filesize);
        dest.writeInt(this.downLoadState);
        dest.writeInt(this.downloadProcess);
        dest.writeString(this.downLoadPath);
        dest.writeString(this.storagePath);
        dest.writeString(this.apkPkgName);
        dest.writeInt(this.apkVersion);
        dest.writeInt(this.apkState);
        dest.writeByte(this.timeFirst ? (byte) 1 : 0);
        dest.writeByte(this.isRead ? (byte) 1 : 0);
        dest.writeInt(this.zipProgress);
        dest.writeInt(this.unZipProgress);
        dest.writeByte(this.isZipping ? (byte) 1 : 0);
        dest.writeByte(this.zipFail ? (byte) 1 : 0);
        dest.writeByte(this.isUnzip ? (byte) 1 : 0);
        dest.writeByte(this.unzipFail ? (byte) 1 : 0);
        dest.writeLong(this.recodeTime);
        dest.writeString(this.recode_id);

        // The reserve fields come last, after recode_id, in the same sequence the constructor
        // reads them.
        dest.writeInt(this.reserve1);

        dest.writeInt(this.reserve2);

        dest.writeInt(this.reserve3);
        dest.writeString(this.reserve4);
        dest.writeString(this.reserve5);
        dest.writeString(this.reserve6);
        dest.writeString(this.reserve7);
        dest.writeString(this.reserve8);
        dest.writeString(this.reserve9);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A nonzero byte becomes true. A
     * null string written earlier comes back as null and replaces the "" default.
     */
    protected FileRecode(Parcel in)
    {
        this.id = in.readInt();
        this.fileID = in.readInt();
        this.isSender = in.readByte() != 0;
        this.senderID = in.readString();
        this.senderNick = in.readString();
        this.receiverID = in.readString();
        this.receiverNick = in.readString();
        this.senderIcon = in.readInt();
        this.recevierIcon = in.readInt();
        this.fileType = in.readInt();
        this.fileName = in.readString();
        this.filesize = in.readLong();
        this.downLoadState = in.readInt();
        this.downloadProcess = in.readInt();
        this.downLoadPath = in.readString();
        this.storagePath = in.readString();
        this.apkPkgName = in.readString();
        this.apkVersion = in.readInt();
        this.apkState = in.readInt();
        this.timeFirst = in.readByte() != 0;
        this.isRead = in.readByte() != 0;
        this.zipProgress = in.readInt();
        this.unZipProgress = in.readInt();
        this.isZipping = in.readByte() != 0;
        this.zipFail = in.readByte() != 0;
        this.isUnzip = in.readByte() != 0;
        this.unzipFail = in.readByte() != 0;
        this.recodeTime = in.readLong();
        this.recode_id = in.readString();

        this.reserve1 = in.readInt();

        this.reserve2 = in.readInt();

        this.reserve3 = in.readInt();
        this.reserve4 = in.readString();
        this.reserve5 = in.readString();
        this.reserve6 = in.readString();
        this.reserve7 = in.readString();
        this.reserve8 = in.readString();
        this.reserve9 = in.readString();
    }

    /**
     * Android rebuilds objects and arrays from a Parcel through this static CREATOR, which sends
     * each Parcel to the protected constructor above.
     */
    public static final Creator<FileRecode> CREATOR = new Creator<FileRecode>()
    {
        public FileRecode createFromParcel(Parcel source)
        {
            return new FileRecode(source);
        }

        public FileRecode[] newArray(int size)
        {
            return new FileRecode[size];
        }
    };

}
