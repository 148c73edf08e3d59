/*
 * Holds a list of GameInfo entries and a category title in a Parcelable built on BaseMoreInfo.
 * Base fields are written first, then the list, then the title, and the Parcel constructor reads
 * them in that order.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;

/**
 * 资源游戏
 */
public class ResourceListInfo extends BaseMoreInfo {

    public ResourceListInfo() {
    }

    /**
     * Starts empty, but the Parcel constructor can replace it with null if a null list was
     * written.
     */
    public ArrayList<GameInfo> gameapps = new ArrayList<>();
    public String categorytitle;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gameapps);
        // The title goes after the list, so the reader takes it only after createTypedArrayList
        // has read every entry.
        dest.writeString(this.categorytitle);
    }

    protected ResourceListInfo(Parcel in) {
        super(in);
        this.gameapps = in.createTypedArrayList(GameInfo.CREATOR);
        this.categorytitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResourceListInfo> CREATOR = new Parcelable.Creator<ResourceListInfo>() {
        @Override
        public ResourceListInfo createFromParcel(Parcel source) {
            return new ResourceListInfo(source);
        }

        @Override
        public ResourceListInfo[] newArray(int size) {
            return new ResourceListInfo[size];
        }
    };
}
