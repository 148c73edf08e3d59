package com.system.translate.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.system.util.compressor.zip.Zippee;

import java.util.ArrayList;

/**
 * A file chosen for sending. zipFiles, when not empty, are packed into one archive before the
 * file is offered. Parcelled so a screen can hand its selection to the transfer screen.
 */
public class SelectRecode implements Parcelable {
    public int fileType = 0;
    public long fileSize = 0;
    public String fileName = "";
    public String storagePath = "";
    public String apkPkgName = "";
    public int fromFilePosition = 0;
    public int fileID = 0;
    public ArrayList<Zippee> zipFiles = new ArrayList<>();

    public static final Parcelable.Creator<SelectRecode> CREATOR = new Parcelable.Creator<SelectRecode>() {
        @Override
        public SelectRecode createFromParcel(Parcel in) {
            return new SelectRecode(in);
        }

        @Override
        public SelectRecode[] newArray(int size) {
            return new SelectRecode[size];
        }
    };

    public SelectRecode() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public SelectRecode(Parcel in) {
        fileType = in.readInt();
        fileName = in.readString();
        fileSize = in.readLong();
        storagePath = in.readString();
        apkPkgName = in.readString();
        fromFilePosition = in.readInt();
        fileID = in.readInt();
        in.readTypedList(zipFiles, Zippee.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileType);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(storagePath);
        dest.writeString(apkPkgName);
        dest.writeInt(fromFilePosition);
        dest.writeInt(fileID);
        dest.writeTypedList(zipFiles);
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int type) {
        fileType = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long size) {
        fileSize = size;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String path) {
        storagePath = path;
    }

    public String getApkPkgName() {
        return apkPkgName;
    }

    public void setApkPkgName(String apkPkgName) {
        this.apkPkgName = apkPkgName;
    }

    public void setFromFilePosition(int position) {
        fromFilePosition = position;
    }

    public int getFileID() {
        return fileID;
    }

    public void setFileID(int fileID) {
        this.fileID = fileID;
    }

    /**
     * The record sent for this file: name, size, type, package name, storage path and media id.
     */
    public FileRecode copyRecode() {
        FileRecode record = new FileRecode();
        record.setFileName(getFileName());
        record.setFilesize(getFileSize());
        record.setFileType(getFileType());
        record.setApkPkgName(getApkPkgName());
        record.setStoragePath(getStoragePath());
        record.setFileID(getFileID());
        return record;
    }
}
