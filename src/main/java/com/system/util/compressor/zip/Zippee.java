/*
 * Pairs a source path with its ZipMetadata for compressZip, which reads file to find the data and
 * metadata.zipRootName to place it. It also lets both travel through an Android Parcel.
 */
package com.system.util.compressor.zip;

import android.os.Parcel;
import android.os.Parcelable;

public class Zippee implements Parcelable {
    public String file;
    public ZipMetadata metadata;

    public Zippee() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: the path string first, then the
     * metadata.
     */
    public Zippee(Parcel source) {
        file = source.readString();
        metadata = source.readParcelable(ZipMetadata.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeParcelable(metadata, 0);
    }

    static public final Parcelable.Creator<Zippee> CREATOR = new Parcelable.Creator<Zippee>() {
        public Zippee createZippee(Parcel source) {
            return new Zippee(source);
        }

        public Zippee[] newZippeeArray(int size) {
            return new Zippee[size];
        }

        @Override
        public Zippee createFromParcel(Parcel source) {
            return createZippee(source);
        }

        @Override
        public Zippee[] newArray(int size) {
            return newZippeeArray(size);
        }
    };
}
