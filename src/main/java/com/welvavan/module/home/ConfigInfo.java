/*
 * Carries a set of string settings and three int flags through a Parcel, on top of BaseInfo. The
 * constructor and writeToParcel share one fixed order: the two Md5 strings, the two Url strings,
 * filmHide, then redPacket, showRing and newUpdate. This order differs from the field declaration
 * order. Only the parcel order matters, so any new field must be added at the same position in
 * both methods.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class ConfigInfo extends BaseInfo implements Parcelable {

    public ConfigInfo(Parcel in) {
        armSoMd5 = in.readString();
        x86SoMd5 = in.readString();
        armSoUrl = in.readString();
        x86SoUrl = in.readString();
        filmHide = in.readString();
        redPacket = in.readInt();
        showRing = in.readInt();
        newUpdate = in.readInt();
    }

    public int redPacket;
    public String filmHide;
    public String armSoMd5;
    public String armSoUrl;
    public String x86SoMd5;
    public String x86SoUrl;
    public int showRing;
    public int newUpdate;

    public static final Creator<ConfigInfo> CREATOR = new Creator<ConfigInfo>() {
        @Override
        public ConfigInfo createFromParcel(Parcel parcel) {
            return new ConfigInfo(parcel);
        }

        @Override
        public ConfigInfo[] newArray(int i) {
            return new ConfigInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(armSoMd5);
        dest.writeString(x86SoMd5);
        dest.writeString(armSoUrl);
        dest.writeString(x86SoUrl);
        dest.writeString(filmHide);
        // The ints follow all five strings; reading an int earlier would shift every later value.
        dest.writeInt(redPacket);
        dest.writeInt(showRing);
        dest.writeInt(newUpdate);
    }
}
