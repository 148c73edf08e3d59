/*
 * Holds one package's storage settings, an enable flag and a path, as a Parcelable. This lets it
 * travel in binder calls and be written into the config file as a map value by
 * StorageConfigSerializer.
 */
package com.welvavan.parallel.server.virtualstorage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * configuration for one package in one user.
 */
public class ParallelStorageConfig implements Parcelable {
    public boolean enable;
    public String path;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: enable as one byte, then path. A
        // null path is written and read back as null.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.path);
    }

    public ParallelStorageConfig() {
    }

    protected ParallelStorageConfig(Parcel in) {
        // Any nonzero byte reads back as true.
        this.enable = in.readByte() != 0;
        this.path = in.readString();
    }

    public static final Creator<ParallelStorageConfig> CREATOR = new Creator<ParallelStorageConfig>() {
        @Override
        public ParallelStorageConfig createFromParcel(Parcel source) {
            return new ParallelStorageConfig(source);
        }

        @Override
        public ParallelStorageConfig[] newArray(int size) {
            return new ParallelStorageConfig[size];
        }
    };
}
