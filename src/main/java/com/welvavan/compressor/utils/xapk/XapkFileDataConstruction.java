/*
 * Model of an XAPK manifest.json; XapkFileUtils fills it with Json.fromJson to find the base APK
 * among split_apks. Because it is Parcelable, writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. A new field has to be added to both at the same position.
 */
package com.welvavan.compressor.utils.xapk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class XapkFileDataConstruction implements Parcelable {

    /**
     * Name of the manifest file that is looked up in the root of an extracted XAPK directory.
     */
    public final static String PARSE_RULE_FILENAME = "manifest.json";

    public String xapk_version;
    public String package_name;
    public String name;
    public String version_code;
    public String version_name;
    public String min_sdk_version;
    public String target_sdk_version;
    public String icon;

    public List<String> permissions;

    public long total_size;

    /**
     * List of split APKs; the entry whose id is "base" names the base APK file relative to the
     * extracted directory.
     */
    public List<SplitApkEntry> split_apks;

    public XapkFileDataConstruction() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.xapk_version);
        dest.writeString(this.package_name);
        dest.writeString(this.name);
        dest.writeString(this.version_code);
        dest.writeString(this.version_name);
        dest.writeString(this.min_sdk_version);
        dest.writeString(this.target_sdk_version);
        dest.writeString(this.icon);
        dest.writeStringList(this.permissions);
        dest.writeLong(this.total_size);
        dest.writeTypedList(this.split_apks);
    }

    protected XapkFileDataConstruction(Parcel in) {
        this.xapk_version = in.readString();
        this.package_name = in.readString();
        this.name = in.readString();
        this.version_code = in.readString();
        this.version_name = in.readString();
        this.min_sdk_version = in.readString();
        this.target_sdk_version = in.readString();
        this.icon = in.readString();
        // createStringArrayList and createTypedArrayList pair with writeStringList and
        // writeTypedList, so a list written as null comes back as null.
        this.permissions = in.createStringArrayList();
        this.total_size = in.readLong();
        this.split_apks = in.createTypedArrayList(SplitApkEntry.CREATOR);
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor; Android looks for a
     * static field with this name on every Parcelable.
     */
    public static final Creator<XapkFileDataConstruction> CREATOR = new Creator<XapkFileDataConstruction>() {
        @Override
        public XapkFileDataConstruction createFromParcel(Parcel source) {
            return new XapkFileDataConstruction(source);
        }

        @Override
        public XapkFileDataConstruction[] newArray(int size) {
            return new XapkFileDataConstruction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One split_apks item: id identifies the split and file is its path relative to the extracted
     * directory. The Parcel order is id then file on both sides.
     */
    public static class SplitApkEntry implements Parcelable {
        public String id;
        public String file;

        public SplitApkEntry() {
        }

        protected SplitApkEntry(Parcel in) {
            this.id = in.readString();
            this.file = in.readString();
        }

        public static final Creator<SplitApkEntry> CREATOR = new Creator<SplitApkEntry>() {
            @Override
            public SplitApkEntry createFromParcel(Parcel source) {
                return new SplitApkEntry(source);
            }

            @Override
            public SplitApkEntry[] newArray(int size) {
                return new SplitApkEntry[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.file);
        }
    }
}
