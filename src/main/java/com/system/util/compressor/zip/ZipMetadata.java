package com.system.util.compressor.zip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where one entry of a share archive goes: zipRootName is its name at the archive root, desPath
 * the folder under the storage root it is unpacked to, and secondaryDir the folder it was packed
 * from, if any. Read order in the constructor matches the write order.
 */
public class ZipMetadata implements Parcelable {
    public String zipRootName;
    public String secondaryDir;
    public String desPath;

    public ZipMetadata() {
    }

    protected ZipMetadata(Parcel in) {
        zipRootName = in.readString();
        secondaryDir = in.readString();
        desPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zipRootName);
        dest.writeString(secondaryDir);
        dest.writeString(desPath);
    }

    @Override
    public String toString() {
        return "ZipMetadata{" + zipRootName + " -> " + desPath + '}';
    }

    public static final Parcelable.Creator<ZipMetadata> CREATOR = new Parcelable.Creator<ZipMetadata>() {
        @Override
        public ZipMetadata createFromParcel(Parcel source) {
            return new ZipMetadata(source);
        }

        @Override
        public ZipMetadata[] newArray(int size) {
            return new ZipMetadata[size];
        }
    };
}
