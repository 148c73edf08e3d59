/*
 * Holds six string fields describing one app entry and carries them through an Android Parcel. The
 * parcel constructor, writeToParcel and readFromParcel all use the same field order, appName
 * through extData, which is what lets a written parcel be read back. CREATOR is the hook the
 * platform uses to rebuild entries, including the elements of the typed list in
 * ResourceGameCpsInfo.
 */
package com.welvavan.module.game.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceGameCpsEntry implements Parcelable {
    public String appName;
    public String briefIntro;
    public String logo;
    public String wechatAppPath;
    public String userName;
    public String extData;

    public ResourceGameCpsEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string that was written
     * comes back as null.
     */
    protected ResourceGameCpsEntry(Parcel in) {
        appName = in.readString();
        briefIntro = in.readString();
        logo = in.readString();
        wechatAppPath = in.readString();
        userName = in.readString();
        extData = in.readString();
    }


    public static final Creator<ResourceGameCpsEntry> CREATOR = new Creator<ResourceGameCpsEntry>() {
        @Override
        public ResourceGameCpsEntry createFromParcel(Parcel in) {
            return new ResourceGameCpsEntry(in);
        }

        @Override
        public ResourceGameCpsEntry[] newArray(int size) {
            return new ResourceGameCpsEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(briefIntro);
        dest.writeString(logo);
        dest.writeString(wechatAppPath);
        dest.writeString(userName);
        dest.writeString(extData);
    }

    /**
     * Refills an existing instance using the same order as the constructor, so the parcel must be
     * positioned at data written by writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        appName = in.readString();
        briefIntro = in.readString();
        logo = in.readString();
        wechatAppPath = in.readString();
        userName = in.readString();
        extData = in.readString();
    }


}
