/*
 * Describes one file the user has selected, including the index of its list position and any
 * Zippee entries for compression, and can pass through an Android Parcel. writeToParcel and the
 * Parcel constructor share one field order, and CREATOR connects them. copyRecode builds a new
 * FileRecode from the file fields only, so the selection becomes a transfer record.
 */
package com.welvavan.share.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.share.util.compressor.zip.Zippee;

import java.util.ArrayList;

public class SelectRecode implements Parcelable
{
    /**
     * File type code, copied as-is into FileRecode.fileType by copyRecode.
     */
    public int               fileType        = 0;
    /** 文件大小 */
    public long              fileSize        = 0L;
    /** 文件名字 */
    public String            fileName        = "";
    /** 文件保存路径 */
    public String            storagePath     = "";
    /** APK的包名 */
    public String            apkPkgName      = "";
    /** 选中文件所在的列表的位置 */
    public int               fromFilePosition = 0;
    /** 压缩文件链表 */
    public ArrayList<Zippee> zipFiles        = new ArrayList<Zippee>();

    public SelectRecode()
    {
        // Reassigns the list the field initializer already created, so a new selection always
        // starts with an empty, non-null list.
        zipFiles = new ArrayList<Zippee>();
    }
    
    /**
     * Reads fields in writeToParcel's order, with fileName before fileSize even though the fields
     * are declared the other way round. readTypedList fills the list the field initializer already
     * created, so zipFiles must not be null here.
     */
    public SelectRecode(Parcel in)
    {
        fileType = in.readInt();
        fileName = in.readString();
        fileSize = in.readLong();
        storagePath = in.readString();
        apkPkgName = in.readString();
        fromFilePosition = in.readInt();
        in.readTypedList(zipFiles, Zippee.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(fileType);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(storagePath);
        dest.writeString(apkPkgName);
        dest.writeInt(fromFilePosition);
        // writeTypedList writes the element count and then each Zippee through its own
        // writeToParcel, which is what readTypedList with Zippee.CREATOR expects.
        dest.writeTypedList(zipFiles);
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

    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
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

    public int getFromFilePoistion()
    {
        return fromFilePosition;
    }

    public void setFromFilePosition(int fromFilePosition)
    {
        this.fromFilePosition = fromFilePosition;
    }

    /** 复制文件动作属性 */
    public FileRecode copyRecode()
    {
        // The new FileRecode gets a fresh recodeTime and no id. fromFilePosition and zipFiles are
        // not carried over, so those stay only on this selection.
        FileRecode fileRecode = new FileRecode();
        fileRecode.setFileName(getFileName());
        fileRecode.setFilesize(getFileSize());
        fileRecode.setFileType(getFileType());
        fileRecode.setApkPkgName(getApkPkgName());
        fileRecode.setStoragePath(getStoragePath());
        return fileRecode;
    }

    /**
     * Android uses this CREATOR to rebuild selections and arrays of them from a Parcel, through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<SelectRecode> CREATOR = new Creator<SelectRecode>()
    {

        @Override
        public SelectRecode createFromParcel(Parcel source)
        {
            return new SelectRecode(source);
        }

        @Override
        public SelectRecode[] newArray(int size)
        {
            return new SelectRecode[size];
        }

    };
}
