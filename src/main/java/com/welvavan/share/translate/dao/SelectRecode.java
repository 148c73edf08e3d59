/*
 * Holds one selected file's type, size, name, storage path, package name, source position and list
 * of Zippee entries, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and CREATOR hands incoming
 * parcels to that constructor. copyRecode turns a selection into a FileRecode that carries only
 * the descriptive fields.
 */
package com.welvavan.share.translate.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.share.util.compressor.zip.Zippee;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class SelectRecode implements Parcelable {
    public int fileType = 0;
    public long fileSize = 0;
    public String fileName = "";
    public String storagePath = "";
    public String apkPkgName = "";
    public int fromFilePosition = 0;
    /**
     * Starts as an empty list, so the Parcel constructor can append into it with readTypedList.
     */
    public ArrayList<Zippee> zipFiles = new ArrayList<>();

    /**
     * Android rebuilds instances through this; createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of null slots.
     */
    public static final Parcelable.Creator<SelectRecode> CREATOR = new Parcelable.Creator<SelectRecode>() {
        @Override
        public SelectRecode createFromParcel(Parcel in) {
            AppMethodBeat.i(50227);
            SelectRecode selectRecode = new SelectRecode(in);
            AppMethodBeat.o(50227);
            return selectRecode;
        }

        @Override
        public SelectRecode[] newArray(int size) {
            return new SelectRecode[size];
        }
    };

    public SelectRecode() {
        AppMethodBeat.i(50230);
        this.zipFiles = new ArrayList<>();
        AppMethodBeat.o(50230);
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, String, long, String, String, int,
     * typed list. Changing one side without the other shifts every later read onto the wrong data.
     */
    public SelectRecode(Parcel in) {
        AppMethodBeat.i(50231);
        this.fileType = in.readInt();
        this.fileName = in.readString();
        this.fileSize = in.readLong();
        this.storagePath = in.readString();
        this.apkPkgName = in.readString();
        this.fromFilePosition = in.readInt();
        // Appends into the list made by the field initializer, which runs before this body;
        // Zippee.CREATOR rebuilds each entry.
        in.readTypedList(this.zipFiles, Zippee.CREATOR);
        AppMethodBeat.o(50231);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(50232);
        dest.writeInt(this.fileType);
        dest.writeString(this.fileName);
        dest.writeLong(this.fileSize);
        dest.writeString(this.storagePath);
        dest.writeString(this.apkPkgName);
        dest.writeInt(this.fromFilePosition);
        // Each Zippee writes itself, and the list goes last to match the read order.
        dest.writeTypedList(this.zipFiles);
        AppMethodBeat.o(50232);
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int type) {
        this.fileType = type;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long size) {
        this.fileSize = size;
    }

    public String getStoragePath() {
        return this.storagePath;
    }

    public void setStoragePath(String path) {
        this.storagePath = path;
    }

    public String getApkPkgName() {
        return this.apkPkgName;
    }

    public void setApkPkgName(String apkPkgName) {
        this.apkPkgName = apkPkgName;
    }

    public int getFromFilePoistion() {
        return this.fromFilePosition;
    }

    public void setFromFilePosition(int type) {
        this.fromFilePosition = type;
    }

    /**
     * Copies name, size, type, package name and storage path through the getters; fromFilePosition
     * and zipFiles are not carried into the FileRecode.
     */
    public FileRecode copyRecode() {
        AppMethodBeat.i(50233);
        FileRecode record = new FileRecode();
        record.setFileName(getFileName());
        record.setFilesize(getFileSize());
        record.setFileType(getFileType());
        record.setApkPkgName(getApkPkgName());
        record.setStoragePath(getStoragePath());
        AppMethodBeat.o(50233);
        return record;
    }
}
