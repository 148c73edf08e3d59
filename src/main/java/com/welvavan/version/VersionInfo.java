package com.welvavan.version;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A release of the app as the version check answers it (parsed from JSON by VersionModule).
 * updateType 0 is a normal update that is offered to the user; url is the apk address and
 * newRpkUrl, when set, the preferred rpk address.
 */
public class VersionInfo implements Parcelable {

    public String name;

    public String packname;

    public long versioncode;

    public int updateType;

    public String url;

    public String newRpkUrl;

    public long apksize;

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        name = in.readString();
        packname = in.readString();
        versioncode = in.readLong();
        updateType = in.readInt();
        url = in.readString();
        newRpkUrl = in.readString();
        apksize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packname);
        dest.writeLong(versioncode);
        dest.writeInt(updateType);
        dest.writeString(url);
        dest.writeString(newRpkUrl);
        dest.writeLong(apksize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };

    @Override
    public String toString() {
        return "VersionInfo{name='" + name + "', packname='" + packname + "', versioncode=" + versioncode
                + ", updateType=" + updateType + ", url='" + url + "', newRpkUrl='" + newRpkUrl
                + "', apksize=" + apksize + '}';
    }
}
