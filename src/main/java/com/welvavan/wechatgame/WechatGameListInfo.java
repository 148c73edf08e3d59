/*
 * Carries one page of mini-game list results: the entries plus whatever StringBaseMoreInfo holds,
 * which the fragment reads as start, more and isSucc. The parent's fields are written first, and
 * the Parcel constructor reads them first through super(in), then the entry list.
 */
package com.welvavan.wechatgame;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.StringBaseMoreInfo;

import java.util.List;

public class WechatGameListInfo extends StringBaseMoreInfo {
    public List<WechatGameEntry> appInfoList;

    public WechatGameListInfo() {
    }

    public void readFromParcel(Parcel source) {
        this.appInfoList = source.createTypedArrayList(WechatGameEntry.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.appInfoList);
    }

    protected WechatGameListInfo(Parcel in) {
        super(in);
        this.appInfoList = in.createTypedArrayList(WechatGameEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<WechatGameListInfo> CREATOR = new Parcelable.Creator<WechatGameListInfo>() {
        @Override
        public WechatGameListInfo createFromParcel(Parcel source) {
            return new WechatGameListInfo(source);
        }

        @Override
        public WechatGameListInfo[] newArray(int size) {
            return new WechatGameListInfo[size];
        }
    };
}
