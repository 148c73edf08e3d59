/*
 * Holds one titled set of tool entries, with the set's own id and the id of the following set, as
 * a Parcelable response. After the base fields it writes title, setId, nextSetId and then the
 * ShortDescribe list. The Parcel constructor must read them in exactly that order, or every later
 * field is read from the wrong bytes.
 */
package com.welvavan.module.game;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class DynamicToolListInfo extends BaseInfo {

    public static final Creator<DynamicToolListInfo> CREATOR = new Creator<DynamicToolListInfo>() {
        @Override
        public DynamicToolListInfo createFromParcel(Parcel source) {
            return new DynamicToolListInfo(source);
        }

        @Override
        public DynamicToolListInfo[] newArray(int size) {
            return new DynamicToolListInfo[size];
        }
    };

    public int setId;
    public int nextSetId;
    public String setTitle;
    public List<ShortDescribe> toolList;

    public DynamicToolListInfo() {
    }

    protected DynamicToolListInfo(Parcel in) {
        super(in);
        setTitle = in.readString();
        setId = in.readInt();
        nextSetId = in.readInt();
        // createTypedArrayList rebuilds each element through ShortDescribe.CREATOR. A null list
        // written by writeTypedList comes back as null, not as an empty list.
        toolList = in.createTypedArrayList(ShortDescribe.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(setTitle);
        dest.writeInt(setId);
        dest.writeInt(nextSetId);
        dest.writeTypedList(toolList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
